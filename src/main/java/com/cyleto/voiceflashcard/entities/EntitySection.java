/*
 * Holds one section record: an id, front and back display names, and the id of the chapter it
 * belongs to. getJson and fillWithJson convert the four fields to and from a JSONObject, and
 * equality compares ids only.
 */
package com.cyleto.voiceflashcard.entities;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Section Entity Class
 */
public class EntitySection {
    private int id;//داده ۱

    private String section_front_name = "";//داده ۲ get :قسمت نمایشی نام بخش

    private String section_back_name = "";//داده ۳ get :قسمت عنوان نام نمایش بخش

    /**
     * Links this section to its parent chapter's id; it is exported and read under the key
     * "chapter_id".
     */
    private int chapter_id;//داده ۴ get  :آیدی مجموعه معرفی کننده مجموعه عامل (پدر این فرزند)

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSection_front_name() {
        return section_front_name;
    }

    public void setSection_front_name(String section_front_name) {
        this.section_front_name = section_front_name;
    }

    public String getSection_back_name() {
        return section_back_name;
    }

    public void setSection_back_name(String section_back_name) {
        this.section_back_name = section_back_name;
    }

    public int getChapter_id() {
        return chapter_id;
    }

    public void setChapter_id(int chapter_id) {
        this.chapter_id = chapter_id;
    }

    @Override
    public String toString() {
        return "EntitySection{" +
                "id=" + id +
                ", section_front_name='" + section_front_name + '\'' +
                ", section_back_name='" + section_back_name + '\'' +
                ", chapter_id=" + chapter_id +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        super.equals(obj);
        EntitySection ent=(EntitySection)obj;
        // Only the id is compared, so an edited copy of a section with changed names still equals
        // the stored one.
        return ent != null&&this.id ==ent.id;
    }

    public JSONObject getJson() {
        // Key names must match those read by fillWithJson below, because the two methods share no
        // constant.
        String column[]={"id","chapter_id","section_front_name","section_back_name"};
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(column[0], getId());
            jsonObject.put(column[1], getChapter_id());
            jsonObject.put(column[2], getSection_front_name());
            jsonObject.put(column[3], getSection_back_name());
        }catch (JSONException e){
        }
        return jsonObject;
    }
    /**
     * A missing or mistyped key ends the reads at that point: for example, without
     * "section_front_name" the id and chapter_id are set but both names keep their previous
     * values.
     */
    public void fillWithJson(JSONObject jsonObject) {
        String column[]={"id","chapter_id","section_front_name","section_back_name"};
        try {
            setId(jsonObject.getInt(column[0]));
            setChapter_id(jsonObject.getInt(column[1]));
            setSection_front_name(jsonObject.getString(column[2]));
            setSection_back_name(jsonObject.getString(column[3]));
        }catch (JSONException e){
        }
    }
}
