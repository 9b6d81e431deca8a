package com.bramevel.backgraound.eraser.processbitmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertNull(getUri.getTempFile());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File expected = new File(Environment.getExternalStorageDirectory(), "temporary_holder.jpg");
        assertEquals(expected.getPath(), getUri.getTempUri().getPath());
        assertTrue(expected.exists());
    }
}
