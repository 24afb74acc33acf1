/*
 * Single-button message dialog whose icon and title come from a SysabexDialogType chosen at
 * construction. Both constructors set the content view before init looks up views, so that order
 * must be kept or findViewById returns nothing to bind. The OK button reports OnPositive to an
 * optional listener and then dismisses. setMessage renders HTML into the body, and show does
 * nothing while the dialog is already visible.
 */
package com.sysabex.akademi.util;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysabex.akademi.R;
import com.sysabex.akademi.enums.SysabexDialogType;
import com.sysabex.akademi.listeners.SysabexDialogListener;

public class SysabexDialog extends Dialog {

    private TextView content;
    /**
     * Optional. The click handler reads it at click time, so it can be set any time before the OK
     * button is pressed.
     */
    private SysabexDialogListener dialogListener;

    /**
     * @param context Activity context
     */
    public SysabexDialog(Context context) {
        super(context, R.style.AkademiDialogTheme);
        setContentView(R.layout.sysabex_dialog);
        // Defaults to the BILGI type, so this behaves like calling the two-argument constructor
        // with SysabexDialogType.BILGI.
        init(context, SysabexDialogType.BILGI);
    }

    /**
     * @param context    Activity context
     * @param dialogType determines the icon and title of the dialog
     */
    public SysabexDialog(Context context, SysabexDialogType dialogType) {
        super(context, R.style.AkademiDialogTheme);
        setContentView(R.layout.sysabex_dialog);
        init(context, dialogType);
    }

    /**
     * Looks up views in the content view that is already set. A type the switch does not match
     * keeps the layout's default icon and title.
     */
    private void init(Context c, SysabexDialogType type) {
        ImageView imageIcon = (ImageView) findViewById(R.id.image_icon);
        TextView title = (TextView) findViewById(R.id.text_title);
        switch (type) {
            case BILGI:
                imageIcon.setImageResource(R.drawable.ic_dialog_bilgi);
                title.setText(c.getString(R.string.bilgi));
                break;
            case HATA:
                imageIcon.setImageResource(R.drawable.ic_dialog_hata);
                title.setText(c.getString(R.string.hata));
                break;
            case UYARI:
                imageIcon.setImageResource(R.drawable.dialog_icon_uyari);
                title.setText(c.getString(R.string.uyari));
                break;
            case BASARI:
                imageIcon.setImageResource(R.drawable.ic_dialog_pozitif);
                title.setText(c.getString(R.string.basarili));
                break;
        }

        Button tamamButton = (Button) findViewById(R.id.button_tamam);
        Fonts.setTypeface("BOLD", tamamButton, c);
        tamamButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click that lands after the dialog has been dismissed does nothing, so the
                // listener is not called for it.
                if (isShowing()) {
                    if (dialogListener != null)
                        dialogListener.OnPositive();
                    dismiss();
                }
            }
        });

        content = (TextView) findViewById(R.id.text_content);
        Fonts.setTypeface("MEDIUM", content, c);
    }

    public void setMessage(String msg) {
        // A null message leaves the current text unchanged. Non-null text is parsed as HTML, so
        // tags such as <b> are rendered rather than shown literally.
        if (msg != null) {
            content.setText(Html.fromHtml(msg));
        }
    }

    public void setDialogListener(SysabexDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public void show() {
        // Repeated show calls while visible skip super.show, so the window is not shown again.
        if (isShowing() == false) {
            super.show();
        }
    }
}
