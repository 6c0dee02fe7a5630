/*
 * Dialog that shows the dialog_rec_content layout without a title bar over a transparent window
 * background; tapping tv_affirm simply dismisses it and tells no one.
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

public class RecContentDialog extends Dialog {


    @BindView(R.id.tv_affirm)
    TextView tvAffirm;
    private Context mContext;

    /**
     * mContext is set here only; the other constructors pass straight to Dialog and leave it null.
     */
    public RecContentDialog(@NonNull Context context) {
        super(context);
        this.mContext = context;
    }

    public RecContentDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected RecContentDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView because window features cannot be requested once content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_rec_content);
        // ButterKnife fills tvAffirm from the now-inflated layout, so this must follow
        // setContentView for the view to exist.
        ButterKnife.bind(this);
        tvAffirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecContentDialog.this.dismiss();
            }
        });
    }
}
