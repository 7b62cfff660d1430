/*
 * Four-digit password indicator: entered characters are kept in stringBuffer and their count in
 * inputSize, and four checkboxes show how many are entered. addPwd, removeLast, clear and setPwd
 * change the buffer and count, then call refresh to sync the boxes. When the fourth addPwd call
 * fills the last box, the listener gets the full text.
 */
package com.sollato.weiding2d.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.sollato.weiding2d.R;

public class NumberPwdText extends LinearLayout
{
    private StringBuffer stringBuffer = new StringBuffer();
    private OnFinishListener onFinishListener;
    private int inputSize;// 输入个数
    /**
     * Boxes are filled in entry order, index 0 first.
     */
    private CheckBox[] cbs = new CheckBox[4];

    public void setOnFinishListener(OnFinishListener onFinishListener)
    {
        this.onFinishListener = onFinishListener;
    }

    public NumberPwdText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        View.inflate(context, R.layout.view_number_pwd_text, this);
        cbs[0] = (CheckBox) findViewById(R.id.cbOne);
        cbs[1] = (CheckBox) findViewById(R.id.cbTwo);
        cbs[2] = (CheckBox) findViewById(R.id.cbThree);
        cbs[3] = (CheckBox) findViewById(R.id.cbFour);
    }

    /**
     * 设置密码内容
     *
     * @param pwd
     */
    public void setPwd(String pwd)
    {
        // Replaces the stored text; inputSize and the checkboxes follow it.
        stringBuffer.setLength(0);
        stringBuffer.append(pwd);
        // The count is capped at 4 while the whole text is kept: "123456" checks four boxes but
        // getPwd returns all six characters.
        inputSize = Math.min(stringBuffer.length(), 4);
        refresh();
    }

    /**
     * 获取密码内容
     *
     * @return
     */
    public String getPwd()
    {
        return stringBuffer.toString();
    }

    /**
     * 添加密码位
     *
     * @param pwd
     */
    public void addPwd(CharSequence pwd)
    {
        // Once four entries are in, further calls are ignored.
        if (inputSize < 4)
        {
            inputSize++;
            // inputSize counts calls, not characters: a two-character sequence adds 2 to the
            // buffer and 1 to the count.
            stringBuffer.append(pwd);
            refresh();
            if (inputSize == 4 && onFinishListener != null)
            {
                onFinishListener.onFinish(getPwd());
            }
        }
    }

    public void clear()
    {
        inputSize = 0;
        stringBuffer.setLength(0);
        refresh();
    }

    public void removeLast()
    {
        // Does nothing on an empty buffer, so the count does not go below zero.
        if (stringBuffer.length() > 0)
        {
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
            inputSize--;
            refresh();
        }
    }

    private void refresh()
    {
        // With inputSize 2, boxes 0 and 1 are checked and 2 and 3 are cleared.
        for (int i = 0; i < inputSize; i++)
        {
            cbs[i].setChecked(true);
        }
        for (int i = inputSize; i < 4; i++)
        {
            cbs[i].setChecked(false);
        }
    }

    public interface OnFinishListener
    {
        void onFinish(String pwd);
    }
}
