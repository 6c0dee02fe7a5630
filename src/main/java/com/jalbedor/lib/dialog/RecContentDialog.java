/*
 * A dialog with no title and a transparent window that shows the dialog_rec_content layout and
 * closes when tv_affirm is tapped.
 */
package com.jalbedor.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jalbedor.lib.R;

public class RecContentDialog extends Dialog {

    /**
     * Assigned only in the one-argument constructor; the themed and cancelable constructors leave
     * it null.
     */
    private Context mContext;
    TextView tvAffirm;

    public RecContentDialog(Context context) {
        super(context);
        mContext = context;
    }

    public RecContentDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected RecContentDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must come before setContentView, because Android rejects a window feature requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Removes the default dialog window background, so only the dialog_rec_content layout
        // shows.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_rec_content);

        // The field is null until onCreate first runs, so it cannot be used before that.
        tvAffirm = findViewById(R.id.tv_affirm);
        tvAffirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

}
