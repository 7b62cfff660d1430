/*
 * Turns a finger path over the nine shared point views into a digit string and checks it against
 * the stored pattern when the finger lifts. Each touch event adds at most one point to the ordered
 * selection, drawPwd mirrors that selection as digits, and onDraw reads the selection and the last
 * finger position. reset clears the points' selected flags as well as both lists, since those
 * flags live on the passed-in views.
 */
package com.sollato.weiding2d.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 图形密码的连线层,盖在九个点之上
 * 手指经过的点依次连起来(每个点只用一次),点的编号 1~9 连成的字符串就是绘制的密码
 */
public class Drawl extends View {

    public interface GestureCallBack {
        /**绘制的密码与设定的密码一致*/
        void checkedSuccess();

        /**绘制的密码与设定的密码不一致*/
        void checkedFail(String password);
    }

    private List<View> points;//九个点,下标+1 即编号
    private List<View> selected = new ArrayList<View>();//已连上的点
    private StringBuilder drawPwd = new StringBuilder();//绘制的密码
    private String passWord;//要匹配的密码
    private GestureCallBack callBack;
    private Paint linePaint;
    private boolean isDrawing;//手指是否还在屏幕上
    private boolean isEdit = true;//抬手后是否保留连线
    private float moveX, moveY;

    public Drawl(Context context, List<View> points, String passWord, GestureCallBack callBack) {
        super(context);
        this.points = points;
        // A null pattern becomes empty; a drawn pattern has at least one digit, so it can then
        // never match and every finished drawing goes to checkedFail.
        this.passWord = passWord == null ? "" : passWord;
        this.callBack = callBack;
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeWidth(8 * context.getResources().getDisplayMetrics().density);
        linePaint.setColor(0xAA3F51B5);
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public String getPassWord() {
        return drawPwd.toString();
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord == null ? "" : passWord;
    }

    /**清除绘制和选中的点*/
    public void reset() {
        for (View point : selected) {
            point.setSelected(false);
        }
        selected.clear();
        drawPwd.setLength(0);
        isDrawing = false;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // Returning false leaves a disabled overlay's touches unconsumed.
            return false;
        }
        moveX = event.getX();
        moveY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                reset();
                isDrawing = true;
                selectPoint(moveX, moveY);
                break;
            case MotionEvent.ACTION_MOVE:
                if (isDrawing) selectPoint(moveX, moveY);
                break;
            case MotionEvent.ACTION_UP:
                if (!isDrawing) break;
                // The lift position is checked too, so a point reached only on the final event
                // still counts.
                selectPoint(moveX, moveY);
                isDrawing = false;
                // A drawing that touched no point calls back neither method.
                if (drawPwd.length() > 0 && callBack != null) {
                    if (passWord.equals(drawPwd.toString())) {
                        callBack.checkedSuccess();
                    } else {
                        callBack.checkedFail(drawPwd.toString());
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture stops drawing with no callback; the selection stays until
                // the next touch resets it.
                isDrawing = false;
                break;
            default:
                break;
        }
        invalidate();
        // Consuming the down event keeps the later move and up events coming to this view.
        return true;
    }

    /**手指经过某个未选中的点时把它连上*/
    private void selectPoint(float x, float y) {
        for (int i = 0; i < points.size(); i++) {
            View point = points.get(i);
            if (selected.contains(point)) continue;
            float dx = x - centerX(point);
            float dy = y - centerY(point);
            // The hit radius is three quarters of the point's width, one and a half times the
            // drawn circle's radius; only the first unselected hit per event is taken, in index
            // order.
            float radius = point.getWidth() * 0.75f;
            if (dx * dx + dy * dy <= radius * radius) {
                point.setSelected(true);
                selected.add(point);
                // Digits follow list order: tracing the top row left to right and then the centre
                // gives "1235".
                drawPwd.append(i + 1);
                return;
            }
        }
    }

    /**点的中心,换算到本 View 的坐标*/
    private float centerX(View point) {
        // Both views share a parent, so the point's offset within that parent minus this view's
        // own left edge gives x in this view's coordinates.
        return ((View) point.getParent()).getLeft() + point.getLeft() + point.getWidth() / 2f - getLeft();
    }

    private float centerY(View point) {
        return ((View) point.getParent()).getTop() + point.getTop() + point.getHeight() / 2f - getTop();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // After lifting with isEdit off the lines disappear while the points stay selected.
        if (selected.isEmpty() || (!isDrawing && !isEdit)) return;
        for (int i = 1; i < selected.size(); i++) {
            canvas.drawLine(centerX(selected.get(i - 1)), centerY(selected.get(i - 1)),
                    centerX(selected.get(i)), centerY(selected.get(i)), linePaint);
        }
        if (isDrawing) {
            View last = selected.get(selected.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), moveX, moveY, linePaint);
        }
    }
}
