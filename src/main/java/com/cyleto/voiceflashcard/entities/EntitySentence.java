/*
 * Holds one sentence card: an id, front and back text, the id of its parent section and an int
 * known flag. It converts to and from a JSONObject with five keys, and both equals and hashCode
 * use the id alone, so sentences can serve as hash keys that match by id.
 */
package com.cyleto.voiceflashcard.entities;

import org.json.JSONException;
import org.json.JSONObject;

public class EntitySentence {
    private int id;//داده ۱ get

    private String front_sentence = ""; //داده ۲ get :قسمت جمله سرمت نمایشی

    private String back_sentence = ""; //داده ۳ get :قسمت جمله عنوان مجاور نمایشی

    /**
     * Parent section id, exported and read under the key "section_id".
     */
    private int section_id;//داده ۴ get  :آیدی قسمت معرفی کننده قسمت عامل (پدر این فرزند)

    /**
     * Starts at 0, and nothing in this class limits the value; it is copied as-is through the
     * setter and through JSON.
     */
    private int do_you_know;//داده ۵ get  :بلدی این جمله مانند صفر و یک

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFront_sentence() {
        return front_sentence;
    }

    public void setFront_sentence(String front_sentence) {
        this.front_sentence = front_sentence;
    }

    public String getBack_sentence() {
        return back_sentence;
    }

    public void setBack_sentence(String back_sentence) {
        this.back_sentence = back_sentence;
    }

    public int getSection_id() {
        return section_id;
    }

    public void setSection_id(int section_id) {
        this.section_id = section_id;
    }

    public int getDo_you_know() {
        return do_you_know;
    }

    public void setDo_you_know(int do_you_know) {
        this.do_you_know = do_you_know;
    }

    @Override
    public String toString() {
        return "EntitySentence{" +
                "id=" + id +
                ", front_sentence='" + front_sentence + '\'' +
                ", back_sentence='" + back_sentence + '\'' +
                ", section_id=" + section_id +
                ", do_you_know=" + do_you_know +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        super.equals(obj);
        EntitySentence ent=(EntitySentence)obj;
        // Matches any sentence with the same id regardless of its text or do_you_know value.
        return ent != null&&this.id ==ent.id;
    }

    @Override
    public int hashCode() {
        // Equal sentences share an id, so they share a hash.
        return id;
    }

    public JSONObject getJson() {
        // Writes the five keys in this order; the names must stay equal to those in fillWithJson,
        // which reads them as int, int, string, string and int.
        String column[]={"id","section_id","front_sentence","back_sentence","do_you_know"};
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(column[0], getId());
            jsonObject.put(column[1], getSection_id());
            jsonObject.put(column[2], getFront_sentence());
            jsonObject.put(column[3], getBack_sentence());
            jsonObject.put(column[4], getDo_you_know());
        }catch (JSONException e){
        }
        return jsonObject;
    }
    /**
     * Reads stop at the first missing or mistyped key, so a JSON without "do_you_know" updates the
     * other four fields and leaves the flag at its previous value.
     */
    public void fillWithJson(JSONObject jsonObject) {
        String column[]={"id","section_id","front_sentence","back_sentence","do_you_know"};
        try {
            setId(jsonObject.getInt(column[0]));
            setSection_id(jsonObject.getInt(column[1]));
            setFront_sentence(jsonObject.getString(column[2]));
            setBack_sentence(jsonObject.getString(column[3]));
            setDo_you_know(jsonObject.getInt(column[4]));

        }catch (JSONException e){
        }
    }
}
