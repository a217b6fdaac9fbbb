package com.cyleto.voiceflashcard.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;
import com.cyleto.voiceflashcard.R;
import com.cyleto.voiceflashcard.activities.ActivityHome;
import com.cyleto.voiceflashcard.entities.EntityChapter;
import com.cyleto.voiceflashcard.entities.EntitySection;
import com.cyleto.voiceflashcard.entities.EntityVoiceFile;
import com.cyleto.voiceflashcard.service.ApplicationStart;
import com.cyleto.voiceflashcard.service.MyFile;
import com.cyleto.voiceflashcard.service.StaticMethods;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * for edit or add new row on Chapter/Section table
 * 1
 * There are two states for this pages
 * state 1: add/edit chapter
 * state 2: add/edit section
 *
 * 2
 * This fragment is started from ActivityHome
 * in state 1: the toolbar of ActivityHome flips to toolbarBack
 * in state 2: toolbarBack of ActivityHome is kept
 * and the values of toolbarBack change according to the situations
 */
public class FragmentAddAndEdit extends Fragment implements View.OnClickListener {
    //(((((((((((((((( only state 1 ***************)))))))))))))))))))))))
    private LinearLayout linearLayout;
    private ImageButton imageButtonChooseImage;
    private Drawable drawable;
    private ImageView imageView;

    //(((((((((((((((( common in state 1 and 2 ***************)))))))))))))))))))))))
    private TextInputEditText textInputEditTextFrontName;
    private TextInputEditText textInputEditTextBackName;

    private EntityChapter chapter;
    private EntitySection section;
    private boolean isChapter;
    private ActivityHome activityHome;

