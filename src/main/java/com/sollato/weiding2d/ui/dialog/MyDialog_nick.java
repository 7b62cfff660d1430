/*
 * A dialog for editing one line of text: the constructor stores the title, starting text and
 * listener, onCreate builds the view from them, and onClick hands the edited text to the listener.
 */
package com.sollato.weiding2d.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sollato.weiding2d.R;

/**
 * 编辑昵称弹窗: a title, an edit field filled with the current name, OK and cancel.
 */
public class MyDialog_nick extends Dialog implements View.OnClickListener {

    /**
     * Called only when OK is clicked, with the field's text.
     */
    public interface OnCustomDialogListener {
        void back(String name);
    }

    /**
     * Null means OK just closes the dialog.
     */
    private OnCustomDialogListener customDialogListener;
    private String title;
    private String name;
    private EditText nickET;

    public MyDialog_nick(Context context, String title, String name,
                         OnCustomDialogListener customDialogListener) {
        super(context, R.style.dialog);
        this.title = title;
        this.name = name;
        this.customDialogListener = customDialogListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_nick);
        TextView titleTV = (TextView) findViewById(R.id.nick_title);
        titleTV.setText(title);
        nickET = (EditText) findViewById(R.id.nick_edit);
        // A null starting name shows an empty field.
        nickET.setText(name == null ? "" : name);
        // The cursor goes after the last character, so typing continues the current name.
        nickET.setSelection(nickET.getText().length());
        Button okB = (Button) findViewById(R.id.nick_ok);
        Button cancelB = (Button) findViewById(R.id.nick_cancel);
        okB.setOnClickListener(this);
        cancelB.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Both buttons close the dialog; only OK reports the text.
        if (view.getId() == R.id.nick_ok && customDialogListener != null) {
            customDialogListener.back(nickET.getText().toString());
        }
        dismiss();
    }
}
