/*
 * Builds app-private paths for voice recordings and offers small file helpers: a storage check, a
 * byte copy and a drawable-to-JPEG conversion. Voice files live under filesDir in
 * directory_voice/<chapter>/<section>. Each name joins a front or back prefix, the voice file id
 * and a .3gp or .mp3 suffix. The getters that return file pairs create the directory as a side
 * effect and put the front file at index 0 and the back file at index 1.
 */
package com.cyleto.voiceflashcard.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.cyleto.voiceflashcard.entities.EntityVoiceFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class MyFile {
    private static final MyFile ourInstance = new MyFile();

    public static MyFile getInstance() {
        return ourInstance;
    }

    private MyFile() {
    }

    //***************** Static Directory *****************************
    public final String DIRECTORY_CHAPTERS = "directory_chapter_excel";
    public final String EXCEL_FILE_SUFFIX = ".xls";
    public final String DIRECTORY_CHAPTER_IMAGE = "directory_chapter_image";

    //***************** Voice Directory **************** *
    public final String DIRECTORY_VOICE = "directory_voice";
    private final String VOICE_SUFFIX_3GP = ".3gp";
    private  final String VOICE_SUFFIX_MP3 = ".mp3";
    public final String VOICE_PREFIX_FRONT = "vf";
    public final String VOICE_PREFIX_BACK = "vb";

    //***************** Get File Directory ************* *
    public String getVoiceDirectory(EntityVoiceFile voiceFile) {
        // Each name is trimmed and every single space becomes an underscore. Example: chapter " My
        // Book " and section "Unit 1" give directory_voice/My_Book/Unit_1, with no trailing slash.
        String path = new StringBuilder().append(DIRECTORY_VOICE).append("/").
                append(voiceFile.getChapter_front_name().trim().
                        replaceAll(" ", "_")).append("/").toString();
        path = new StringBuilder().append(path).append(voiceFile.getSection_front_name().
                trim().replaceAll(" ", "_")).toString();
        return path;
    }

    public File getVoiceFileDirectoryMk(Context context, EntityVoiceFile voiceFile) {
        File file = new File(context.getFilesDir(), getVoiceDirectory(voiceFile));
        // The boolean from mkdirs is discarded, so the same File comes back whether the directory
        // was just created or already existed.
        file.mkdirs();
        return file;
    }

    /**
     * Same path as getVoiceFileDirectoryMk, but nothing is created on disk.
     */
    public File getVoiceFileDirectory(Context context, EntityVoiceFile voiceFile) {
        return new File(context.getFilesDir(), getVoiceDirectory(voiceFile));
    }

    public File[] getMp3VoiceFiles(Context context, EntityVoiceFile voiceFile) {
        File[] voiceFiles = new File[2];
        File file = getVoiceFileDirectoryMk(context, voiceFile);
        // Example: id 7 gives vf7.mp3 and vb7.mp3 in the voice directory.
        voiceFiles[0] = new File(file, VOICE_PREFIX_FRONT + voiceFile.getId() + VOICE_SUFFIX_MP3);
        voiceFiles[1] = new File(file, VOICE_PREFIX_BACK + voiceFile.getId() + VOICE_SUFFIX_MP3);
        return voiceFiles;
    }

    public File[] getVoiceFilesForPlay(Context context, EntityVoiceFile voiceFile) {
        File[] voiceFiles = new File[2];
        File directory = getVoiceFileDirectoryMk(context, voiceFile);
        voiceFiles[0] = new File(directory, VOICE_PREFIX_FRONT + voiceFile.getId() + VOICE_SUFFIX_3GP);
        voiceFiles[1] = new File(directory, VOICE_PREFIX_BACK + voiceFile.getId() + VOICE_SUFFIX_3GP);
        return voiceFiles;
    }

    public File[] getVoiceFilesForPlay(Context context, int sentence_id) {
        // Uses the first voice file found for the sentence; an empty result makes get(0) throw
        // IndexOutOfBoundsException.
        EntityVoiceFile voiceFile = ApplicationStart.db.daoPattern().findVoiceFileWithSentenceId(sentence_id).get(0);
        File[] voiceFiles = new File[2];
        File directory = getVoiceFileDirectoryMk(context, voiceFile);
        voiceFiles[0] = new File(directory, VOICE_PREFIX_FRONT + voiceFile.getId() + VOICE_SUFFIX_3GP);
        voiceFiles[1] = new File(directory, VOICE_PREFIX_BACK + voiceFile.getId() + VOICE_SUFFIX_3GP);
        return voiceFiles;
    }

    /**
     * An existing file under 1000 bytes counts as absent; otherwise the file must appear by name
     * in its parent directory's listing. Example: a 999-byte file gives false, a listed 1000-byte
     * file gives true, and a missing file gives false because its name is not listed.
     */
    public boolean isFileOnStorage(File file) {
        if (file.exists()) {
            if (file.length() < 1000) {
                return false;
            }
        }
        if (file.getParentFile() == null || file.getParentFile().isDirectory() == false) {
            return false;
        }
        String[] list = file.getParentFile().list();
        if (list == null) {
            return false;
        }
        for (String string : list) {
            if (string.equals(file.getName())) {
                return true;
            }
        }
        return false;
    }

    public void copyFileSourceToDestination(File sourceFile, File destinationFile) {
        try {
            // Copies in 1024-byte chunks until read returns -1, and try-with-resources closes both
            // streams. Any exception is swallowed, so a failed copy gives no signal and can leave
            // a partly written destination.
            try (InputStream is = new FileInputStream(sourceFile);
                 OutputStream os = new FileOutputStream(destinationFile)) {
                byte[] buffer = new byte[1024];
                int length;
                while ((length = is.read(buffer)) > 0) {
                    os.write(buffer, 0, length);
                }
            }
        } catch (Exception ignore) {
        }
    }

    public byte[] drawableToByteArray(Drawable drawable) {
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            // A drawable that is not a bitmap is drawn onto a new ARGB_8888 bitmap of its
            // intrinsic size. A drawable without an intrinsic size reports -1, which createBitmap
            // rejects.
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // JPEG keeps no alpha channel, so transparent areas are not preserved even at quality 100.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        return bos.toByteArray();
    }
}
