/*
 * Confirmation dialog whose title, message and confirm listener come from the constructor. The
 * views are bound in onCreate, so they exist only after the dialog is first shown. Cancel closes
 * the dialog; the confirm button runs the caller's listener and does not dismiss on its own.
 */
package com.belvitia.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belvitia.activity.R;

public class MyDialog extends Dialog {
    private String title, content;
    private View.OnClickListener listener;

    public MyDialog(Context context, String title, String content,
                    View.OnClickListener listener) {
        super(context, R.style.MyDialog);
        this.title = title;
        this.content = content;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.read_dialog);

        TextView tilte_dialog = (TextView) findViewById(R.id.title);
        tilte_dialog.setText(title);

        TextView message = (TextView) findViewById(R.id.message);

        Button cancle_button = (Button) findViewById(R.id.btn_cancle);
        cancle_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button sure_Button = (Button) findViewById(R.id.btn_sure);
        // A null listener leaves the confirm button with no handler.
        sure_Button.setOnClickListener(listener);
        tilte_dialog.setText(title);
        message.setText(content);
    }
}
