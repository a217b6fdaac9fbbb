/*
 * Holds one chapter record (a numeric id plus front and back display names) and derives from the
 * front name the PNG file that stores the chapter's picture. getBitmapImage decodes that file, and
 * getJson and fillWithJson move the three fields to and from a JSONObject under the keys "id",
 * "chapter_front_name" and "chapter_back_name".
 */
package com.cyleto.voiceflashcard.entities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class EntityChapter {
    private int id;//داده ۱ get
    private String chapter_front_name = "";//داده ۲ :قسمت نمایشی نام مجموعه  get

    private String chapter_back_name = "";//داده ۳ :قسمت عنوان نام نمایش مجموعه get

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getChapter_front_name() {
        return chapter_front_name;
    }

    public void setChapter_front_name(String chapter_front_name) {
        this.chapter_front_name = chapter_front_name;
    }

    public String getChapter_back_name() {
        return chapter_back_name;
    }

    public void setChapter_back_name(String chapter_back_name) {
        this.chapter_back_name = chapter_back_name;
    }

    //(((((((((((((((((محاسبه تصویر ************)))))))))))))))))))))))

    public File getImageFile(Context context){
        // The path is built from the front name, so renaming a chapter points to a different file;
        // for example " My Set " is trimmed to "My Set" and becomes "My_Set.png" inside the app's
        // files folder "directory_chapter_image".
        File fileIm=context.getFilesDir();
        File directIm =new File(fileIm, "directory_chapter_image");
        // Creates the folder on first use so callers can write the file straight away; on later
        // calls the folder already exists and nothing changes.
        directIm.mkdirs();
        String img =(chapter_front_name.trim().replaceAll(" ","_"))+".png";
        return new File(directIm, img);
    }
    /**
     * Returns null when the file is absent, because FileNotFoundException is an IOException and is
     * caught here, and also when BitmapFactory cannot decode the data.
     */
    public Bitmap getBitmapImage(Context context){
        Bitmap imageResult=null;
        try {
            FileInputStream inputStream= new FileInputStream(getImageFile(context));
            imageResult= BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (IOException e) {
        }
        return imageResult;
    }

    @Override
    public String toString() {
        return "EntityChapter{" +
                "id=" + id +
                ", chapter_front_name='" + chapter_front_name + '\'' +
                ", chapter_back_name='" + chapter_back_name + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        super.equals(obj);
        EntityChapter ent=(EntityChapter)obj;
        // Equality rests on id alone, so two chapters with different names but the same id are
        // equal, and two unsaved chapters that both have id 0 are also equal.
        return ent != null&&this.id ==ent.id;
    }

    public JSONObject getJson() {
        String column[]={"id","chapter_front_name","chapter_back_name"};
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(column[0], getId());
            jsonObject.put(column[1], getChapter_front_name());
            jsonObject.put(column[2], getChapter_back_name());
        }catch (JSONException e){
        }
        return jsonObject;
    }
    /**
     * Fields are read in key order; if a key is missing or has the wrong type, the JSONException
     * stops the reads there, so earlier fields hold the new values and later fields keep their old
     * ones.
     */
    public void fillWithJson(JSONObject jsonObject) {
        String column[]={"id","chapter_front_name","chapter_back_name"};
        try {
            setId(jsonObject.getInt(column[0]));
            setChapter_front_name(jsonObject.getString(column[1]));
            setChapter_back_name(jsonObject.getString(column[2]));
        }catch (JSONException e){
        }
    }
}
