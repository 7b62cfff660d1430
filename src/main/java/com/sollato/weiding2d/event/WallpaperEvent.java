package com.sollato.weiding2d.event;

import android.graphics.Bitmap;

/**
 * Holds the same Bitmap reference it is given, not a copy.
 */
public class WallpaperEvent {
    private Bitmap bitmap;

    public WallpaperEvent(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
