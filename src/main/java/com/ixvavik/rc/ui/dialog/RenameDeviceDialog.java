/*
 * Shows a dialog for editing a device name, prefilled from currentName, with cancel and confirm
 * buttons that each get a RenameDeviceClickListener with its own index.
 */
package com.ixvavik.rc.ui.dialog;

import app.ui.click.RenameDeviceClickListener;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvavik.rc.AppResources;

/**
 * 重命名设备对话框
 */
public class RenameDeviceDialog extends BaseDialog {

    public interface OnRenameListener {
        void onRename(String newName);
    }

    public EditText nameEditText;
    public TextView cancelButton;
    public TextView confirmButton;
    public OnRenameListener listener;
    /**
     * Must be set before initViews runs for the field to be prefilled. A null or empty value
     * leaves the field as the layout defines it.
     */
    public String currentName;

    public RenameDeviceDialog(Context context) {
        super(context);
    }

    @Override
    public final int getLayoutResId() {
        return AppResources.layout.dialog_rename_device;
    }

    @Override
    public final void initViews() {
        nameEditText = findViewById(AppResources.id.et_device_name);
        cancelButton = findViewById(AppResources.id.btn_cancel);
        confirmButton = findViewById(AppResources.id.btn_confirm);
        
        // 如果有当前设备名称，填充到输入框
        if (!TextUtils.isEmpty(currentName)) {
            nameEditText.setText(currentName);
            // Places the cursor after the last character, so typing appends to the existing name.
            nameEditText.setSelection(currentName.length());
        }
    }

    @Override
    public final void bindListeners() {
        // Index 0 marks cancel and index 1 marks confirm for the shared listener class.
        cancelButton.setOnClickListener(new RenameDeviceClickListener(this, 0));
        confirmButton.setOnClickListener(new RenameDeviceClickListener(this, 1));
    }
}
