/*
 * Lays out nine point views in a centered 3x3 square and pairs them with a Drawl overlay that
 * handles touches and draws the connecting lines. The point list is shared with the Drawl, which
 * marks points selected and reads their positions, so index i in the list is point number i+1.
 * setParentView puts both views in one parent, which the Drawl relies on to convert coordinates.
 */
package com.sollato.weiding2d.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 图形密码面板: 3x3 九个点按父 View 的大小排成方阵,上面盖一层 Drawl 负责连线
 */
public class ContentView extends ViewGroup {

    private List<View> points = new ArrayList<View>();
    private Drawl drawl;

    public ContentView(Context context, String passWord, Drawl.GestureCallBack callBack) {
        super(context);
        for (int i = 0; i < 9; i++) {
            PointView point = new PointView(context);
            points.add(point);
            addView(point);
        }
        // The Drawl keeps this same list object, so selection set there shows up in these point
        // views.
        drawl = new Drawl(context, points, passWord, callBack);
    }

    public void setEdit(boolean edit) {
        drawl.setEdit(edit);
    }

    /**把九个点和连线层放进父 View*/
    public void setParentView(ViewGroup parent) {
        parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Added second, so the overlay sits above the points, gets touches first and draws its
        // lines over them.
        parent.addView(drawl, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public Drawl getDrawl() {
        return drawl;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Touch handling lives in the overlay, so disabling the panel has to reach it.
        drawl.setEnabled(enabled);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no size limit from the parent the panel falls back to 300 dp on each side; an
        // AT_MOST or EXACTLY spec uses the given size.
        int defaultSize = (int) (300 * getResources().getDisplayMetrics().density);
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? defaultSize : MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? defaultSize : MeasureSpec.getSize(heightMeasureSpec);
        // Each point is a sixth of the shorter side, half of its cell.
        int pointSize = Math.min(width, height) / 6;
        int pointSpec = MeasureSpec.makeMeasureSpec(pointSize, MeasureSpec.EXACTLY);
        for (View point : points) {
            point.measure(pointSpec, pointSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 以较短的边为边长的正方形居中,每格放一个点
        int side = Math.min(r - l, b - t);
        int cell = side / 3;
        int pointSize = side / 6;
        int left = (r - l - side) / 2;
        int top = (b - t - side) / 2;
        for (int i = 0; i < points.size(); i++) {
            // Example: a 900x1200 panel gives side 900, cell 300, point 150 and top offset 150, so
            // point index 4 (the centre) lands at x = 0 + 300 + 75 = 375, y = 150 + 300 + 75 =
            // 525.
            int x = left + (i % 3) * cell + (cell - pointSize) / 2;
            int y = top + (i / 3) * cell + (cell - pointSize) / 2;
            points.get(i).layout(x, y, x + pointSize, y + pointSize);
        }
    }

    /**圆形的点,选中时填满*/
    private static class PointView extends View {
        private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        PointView(Context context) {
            super(context);
            paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float radius = Math.min(getWidth(), getHeight()) / 2f;
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            if (isSelected()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(0xFF3F51B5);
                canvas.drawCircle(cx, cy, radius, paint);
            } else {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(0xFFBBBBBB);
                // The ring is inset by the stroke width so the stroke stays inside the view's
                // bounds.
                canvas.drawCircle(cx, cy, radius - paint.getStrokeWidth(), paint);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(cx, cy, radius / 4, paint);
            }
        }
    }
}
