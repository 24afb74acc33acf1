/*
 * Two-button yes/no dialog that passes the pressed choice to an optional SysabexDialogListener and
 * then dismisses itself. The constructor inflates the layout, binds and styles both buttons and
 * the body text. Callers then set the message, button labels and listener before calling show.
 * show does nothing while the dialog is already visible.
 */
package com.sysabex.akademi.util;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sysabex.akademi.R;
import com.sysabex.akademi.listeners.SysabexDialogListener;

public class SysabexInputDialog extends Dialog {

    private final TextView content;
    private final Button negativeButton;
    private final Button positiveButton;
    /**
     * Read at click time, so it may be set after construction, but it must be set before a button
     * is pressed to receive the callback.
     */
    private SysabexDialogListener dialogListener;

    /**
     * @param context Activity context
     */
    public SysabexInputDialog(Context context) {
        super(context, R.style.AkademiDialogTheme);
        setContentView(R.layout.sysabex_input_dialog);

        negativeButton = (Button) findViewById(R.id.button_hayir);
        Fonts.setTypeface("BOLD", negativeButton, context);

        positiveButton = (Button) findViewById(R.id.button_evet);
        Fonts.setTypeface("BOLD", positiveButton, context);

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only acts while the dialog is showing. The negative button maps to OnNegative,
                // the positive button maps to OnPositive, and then the dialog closes.
                if (isShowing()) {
                    if (dialogListener != null)
                        dialogListener.OnNegative();
                    dismiss();
                }
            }
        });

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    if (dialogListener != null)
                        dialogListener.OnPositive();
                    dismiss();
                }
            }
        });

        content = (TextView) findViewById(R.id.text_content);
        Fonts.setTypeface("MEDIUM", content, context);
    }

    public void setMessage(String msg) {
        if (msg != null) {
            // Null leaves the text as it is. Otherwise HTML markup in msg is rendered.
            content.setText(Html.fromHtml(msg));
        }
    }

    public void setNegativeButtonText(String msg) {
        if (negativeButton != null) {
            negativeButton.setText(msg);
        }
    }

    public void setPositiveButtonText(String msg) {
        if (positiveButton != null) {
            positiveButton.setText(msg);
        }
    }

    /**
     * Overload for already styled text, such as a Spanned built with Html.fromHtml, so its spans
     * stay on the label.
     */
    public void setPositiveButtonText(Spanned msg) {
        if (positiveButton != null) {
            positiveButton.setText(msg);
        }
    }

    public void setDialogListener(SysabexDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public void show() {
        if (isShowing() == false) {
            super.show();
        }
    }
}
