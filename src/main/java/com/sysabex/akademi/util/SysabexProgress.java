/*
 * Builds and shows a modal loading dialog with a rotating icon, keeping the last one created so
 * callers can later get it from getDialog and dismiss it. Each show call makes a new Dialog and
 * overwrites the stored reference. A dialog from an earlier call can then no longer be reached
 * through getDialog.
 */
package com.sysabex.akademi.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.sysabex.akademi.R;

/**
 * Simple progress.
 */
public final class SysabexProgress {

    private Dialog dialog;

    public Dialog show(Context context, boolean cancelable) {
        // Same as the three-argument form with no cancel listener.
        return show(context, cancelable, null);
    }

    public Dialog show(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_progress, null);

        ImageView loadingIcon = (ImageView) view.findViewById(R.id.loadingIcon);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_loading_rotate);
        // The animation starts before the dialog is shown, so the icon is already spinning when it
        // appears.
        loadingIcon.startAnimation(animation);

        dialog = new Dialog(context, R.style.NewDialog);
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }

    public Dialog getDialog() {
        return dialog;
    }
}
