/*
 * Draws an ImageView's picture through a circular clip, rebuilding the circle path from the
 * current size on every draw.
 */
package com.sollato.weiding2d.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像: an ImageView whose picture is clipped to the largest circle that fits the view.
 * Without a scaleType in the layout the picture is center-cropped.
 */
public class CircleImageView extends ImageView {

    private final Path circlePath = new Path();

    public CircleImageView(Context context) {
        super(context);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // FIT_CENTER is ImageView's default, so a layout without a scaleType lands here; a layout
        // that sets fitCenter explicitly is switched to center crop as well.
        if (getScaleType() == ScaleType.FIT_CENTER) {
            setScaleType(ScaleType.CENTER_CROP);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() == null) {
            return;
        }
        float w = getWidth();
        float h = getHeight();
        circlePath.reset();
        // Centered circle with half the shorter side as radius: a 200x100 view gets centre (100,
        // 50) and radius 50.
        circlePath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        // Saving and restoring the canvas keeps the clip from reaching anything drawn after the
        // image.
        int save = canvas.save();
        canvas.clipPath(circlePath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
