package com.cyleto.voiceflashcard.entities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyleto.voiceflashcard.service.MyFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;

//این کلاس
// شامل فیلد های زیر است :
// داده های انتیتی های جملات ،قسمت،مجموعه
// بازگشت فایل های صوتی قسمت
// بازگشت فایل تصویر و بیت مپ تصویر مربوطه
public class EntityPlayer implements Serializable {
    /**
     * Flattened row joining a sentence with its section and chapter names. Unlike the other
     * entities, the strings have no "" default and stay null until set.
     */
    private int id;//داده 1
    private String front_sentence; //داده ۲ قسمت جمله سرمت نمایشی

    private String back_sentence; //داده ۳ قسمت جمله عنوان مجاور نمایشی

    private String section_front_name; //داده ۴ قسمت صفحه نمایشی نام بخش

    private String section_back_name;//داده ۵ قسمت صفحه عنوان نمایش بخش

    private String chapter_front_name;//داده ۶ قسمت صفحه نمایشی نام مجموعه  get

    private String chapter_back_name;//داده ۷ قسمت صفحه عنوان نمایش مجموعه get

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
    //محاسبه فایل عکس این بخش
    private File getImageFile(Context context){
        File fileIm=context.getFilesDir();
        File directIm =new File(fileIm, "directory_chapter_image");
        directIm.mkdirs();
        // Same path rule as EntityChapter.getImageFile, so a player item shows its chapter's
        // image; the two must stay in step. chapter_front_name must be set first, or trim()
        // throws.
        String img =(chapter_front_name.trim().replaceAll(" ","_"))+".png";
        return new File(directIm, img);
    }
    //بازگشت بیت مپ تصویر
    public Bitmap getBitmapImage(Context context) throws FileNotFoundException {
        // Unlike EntityChapter.getBitmapImage, a missing file is thrown to the caller here; a file
        // that exists but does not decode still gives null.
        FileInputStream inputStream= new FileInputStream(getImageFile(context));
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
        try {
            inputStream.close();
        } catch (IOException ignored) {
        }
        return bitmap;
    }

    //محاسبه فایل های صوتی این بخش ******************
    public File[] getVoiceFiles(Context context){
        //لیست فایلهای صوتی را بر می گردانیم
        return MyFile.getInstance().getVoiceFilesForPlay(context,
                new EntityVoiceFile(id,chapter_front_name,section_front_name));
    }

    @Override
    public String toString() {
        return "EntityPlayer{" +
                "id=" + id +
                ", front_sentence='" + front_sentence + '\'' +
                ", back_sentence='" + back_sentence + '\'' +
                ", section_front_name='" + section_front_name + '\'' +
                ", section_back_name='" + section_back_name + '\'' +
                ", chapter_front_name='" + chapter_front_name + '\'' +
                ", chapter_back_name='" + chapter_back_name + '\'' +
                '}';
    }
}
