package com.bramevel.backgraound.eraser;

import android.graphics.Path;

/**
 * A recorded stroke: its path plus the stroke width it is drawn with.
 */
public class Drawing {
    Path path;
    int paint;

    public Drawing(Path _path, int _paint) {
        path=_path;
        paint=_paint;
    }
}
