/*
 * Robolectric tests of getUri's storage helpers, switching the external storage state before each
 * call. The temporary file and its Uri exist only while storage is mounted, and the file is
 * created on disk under the name the eraser screen reads. getImageUri returns null when the
 * "Frames Folder" directory cannot be made. Otherwise it returns the Uri of a non-empty file
 * written inside that folder.
 */
package com.bramevel.backgraound.eraser.processbitmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class getUriTest {

    @Test
    public void tempFileIsCreatedOnMountedStorageOnly() {
        // While unmounted, both helpers return null instead of a path.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertNull(getUri.getTempFile());
        assertNull(getUri.getTempUri());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File expected = new File(Environment.getExternalStorageDirectory(), "temporary_holder.jpg");
        assertEquals(expected.getPath(), getUri.getTempUri().getPath());
        assertTrue(expected.exists());
    }

    @Test
    public void savedFrameIsReturnedOnlyWhenWritten() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Bitmap frame = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // A plain file where the folder should be: the folder and the frame cannot be made.
        File folder = new File(Environment.getExternalStorageDirectory(), "Frames Folder");
        // A plain file with the folder's name blocks creating the directory, so no frame can be
        // saved.
        assertTrue(folder.createNewFile());
        assertNull(getUri.getImageUri(null, frame));

        assertTrue(folder.delete());
        // Once the blocking file is gone, the saved frame must sit directly in the folder and hold
        // written bytes.
        File saved = new File(getUri.getImageUri(null, frame).getPath());
        assertEquals(folder, saved.getParentFile());
        assertTrue(saved.length() > 0);
    }
}
