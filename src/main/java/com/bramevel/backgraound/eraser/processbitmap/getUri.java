package com.bramevel.backgraound.eraser.processbitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

public class getUri {


    private static final String TEMP_PHOTO_FILE = "temporary_holder.jpg";

    // ===========================================================
    // Methods
    // ===========================================================

    /**
     * Get the URI of the temporary file.
     *
     * @return A Uri object to access the temporary file, or null when external storage is not
     * mounted.
     */
    public static Uri getTempUri() {
        File f = getTempFile();
        return f == null ? null : Uri.fromFile(f);
    }



    /**
     * Returns the File object of the temporary file.
     *
     * @return The temporary file.
     */
    static File getTempFile() {
        // This stays null when external storage is not mounted, and callers get null back.
        File f = null;
        if (isSDCARDMounted()) {
            f = new File(Environment.getExternalStorageDirectory(),
                    TEMP_PHOTO_FILE);
            try {
                // If the file already exists, this leaves it in place. An IOException is ignored
                // and the File is still returned.
                f.createNewFile();
            } catch (IOException e) {

            }
        } else {
        }
        return f;
    }

    /**
     * Checks if the SDCARD is mounted.
     *
     * @return True of False depending on whether the sdcard is mounted or not.
     */
    static boolean isSDCARDMounted() {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }


    static Uri getImageUri(Context inContext, Bitmap inImage) {
        // The name holds the time in milliseconds, so frames saved at different times do not
        // overwrite each other.
        long ctime=Calendar.getInstance().getTimeInMillis();

        // mkdirs also creates any missing parent directories.
        File dir = new File(Environment.getExternalStorageDirectory(), "Frames Folder");
        if (!dir.exists()) {
            dir.mkdirs();

        }

        File f = new File(dir.getAbsolutePath() + File.separator + "frm" +ctime+ ".png");
        FileOutputStream ostream = null;
        try {
            ostream = new FileOutputStream(f);
            // PNG is lossless, so the quality value of 10 has no effect on the output.
            inImage.compress(Bitmap.CompressFormat.PNG, 10, ostream);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        try {
            ostream.flush();
            ostream.close();
        } catch (Exception e) {
            return null;

        }

        Log.i("file uri",""+f);
        return Uri.fromFile(f);
    }


}
