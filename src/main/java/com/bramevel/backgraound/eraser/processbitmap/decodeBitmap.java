/*
 * Opens the Uri's stream through the content resolver of the Context given at construction and
 * decodes it with BitmapFactory, failing early on a null Uri.
 */
package com.bramevel.backgraound.eraser.processbitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.FileNotFoundException;

/**
 * Decodes the image at a Uri through the context's content resolver.
 */
public class decodeBitmap {

    private final Context mContext;

    public decodeBitmap(Context context) {
        mContext = context;
    }

    public Bitmap decodeFile(Uri uri) throws FileNotFoundException {
        if (uri == null) throw new FileNotFoundException("no image Uri");
        // decodeStream returns null rather than throwing when the stream holds no decodable image.
        return BitmapFactory.decodeStream(mContext.getContentResolver().openInputStream(uri));
    }
}