    /**
     * true gives state 1 (chapter), false gives state 2 (section).
     */
    FragmentAddAndEdit(boolean isChapter) {
        this.isChapter = isChapter;
    } // isChapter: true for state 1, false for state 2
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_and_edit, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getActivity() != null)
            activityHome = (ActivityHome) getActivity();

        // Both entities belong to ActivityHome and are edited in place; saving changes the very
        // objects the activity holds.
        chapter = activityHome.entityChapter;

        section = activityHome.entitySection;

        // Must run before initChapter/initSection, which use the views found here.
        init();
        if (isChapter)
            initChapter();
        else
            initSection();
        // Runs last, after the fields are filled from the current entity.
        initToolbar();
    }

    private void init() {
        textInputEditTextFrontName = activityHome.findViewById(R.id.fragment_add_and_edit_text_input_front_name);
        textInputEditTextBackName = activityHome.findViewById(R.id.fragment_add_and_edit_text_input_back_name);
        imageView = activityHome.findViewById(R.id.fragment_add_and_edit_image_view);
        imageButtonChooseImage = activityHome.findViewById(R.id.fragment_add_and_edit_image_button);
        linearLayout = activityHome.findViewById(R.id.fragment_add_and_edit_linear_layout);
    }


    private void initChapter() {
        //تغییر طرح ظاهری برای حالت تصویر
        linearLayout.setVisibility(View.VISIBLE);
        imageButtonChooseImage.setOnClickListener(this);
        //ممکن است مجموعه جدید باشد یا آپدیت مجموعه موجود
        textInputEditTextFrontName.setText(chapter.getChapter_front_name());
        textInputEditTextBackName.setText(chapter.getChapter_back_name());
        textInputEditTextFrontName.setHint(activityHome.getString(R.string.fragment_add_and_edit_hint_front_chapter));
        textInputEditTextBackName.setHint(activityHome.getString(R.string.fragment_add_and_edit_hint_back));
        // id 0 marks a chapter not yet stored, the same test that chooses add or update on save.
        // For a stored chapter whose image file is missing, the bitmap is null and the view is
        // cleared. In both cases the shown image is then kept in drawable for saving.
        if (chapter.getId() != 0) {
            //آیدی مجموعه وجود داشته و تصویر همان موجود را حاصل کنیم
            Bitmap bitmap = chapter.getBitmapImage(activityHome);
            //به هر حال تصویر را به ایمیج ویوو پس می دهیم
            imageView.setImageBitmap(bitmap);
        } else {
            //تصویر پیش فرض برای مجموعه جدید
            imageView.setImageResource(R.drawable.public_no_chapter_image);
        }
        //get drawable form imageView
        drawable=imageView.getDrawable();
    }
    private void initSection() {
        //تغییر طرح ظاهری برای حالت تصویر
        linearLayout.setVisibility(View.GONE);

        //ممکن است مجموعه جدید باشد یا آپدیت مجموعه موجود.
        textInputEditTextFrontName.setText(section.getSection_front_name());
        textInputEditTextBackName.setText(section.getSection_back_name());
        textInputEditTextFrontName.setHint(activityHome.getString(R.string.fragment_add_and_edit_hint_front_section));
        textInputEditTextBackName.setHint(activityHome.getString(R.string.fragment_add_and_edit_hint_back));
    }

    private void initToolbar() {
        //for state 1
        if (isChapter) {
            // Only state 1 flips to the back toolbar; state 2 is already showing it and only
            // refills it. onDestroy undoes this the same way.
            StaticMethods.getInstance().flipAnimator(activityHome.toolbar, activityHome.toolbarBack);
            Bitmap bitmap = chapter.getBitmapImage(activityHome);
            // Passing this makes the toolbar save button call onClick here.
            activityHome.fillToolbarBack(chapter.getChapter_front_name(), chapter.getChapter_back_name(), bitmap, 0,
                    R.drawable.toolbar_save, "", this);
        } else {//for state two
            activityHome.fillToolbarBack(section.getSection_front_name(), section.getSection_back_name(), null, 0,
                    R.drawable.toolbar_save, "", this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        StaticMethods.getInstance().hideKeyboard(activityHome);
        //reset toolbar
        if (isChapter) {//for state 1
            // Reverses the flip made in initToolbar.
            StaticMethods.getInstance().flipAnimator(activityHome.toolbarBack, activityHome.toolbar);
        } else {//for state 2
            //بازگرداندن اطلات مجموعه به نوار بالایی
            Bitmap bitmap = chapter.getBitmapImage(activityHome);
            // In state 2 the back toolbar goes back to showing the parent chapter, with no save
            // icon and no listener.
            activityHome.fillToolbarBack(chapter.getChapter_front_name(), chapter.getChapter_back_name(), bitmap, 0,
                    0, "", null);
        }
    }

//(((((((((((((((((((only state 1)))))))))))))))))))))))))

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //فقط وقتی در اینجا وارد میشود که تصویر انتخاب
        // شده باشد نه اینکه بازگشت با بکیپرس و یا...
        if (requestCode == 2) {
            // Request code 2 matches the one sent in onClick. A cancelled pick returns a different
            // resultCode, so the current image stays.
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    Uri uri = data.getData();
                    try {
                        Bitmap bm;
                        // ImageDecoder is used from Q upward; below Q the older MediaStore call is
                        // used.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                            bm = MediaStore.Images.Media.getBitmap(activityHome.getContentResolver(), uri);
                        } else {
                            ImageDecoder.Source source = ImageDecoder.createSource(activityHome.getContentResolver(), uri);
                            bm = ImageDecoder.decodeBitmap(source);
                        }
                        // Forced to 120x120 without filtering and without keeping the aspect ratio
                        // (e.g. 1200x800 becomes 120x120), which keeps the saved PNG small.
                        bm = Bitmap.createScaledBitmap(bm, 120, 120, false);
                        imageView.setImageBitmap(bm);
                        //get drawable form imageView
                        drawable=imageView.getDrawable();
                    } catch (Exception e) {
                        // On any failure both the image view and drawable keep the previous
                        // picture.
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The save icon put on the toolbar in initToolbar.
            case R.id.cell_toolbar_image_button:
                if (isChapter) {
                    //for state 1
                    saveChapterToDatabase();
                } else {
                    saveSectionToDatabase();
                }
                break;

            case R.id.fragment_add_and_edit_image_button:
                //only for state 1
                //for choose image
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                // 2 is the request code checked in onActivityResult.
                startActivityForResult(intent, 2);
                break;
            default:
        }
    }

    private void saveChapterToDatabase() {
        //نام و عنوان نمایش را گرفته و اگر خالی بود پیغام مرتبط نمایش دهیم
        Editable front_name = textInputEditTextFrontName.getText();
        Editable back_name = textInputEditTextBackName.getText();
        // A null Editable ends the save with no message.
        if (front_name != null && back_name != null) {

            // Underscores become dashes because the image file name turns spaces into underscores,
            // e.g. "a b" maps to "a_b.png" while a typed "a_b" is saved as "a-b".
            String newFrontName = front_name.toString().trim().replaceAll("_", "-");
            String newBackName = back_name.toString().trim().replaceAll("_", "-");

            if (!newFrontName.equals("") && !newBackName.equals("")) {
                //حتما و در وهله اول بررسی شود که آیا نام وارد شده برای مجموعه تکراری هست
                // یا خیر  که نام فولدر ساخته می شود؟
                //ولی اگر آیدی انتی تی آپدیت خواست و نامش تغییر نکرد از بررسی تکراری عبور میکند
                if (chapter.getId() == 0||!chapter.getChapter_front_name().equals(newFrontName)) {


                    // The name also names the image file and voice folder, so it must be unique.
                    // The check runs for new chapters and for renamed ones; an unchanged name on
                    // update skips it so the chapter does not match itself.
                    List<EntityChapter> list = ApplicationStart.db.daoPattern().findChapterWithName(newFrontName);
                    // A null list from the DAO ends the save silently.
                    if (list == null)
                        return;
                    if (list.size() != 0) {
                        StaticMethods.getInstance().toast(activityHome, getResources().getString(R.string.public_warning),
                                getResources().getString(R.string.dialog_isDuplicateName), R.drawable.public_warning);
                        return;
                    }
                }
                //اگر موجودیت دارد، فولدر صوتی را به نام جدید منتقل می کنیم
                if (chapter.getId() != 0) {

                    //فولدر صوتی با نام قبلی مجموعه
                    EntityVoiceFile entityVoiceFileBeforChange = new EntityVoiceFile(0, chapter.getChapter_front_name(), "test");
                    // The "test" section only builds a per-section path; its parent is the
                    // chapter's own voice folder.
                    File voiceFolderBeforChange = MyFile.getInstance().getVoiceFileDirectory(activityHome, entityVoiceFileBeforChange);
                    //پس باید والد که فولدر حاوی است اصلی آن را انتخاب کنیم
                    voiceFolderBeforChange = voiceFolderBeforChange.getParentFile();
                    // برای نوع جدید
                    EntityVoiceFile entityVoiceFileAfterChange = new EntityVoiceFile(0, newFrontName, "test");
                    File voiceFolderAfterChange = MyFile.getInstance().getVoiceFileDirectory(activityHome, entityVoiceFileAfterChange);
                    voiceFolderAfterChange = voiceFolderAfterChange.getParentFile();
                    //حالا با دو فیلد حاوی دو مسیر فایل مسیر اولی را به دومی جابه جا کنیم
                    if (voiceFolderBeforChange != null && voiceFolderBeforChange.exists() && voiceFolderAfterChange != null) {
                        voiceFolderBeforChange.renameTo(voiceFolderAfterChange);
                    }

                    //delete old image
                    //چون آیدی موجودی دارد پس تصویر موجود را حذف کرده و
                    // تصویر جدید را جایگزین کنیم
                    File imageFile = chapter.getImageFile(activityHome);
                    // The old image must be deleted before the name changes below; afterwards
                    // getImageFile points at the new name's file.
                    imageFile.delete();
                }
                //=================set fields of chapter ent===============================
                chapter.setChapter_front_name(newFrontName);
                // The front name is set before the image is written, so the file lands under the
                // new name.
                chapter.setChapter_back_name(newBackName);
                
                //drawable is set in initChapter or onActivityResult
                //save drawable in image
                byte[] byteArray= MyFile.getInstance().drawableToByteArray(drawable);
                // For a new chapter with no picked image, drawable still holds the default
                // image and that is saved.
                try (FileOutputStream fileOutputStream= new FileOutputStream(chapter.getImageFile(activityHome))) {
                    fileOutputStream.write(byteArray);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // id 0 adds a new row; any other id updates the existing row.
                if (chapter.getId() == 0) {
                    ApplicationStart.db.daoPattern().addChapters(chapter);
                    StaticMethods.getInstance().snackBar(imageView, activityHome.getString(R.string.dialog_data_was_added), R.drawable.public_done, null);
                } else {
                    ApplicationStart.db.daoPattern().updateChapters(chapter);
                    StaticMethods.getInstance().snackBar(imageView, activityHome.getString(R.string.dialog_data_was_updated), R.drawable.public_done, null);
                }
                StaticMethods.getInstance().resetAndRunService(activityHome);
                // Leaving the fragment runs onDestroy, which restores the toolbar.
                activityHome.onBackPressed();
            } else {
                StaticMethods.getInstance().toast(activityHome,
                        getResources().getString(R.string.public_warning),
                        getResources().getString(R.string.dialog_fill_all_field), R.drawable.public_warning);
            }
        }
    }



    //(((((((((((((((((((only state 2))))))))))))))))))))))))))
    private void saveSectionToDatabase() {
        Editable front_name = textInputEditTextFrontName.getText();
        Editable back_name = textInputEditTextBackName.getText();
        // A null Editable ends the save with no message.
        if (front_name != null && back_name != null) {
            String newFrontName = front_name.toString().trim().replaceAll("_", "-");
            String newBackName = back_name.toString().trim().replaceAll("_", "-");
            if (!newFrontName.equals("") && !newBackName.equals("")) {

                //حتما و در وهله اول بررسی شود که آیا نام وارد شده برای بخش تکراری
                // هست یا خیر  که نام فولدر ساخته می شود.
                if (section.getId() == 0||!section.getSection_front_name().equals(newFrontName)) {
                    // The duplicate check is scoped to the parent chapter, so two chapters may
                    // each have a section with the same name.
                    List<EntitySection> list = ApplicationStart.db.daoPattern().findSectionWithFrontNameAndChapterId(section.getChapter_id(), newFrontName);
                    if (list == null)
                        return;
                    if (list.size() != 0) {
                        StaticMethods.getInstance().toast(activityHome, getResources().getString(R.string.public_warning),
                                getResources().getString(R.string.dialog_isDuplicateName), R.drawable.public_warning);
                        return;
                    }
                }
                //================rename folder voice if update==========================

                if (section.getId() != 0) {
                    //فولدر صوتی با نام قبلی بخش
                    File voiceFolderBeforChange = MyFile.getInstance().
                            getVoiceFileDirectoryMk(activityHome, new EntityVoiceFile(0, chapter.getChapter_front_name(), section.getSection_front_name()));

                    // برای نوع جدید
                    File voiceFolderAfterChange = MyFile.getInstance().
                            getVoiceFileDirectory(activityHome, new EntityVoiceFile(0, chapter.getChapter_front_name(), newFrontName));
                    // The old path is built from the stored name before it is overwritten below,
                    // so this rename must come before setSection_front_name.
                    voiceFolderBeforChange.renameTo(voiceFolderAfterChange);
                }

                //=================set fields of section ent===============

                section.setSection_front_name(newFrontName);
                section.setSection_back_name(newBackName);
                // id 0 adds a new row; any other id updates the existing row.
                if (section.getId() == 0) {
                    ApplicationStart.db.daoPattern().addSections(section);
                    StaticMethods.getInstance().snackBar(imageView,activityHome.getString(R.string.dialog_data_was_added),R.drawable.public_done,null);
                } else {
                    ApplicationStart.db.daoPattern().updateSections(section);
                    StaticMethods.getInstance().snackBar(imageView, activityHome.getString(R.string.dialog_data_was_updated), R.drawable.public_done, null);
                }
                // The service is restarted only after the database write.
                StaticMethods.getInstance().resetAndRunService(activityHome);
                activityHome.onBackPressed();

            } else {
                StaticMethods.getInstance().toast(activityHome, getResources().getString(R.string.public_warning),
                        getResources().getString(R.string.dialog_fill_all_field), R.drawable.public_warning);
            }
        }
    }
}
