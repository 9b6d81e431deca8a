/*
 * Pairs a stroke path with the width it is drawn with.
 */
package com.bramevel.backgraound.eraser;

import android.graphics.Path;

public class Drawing {
    Path path;
    int strokeWidth;

    public Drawing(Path _path, int _strokeWidth) {
        path=_path;
        strokeWidth=_strokeWidth;
    }
}
