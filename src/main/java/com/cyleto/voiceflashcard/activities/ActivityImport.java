/*
 * Lets the user pick one chapter and one section from lists kept in the Firebase Realtime
 * Database, then copies that section into the local database and onto the device. The toolbar
 * button starts the chain: download checks both picks, downloadExcelFile fetches the chapter's
 * .xls sheet, and fillLists turns the selected section's rows into local sentences.
 * saveFilesOnDevice then downloads the chapter picture and the voice files. Once no download is
 * pending, makeTextToSpeechVoiceFile synthesises any voice file that is still missing, and
 * finishTextToSpeech closes the activity. The chapter, section, id map and progress counters are
 * fields shared along this asynchronous chain.
 */
package com.cyleto.voiceflashcard.activities;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.cyleto.voiceflashcard.R;
import com.cyleto.voiceflashcard.adapters.AdapterCellVertical;
import com.cyleto.voiceflashcard.adapters.AdapterSection;
import com.cyleto.voiceflashcard.database.DaoPattern;
import com.cyleto.voiceflashcard.entities.EntityChapter;
import com.cyleto.voiceflashcard.entities.EntityExcelRow;
import com.cyleto.voiceflashcard.entities.EntitySection;
import com.cyleto.voiceflashcard.entities.EntitySentence;
import com.cyleto.voiceflashcard.entities.EntityVoiceFile;
import com.cyleto.voiceflashcard.fragments.FragmentSetting;
import com.cyleto.voiceflashcard.service.ApplicationStart;
import com.cyleto.voiceflashcard.service.ConstantValues;
import com.cyleto.voiceflashcard.service.MyFile;
import com.cyleto.voiceflashcard.service.StaticMethods;
import com.cyleto.voiceflashcard.service.StaticTextToSpeech;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;

public class ActivityImport extends AppCompatActivity {

    /**
     * Shows the remote chapters in a horizontal list; it is given the same list object that
     * onDataChange refills.
     */
    private AdapterCellVertical adapterCellVertical = new AdapterCellVertical();
    /**
     * Shows only the sections of the chapter picked last; onChapterItemClick rebuilds its list on
     * each pick.
     */
    private AdapterSection adapterSection = new AdapterSection();
    private TextInputEditText textInputEditTextChapter;
    private TextInputEditText textInputEditTextSection;
    private ConstantValues constantValues = ConstantValues.getInstance();
    private List<EntityChapter> chapters = new ArrayList<>();
    private List<EntitySection> sections = new ArrayList<>();
    /**
     * First holds the picked remote chapter; fillLists replaces it with the local row so that
     * later steps use the local id.
     */
    private EntityChapter chapter;
    private EntitySection section;
    /**
     * Key is the sentence id given by the local database, value is the id read from column 0 of
     * the sheet; voice files are fetched by the second and stored under the first.
     */
    private Map<Integer, Integer> newAndOldSentencesId = new HashMap<>();
    private DaoPattern daoPattern = ApplicationStart.db.daoPattern();
    private StaticMethods staticMethods = StaticMethods.getInstance();
    /**
     * totalFile is the number of downloads expected, progressCount the expected downloads not yet
     * finished successfully, and progressCountTextToSpeech the voice downloads that failed.
     */
    private int totalFile = 0, progressCount = 0, progressCountTextToSpeech = 0;
    private ImageButton toolbarImageButton;
    private ProgressBar toolbarProgressBar;
    private TextView toolbarProgressText;
    private DatabaseReference databaseReference;
    private ValueEventListener valueEventListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentSetting.runSetting(this);
        setContentView(R.layout.activity_import);

