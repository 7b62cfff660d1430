/*
 * Shows the guide-setting layout in a centered dialog whose window wraps its content. All setup
 * happens in the constructor: gravity is set before setContentView, and width and height are
 * applied afterwards on the same window's attributes.
 */
package com.sollato.weiding2d.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;

import com.sollato.weiding2d.R;

public class GuideSettingDialog extends Dialog {
    private Context mContext;
    public GuideSettingDialog(Context context) {
        super(context, R.style.DialogStyle);
        mContext=context;
        // 设置Content前设定
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.gravity = Gravity.CENTER;
        getWindow().setAttributes(attributes);
        super.setContentView(R.layout.dialog_guide_setting);

        WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
        p.width = WindowManager.LayoutParams.WRAP_CONTENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(p); }
}
