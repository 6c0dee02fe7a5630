/*
 * Modal confirmation dialog that shows optional text and tells an OnClick callback which of its
 * two buttons was pressed, then dismisses itself.
 */
package com.jalbedor.baselibrary.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.jalbedor.lib.R;

public class GotoThirdDialog extends AppCompatDialog {
    private Context mContext;
    OnClick onClick;
    private String content;

    /**
     * The callback is stored as given and invoked on every button press, so it must not be null.
     */
    public GotoThirdDialog(Context context, String content, OnClick onClick) {
        super(context, R.style.SmBaseDialog);
        this.mContext = context;
        this.onClick = onClick;
        this.content = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(mContext, R.layout.smbase_dialog_go_to_third, null);
        setContentView(view);
        // The back key and outside touches cannot close the dialog; only the two buttons do.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        Button bt_left = (Button) view.findViewById(R.id.bt_left);
        Button bt_right = (Button) view.findViewById(R.id.bt_right);
        TextView dialog_msg = (TextView) view.findViewById(R.id.dialog_msg);
        // Null or empty content keeps the layout's own text.
        if (!TextUtils.isEmpty(content)) {
            dialog_msg.setText(content);
        }
        // The left button is the confirm action: onOk runs before dismiss.
        bt_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onClick.onOk();
                dismiss();
            }
        });

        // The right button runs onCancel, then dismisses.
        bt_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onClick.onCancel();
                dismiss();

            }
        });
    }

    public interface OnClick {
        void onOk();

        void onCancel();
    }
}