        // Registers the listener once per activity instance; onDestroy removes it through the two
        // fields set here.
        loadFirebaseDatabase();
        init();
        initToolbar();
    }

    public void loadFirebaseDatabase() {
        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        databaseReference = firebaseDatabase.getReference();
        // Keeps listening until onDestroy removes it, so this callback can run again whenever
        // the remote data changes; each run lists the data afresh.
        valueEventListener = databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Each change delivers a full snapshot, so both lists are rebuilt from scratch
                // rather than appended to.
                chapters.clear();
                sections.clear();

                for (DataSnapshot dataSnapshotTable : dataSnapshot.getChildren()) {
                    for (DataSnapshot dataSnapshotRow : dataSnapshotTable.getChildren()) {

                        // A null key ends the whole callback, so in that case the adapter is not
                        // refreshed.
                        if (dataSnapshotTable.getKey() == null)
                            return;

                        // Only the top-level children named "chapters" and "sections" are read;
                        // rows under any other key are ignored.
                        if (dataSnapshotTable.getKey().equals("chapters")) {
                            EntityChapter chapter = dataSnapshotRow.getValue(EntityChapter.class);
                            chapters.add(chapter);
                        } else if (dataSnapshotTable.getKey().equals("sections")) {
                            EntitySection section = dataSnapshotRow.getValue(EntitySection.class);
                            sections.add(section);
                        }
                    }
                }
                adapterCellVertical.setEntityChapters(chapters);
                adapterCellVertical.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.w("mytest", "Failed to read value.", databaseError.toException());
            }
        });
    }


    @Override
    protected void onDestroy() {
        // Stops further onDataChange calls from filling lists and adapters that belong to a
        // destroyed activity.
        databaseReference.removeEventListener(valueEventListener);
        super.onDestroy();
    }

    private void init() {
        textInputEditTextChapter = findViewById(R.id.activity_import_text_input_chapter);
        textInputEditTextSection = findViewById(R.id.activity_import_text_input_section);
        // Both fields start empty; download treats an empty field as "nothing selected".
        textInputEditTextChapter.setText("");
        textInputEditTextSection.setText("");

        adapterCellVertical.setOnChapterItemClickListener((v, position) -> onChapterItemClick(v, position));
        RecyclerView recyclerViewChapter = findViewById(R.id.activity_import_chapter_recycler_view);
        recyclerViewChapter.setHasFixedSize(true);
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewChapter.setLayoutManager(horizontalLayoutManager);


        recyclerViewChapter.setAdapter(adapterCellVertical);

        adapterSection.setOnSectionItemClickListener((v, position) -> onSectionItemClick(v, position));
        RecyclerView recyclerViewSection = findViewById(R.id.activity_import_section_recycler_view);
        recyclerViewSection.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerViewSection.setLayoutManager(layoutManager);
        recyclerViewSection.setAdapter(adapterSection);
    }

    private void onChapterItemClick(View v, int position) {
        // Choosing a new chapter clears the section field, so a section from the previous chapter
        // can't be imported under this one.
        chapter = adapterCellVertical.getEntityChapters().get(position);
        textInputEditTextChapter.setText(chapter.getChapter_front_name());
        textInputEditTextSection.setText("");

        // Sections are matched to the chapter by id alone, so the adapter shows only that
        // chapter's entries.
        adapterSection.getEntitySections().clear();
        for (EntitySection section : sections) {
            if (chapters.get(position).getId() == section.getChapter_id()) {
                adapterSection.getEntitySections().add(section);
            }
        }
        adapterSection.notifyDataSetChanged();
    }

    private void onSectionItemClick(View v, int position) {
        section = adapterSection.getEntitySections().get(position);
        textInputEditTextSection.setText(section.getSection_front_name());
    }

    private void initToolbar() {

        Toolbar toolbar = findViewById(R.id.activity_import_toolbar);
        setSupportActionBar(toolbar);


        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);//Up button
        }


        TextView toolbarTextViewTextFrontName = toolbar.findViewById(R.id.cell_toolbar_text_view_front_name);
        TextView toolbarTextViewTextBackName = toolbar.findViewById(R.id.cell_toolbar_text_view_back_name);
        TextView toolbarTextViewTextAction = toolbar.findViewById(R.id.cell_toolbar_text_view_action);
        ImageView toolbarImageView = toolbar.findViewById(R.id.cell_toolbar_image_view);
        toolbarImageButton = toolbar.findViewById(R.id.cell_toolbar_image_button);
        toolbarProgressBar = toolbar.findViewById(R.id.cell_toolbar_progress_bar);
        toolbarProgressText = toolbar.findViewById(R.id.cell_toolbar_progress_text);
        // Only the import button starts out visible; the progress bar and percent text appear
        // while an import runs.
        toolbarImageButton.setVisibility(View.VISIBLE);
        toolbarProgressBar.setVisibility(View.GONE);
        toolbarProgressText.setVisibility(View.GONE);
        toolbarImageView.setVisibility(View.GONE);
        toolbarTextViewTextAction.setVisibility(View.GONE);
        toolbarTextViewTextBackName.setVisibility(View.GONE);
        toolbarTextViewTextFrontName.setText(getResources().getString(R.string.drawer_import));
        toolbarImageButton.setColorFilter(Color.WHITE);
        toolbarImageButton.setImageResource(R.drawable.drawer_import);
        toolbarImageButton.setOnClickListener(v -> download(v));

    }

    private void download(View v) {
        Editable editableChapter = textInputEditTextChapter.getText();
        Editable editableSection = textInputEditTextSection.getText();
        // Both picks are required. The chapter check runs first, so with both fields empty only
        // the chapter warning is shown.
        if (editableChapter != null && editableSection != null) {

            if (editableChapter.toString().equals("")) {

                StaticMethods.getInstance().toast(this, getResources().getString(R.string.public_warning), getResources().getString(R.string.dialog_select_chapter), R.drawable.public_warning);
                return;

            } else if (editableSection.toString().equals("")) {

                StaticMethods.getInstance().toast(this, getResources().getString(R.string.public_warning), getResources().getString(R.string.dialog_select_section), R.drawable.public_warning);
                return;

            }

            // Swaps the button for the progress bar, which finishTextToSpeech swaps back.
            staticMethods.flipAnimator(v, toolbarProgressBar);
            downloadExcelFile();
        }
    }

    private void downloadExcelFile() {
        StorageReference listRef = FirebaseStorage.getInstance().getReference().child("directory_chapter_excel");
        listRef.listAll().addOnSuccessListener(listResult -> {


            // The sheet is found by its name: spaces in the chapter name become underscores, so
            // "Daily Talk" matches "Daily_Talk.xls".
            for (StorageReference item : listResult.getItems()) {
                String chapterName = chapter.getChapter_front_name().replaceAll(" ", "_");
                String itemName = item.getName();
                if (itemName.equals(chapterName + ".xls")) {
                    // Long.MAX_VALUE removes the size cap on getBytes; the whole sheet is read
                    // into memory before parsing.
                    item.getBytes(Long.MAX_VALUE).addOnSuccessListener(
                            s -> fillLists(s));
                }
            }
        });
    }

    private void fillLists(byte[] bytes) {

        // Rows are handled in sheet order, and that order matters: a "**" row sets the local
        // chapter, a "*" row opens or closes a section, and every other row is a sentence of the
        // open section.
        List<EntityExcelRow> rows = excelToEntityRowObject(bytes);
        boolean isSectionFind = false;
        // Cleared so that only this import's sentences drive the later downloads.
        newAndOldSentencesId.clear();
        for (EntityExcelRow row : rows) {

            // Rows with no id or no front text are skipped, whatever their kind.
            if (row.getColumn1().equals("") || row.getColumn0().equals(""))
                continue;
            // "**" is tested before "*", because a "**" row also starts with "*" and would
            // otherwise be taken as a section header.
            if (row.getColumn1().startsWith("**")) {

                // Adds the chapter locally if no row has its name yet. Setting the id to 0 lets
                // the database assign a new id instead of reusing the remote one.
                if (daoPattern.findChapterWithName(chapter.getChapter_front_name()).size() == 0) {

                    chapter.setId(0);
                    daoPattern.addChapters(chapter);
                }
                // Reloads by name to get the local id, which the section then takes as its
                // chapter_id for every later lookup.
                chapter = daoPattern.findChapterWithName(chapter.getChapter_front_name()).get(0);
                section.setChapter_id(chapter.getId());
            } else if (row.getColumn1().startsWith("*")) {


                // The section name is the text after a single leading star; only the section the
                // user picked opens, and any other header closes it.
                String excelSectionName = row.getColumn1().substring(1);
                if (excelSectionName.equals(section.getSection_front_name())) {
                    isSectionFind = true;


                    // If the section already exists in this chapter, it is deleted first, so a
                    // second import replaces its sentences instead of adding duplicates.
                    if (daoPattern.findSectionWithFrontNameAndChapterId(section.getChapter_id(), section.getSection_front_name()).size() != 0) {

                        section = daoPattern.findSectionWithFrontNameAndChapterId(section.getChapter_id(), section.getSection_front_name()).get(0);
                        staticMethods.deleteSection(this, section, chapter.getChapter_front_name(), null);
                        section.setId(0);
                    }

                    section.setId(0);
                    daoPattern.addSections(section);
                    // Reloaded to get the id just assigned, which every sentence below is stored
                    // under.
                    section = daoPattern.findSectionWithFrontNameAndChapterId(section.getChapter_id(), section.getSection_front_name()).get(0);

                } else {
                    // Sentence rows after a non-matching header are skipped until the picked
                    // section's header appears again.
                    isSectionFind = false;
                }
            } else if (isSectionFind) {

                double excelSentenceId;
                EntitySentence entitySentence = new EntitySentence();
                try {
                    // The id is parsed as a double because a numeric cell reads as text such as
                    // "12.0". The cast below turns it into 12, and a row whose id isn't a number
                    // is skipped.
                    excelSentenceId = Double.parseDouble(row.getColumn0());
                } catch (Exception e) {
                    continue;
                }

                entitySentence.setId(0);
                entitySentence.setSection_id(section.getId());
                // Each imported sentence starts with do_you_know set to 0.
                entitySentence.setDo_you_know(0);
                entitySentence.setFront_sentence(row.getColumn1());
                entitySentence.setBack_sentence(row.getColumn2());
                daoPattern.addSentences(entitySentence);

                // The new id is found again by the section id and the front text. The row just
                // added has the highest id of those, so a front text shared with an earlier row
                // still gives this row's id.
                List<EntitySentence> added = daoPattern.findSentencesWithSectionIdAndFrontSentence(section.getId(), entitySentence.getFront_sentence());
                int realSentenceId = added.stream().mapToInt(EntitySentence::getId).max().getAsInt();
                newAndOldSentencesId.put(realSentenceId, (int) excelSentenceId);
            }
        }

        // Runs once, after the whole sheet has been read, so the download count covers every
        // sentence that was added.
        saveFilesOnDevice();

    }

    private List<EntityExcelRow> excelToEntityRowObject(byte[] bytes) {

        List<EntityExcelRow> rows = new ArrayList<>();
        try {

            ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
            // HSSFWorkbook reads the binary .xls format, and only the first sheet is used.
            HSSFWorkbook workBook = new HSSFWorkbook(inputStream);

            HSSFSheet sheet = workBook.getSheetAt(0);

            Iterator<Row> rowIterator = sheet.rowIterator();

            while (rowIterator.hasNext()) {
                Row row = rowIterator.next();
                // The cell iterator returns only cells that exist, so the counter counts those
                // cells and not column positions; a blank cell shifts later values one place left.
                Iterator<Cell> cellIterator = row.cellIterator();
                int columnCounter = 0;
                EntityExcelRow model = new EntityExcelRow();
                while (cellIterator.hasNext()) {
                    Cell cell = cellIterator.next();

                    if (columnCounter == 0) {
                        // Each cell's text comes from its toString, so numeric cells keep their
                        // decimal form, such as "5.0".
                        model.setColumn0(cell + "");
                    }
                    if (columnCounter == 1) {
                        model.setColumn1(cell + "");
                    }
                    if (columnCounter == 2) {
                        model.setColumn2(cell + "");
                    }
                    columnCounter++;
                }

                rows.add(model);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rows;


    }

    private void saveFilesOnDevice() {
        // With 10 sentences this gives 21, and progressCount starts equal to it, so the display
        // starts at 0%.
        totalFile = (newAndOldSentencesId.size() * 2) + 1; // one for the picture plus two per sentence
        progressCount = totalFile;
        toolbarProgressText.setVisibility(View.VISIBLE);
        setProgressPercent();
        // The value takes the form "chapter---id---section" and stays stored until
        // finishTextToSpeech removes it, so it is still present if the import stops partway.
        String sectionNameForPreferenceManager = chapter.getChapter_front_name() + "---" + chapter.getId() + "---" + section.getSection_front_name();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString(getResources().getString(R.string.delete_section_key), sectionNameForPreferenceManager).apply();


        // Both downloads are started together, and their callbacks may finish in any order;
        // finishDownload counts them all against the same total.
        downloadPic();
        downloadVoiceFiles();

    }

    private void downloadPic() {
        // The picture name follows the same rule as the sheet, with surrounding spaces trimmed
        // first.
        StorageReference downloadRefPic = FirebaseStorage.getInstance().getReference().child("directory_chapter_image").child(chapter.getChapter_front_name().trim().replaceAll(" ", "_") + ".png");
        File fileRef = chapter.getImageFile(this);
        FileDownloadTask downloadTask = downloadRefPic.getFile(fileRef);
        downloadTask.addOnSuccessListener(taskSnapshot -> {
            // The picture counts as finished even when its download fails, so a missing picture
            // never triggers speech synthesis.
            finishDownload(1);
        });
        downloadTask.addOnFailureListener(exception -> {
            finishDownload(1);
        });
    }

    private void downloadVoiceFiles() {
        StorageReference dirRef = FirebaseStorage.getInstance().getReference().child(MyFile.getInstance().getVoiceDirectory(new EntityVoiceFile(0, chapter.getChapter_front_name(), section.getSection_front_name())));

        for (Map.Entry<Integer, Integer> entry : newAndOldSentencesId.entrySet()) {
            // Remote names come from the sheet id (the value) and local paths from the new
            // database id (the key), which renames each file to the local id.
            File[] voiceFile = MyFile.getInstance().getMp3VoiceFiles(this, new EntityVoiceFile(entry.getValue(), chapter.getChapter_front_name(), section.getSection_front_name()));
            File[] localFile = MyFile.getInstance().getVoiceFilesForPlay(this, new EntityVoiceFile(entry.getKey(), chapter.getChapter_front_name(), section.getSection_front_name()));
            for (int i = 0; localFile.length > i; i++) {

                // Remote and local arrays are paired by index, with the loop bounded by the local
                // array's length.
                FileDownloadTask downloadTask = dirRef.child(voiceFile[i].getName()).getFile(localFile[i]);
                downloadTask.addOnSuccessListener(taskSnapshot -> {

                    finishDownload(1);
                });
                downloadTask.addOnFailureListener(exception -> {

                    // A failed voice file is counted separately, so makeTextToSpeechVoiceFile can
                    // generate it afterwards.
                    finishDownload(0);
                });

            }
        }
    }


    private void finishDownload(int downloadStatus) {
        if (downloadStatus == 0) // a voice file failed to download
            progressCountTextToSpeech++;
        else progressCount--;
        setProgressPercent();

        // progressCount minus failures equals the downloads still pending, so this fires only once
        // every download has finished. Example: with a total of 21, after 19 successes and 2
        // failures, progressCount is 2 and failures are 2, so the difference is 0.
        if (progressCount - progressCountTextToSpeech == 0) {
            makeTextToSpeechVoiceFile();
        }


    }

    private void setProgressPercent() {
        // Integer percentage of finished work; totalFile is at least 1, so it never divides by
        // zero. For example, 19 of 21 gives 1900 / 21 = 90%.
        int percent = ((totalFile - progressCount) * 100) / totalFile;
        String percentage = percent + "%";
        toolbarProgressText.setText(percentage);
    }

    private void makeTextToSpeechVoiceFile() {

        List<File> localFile = new ArrayList<>();
        List<CharSequence> realSentences = new ArrayList<>();
        // Only sentences whose first playable file is still missing are queued, paired by position
        // with their front text as the words to speak.
        for (EntitySentence sentence : daoPattern.findSentencesWithSectionId(section.getId())) {
            File localFileTextToSpeech = MyFile.getInstance().getVoiceFilesForPlay(this, new EntityVoiceFile(sentence.getId(), chapter.getChapter_front_name(), section.getSection_front_name()))[0];
            if (!localFileTextToSpeech.exists()) {   // for avoid repeated file

                localFile.add(localFileTextToSpeech);
                realSentences.add(sentence.getFront_sentence());
            }
        }

        // progressCount now counts the files left to synthesise, so the display resumes from the
        // share that already exists.
        progressCount = localFile.size();
        setProgressPercent();

        if (localFile.size() != 0) {

            // Speech is generated in English for every queued front sentence.
            StaticTextToSpeech.getInstance().buttonClick(this, localFile, realSentences, Locale.ENGLISH, new StaticTextToSpeech.OnSpeechListenerAdapter() {
                @Override
                public void fileReady() {
                    super.fileReady();
                    // When the helper's count reaches zero, the batch is done and the import
                    // finishes; until then each ready file moves the percentage forward.
                    if (StaticTextToSpeech.getInstance().count == 0)
                        finishTextToSpeech();
                    else {

                        progressCount--;
                        setProgressPercent();
                    }
                }
            });

        }else {
            // With nothing to synthesise, the import ends at once.
            finishTextToSpeech();
        }


    }

    private void finishTextToSpeech() {
        staticMethods.toast(this, getString(R.string.dialog_attention), getString(R.string.dialog_data_was_added), R.drawable.public_done);
        staticMethods.flipAnimator(toolbarProgressBar, toolbarImageButton);
        toolbarProgressText.setVisibility(View.GONE);


        // Removing the key marks the import as completed before the activity closes.
        PreferenceManager.getDefaultSharedPreferences(this).edit().remove(getResources().getString(R.string.delete_section_key)).apply();
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context before the activity uses it, so its resources come from the
        // context FragmentSetting.updateResources returns.
        super.attachBaseContext(FragmentSetting.updateResources(newBase));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
