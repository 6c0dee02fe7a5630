/*
 * A dialog with no title and a transparent window that shows the dialog_rec_ad layout and closes
 * when tv_affirm is tapped.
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

public class RecAdDialog extends Dialog {

    /**
     * Only the one-argument constructor sets this; the other two leave it null.
     */
    private Context mContext;
    TextView tvAffirm;

    public RecAdDialog(Context context) {
        super(context);
        mContext = context;
    }

    public RecAdDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected RecAdDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires window features to be requested before setContentView, so this order
        // has to stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Swaps the default dialog window background for a transparent one, so only what the
        // layout draws is visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_rec_ad);

        // The field is null until onCreate runs for the first time.
        tvAffirm = findViewById(R.id.tv_affirm);
        tvAffirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

}
