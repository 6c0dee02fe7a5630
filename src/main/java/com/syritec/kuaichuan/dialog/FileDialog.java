/*
 * Untitled, transparent-backed dialog asking whether to accept incoming files: setInfo stores the
 * sender name, file count and a FileListener, onCreate builds the status line from them, and
 * either button reports to the listener and then closes the dialog.
 */
package com.syritec.kuaichuan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syritec.kuaichuan.R;

public class FileDialog extends Dialog {

    @BindView(R.id.tv_affirm)
    TextView tvAffirm;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    private String sendName;
    private int fileCount;
    private FileListener listener;
    private Context mContext;

    public FileDialog(@NonNull Context context) {
        super(context);
        // Only this constructor keeps mContext; the other two leave it null.
        this.mContext = context;
    }

    public FileDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected FileDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Must run before the dialog is first shown, because onCreate reads these fields once and the
     * click handlers call listener without a null check.
     */
    public void setInfo(String sendName,int count,FileListener listener) {
        this.sendName = sendName;
        this.fileCount = count;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requesting the no-title feature has to come before setContentView, which Android
        // enforces.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_file);
        ButterKnife.bind(this);
        // With sendName "A" and count 3 this reads "A向你发送3个文件，点击接收文件".
        tvStatus.setText(sendName+"向你发送"+fileCount+"个文件，点击接收文件");
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.setFileCancel();
                FileDialog.this.dismiss();
            }
        });
        tvAffirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.setFileAffirm();
                FileDialog.this.dismiss();
            }
        });
    }
}
