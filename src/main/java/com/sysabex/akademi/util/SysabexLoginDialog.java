/*
 * Tells the user that a login is needed and offers to start it. It reuses the yes/no layout with
 * fixed cancel and login labels. The body text is a page-manager string picked by the
 * SysabexLoginDialogContent value. Cancel only dismisses; login calls LoginUtil.logInOrOut with
 * REQUEST_LOGIN and then dismisses. There is no listener, so callers learn the outcome only
 * through whatever LoginUtil starts.
 */
package com.sysabex.akademi.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sysabex.akademi.R;
import com.sysabex.akademi.enums.SysabexLoginDialogContent;

public class SysabexLoginDialog extends Dialog {

    /**
     * mContext must be an Activity, because the login button casts it. Any other Context throws
     * ClassCastException when the button is clicked.
     */
    public SysabexLoginDialog(final Context mContext, SysabexLoginDialogContent dialogContent) {
        super(mContext, R.style.AkademiDialogTheme);
        setContentView(R.layout.sysabex_input_dialog);

        final Button negativeButton = (Button) findViewById(R.id.button_hayir);
        Fonts.setTypeface("BOLD", negativeButton, mContext);
        negativeButton.setText(mContext.getString(R.string.vazgec));

        final Button positiveButton = (Button) findViewById(R.id.button_evet);
        Fonts.setTypeface("BOLD", positiveButton, mContext);
        positiveButton.setText(mContext.getString(R.string.giris));

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    //context is expected to be an Activity here
                    LoginUtil.logInOrOut((Activity) mContext, true, true, true, LoginUtil.REQUEST_LOGIN);
                    dismiss();
                }
            }
        });

        TextView content = (TextView) findViewById(R.id.text_content);
        Fonts.setTypeface("MEDIUM", content, mContext);

        // Stays blank for any content value the switch does not match.
        String statusString = "";
        switch (dialogContent) {
            case DEFAULT:
                statusString = Utils.getPageManagerString("native.loginrequired.text");
                break;
            case WATCH_LIST:
                statusString = Utils.getPageManagerString("native.loginrequired.watchlist.text");
                break;
            case EXTERNAL_SITE:
                statusString = Utils.getPageManagerString("native.loginrequired.externalsite.text");
                break;
        }
        // Markup in the looked-up text is rendered as HTML rather than shown as raw tags.
        content.setText(Html.fromHtml(statusString));
    }


    @Override
    public void show() {
        if (isShowing() == false) {
            super.show();
        }
    }
}
