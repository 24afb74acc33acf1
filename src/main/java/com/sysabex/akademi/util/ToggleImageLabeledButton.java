/*
 * Shows one of two drawables and swaps them as its on/off flag changes, with clicks and setState
 * both updating the flag before redrawing. A click flips the state first and then calls the
 * caller's listener, so the listener reads the new state through getState.
 */
package com.sysabex.akademi.util;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.sysabex.akademi.R;

import java.util.concurrent.atomic.AtomicBoolean;

public class ToggleImageLabeledButton extends AppCompatImageView {
    /**
     * Starts off, matching the image the constructor shows first.
     */
    private final AtomicBoolean on = new AtomicBoolean(false);
    private int imageOn, imageOff;

    public ToggleImageLabeledButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With null attrs both image ids stay 0 and no image is set.
        if (attrs != null) {
            imageOn = R.drawable.ic_accordion_close;
            imageOff = R.drawable.ic_accordion_open;
            setImageResource(imageOff);
        }
    }

    private void handleNewState(boolean newState) {
        if (newState) {
            setImageResource(imageOn);
        } else {
            setImageResource(imageOff);
        }
    }

    public void setOnClickListener(final OnClickListener listener) {
        // A null listener clears the click handler, so clicks stop toggling.
        super.setOnClickListener(listener == null ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                final boolean newState = !on.get();
                on.set(newState);
                handleNewState(newState);
                listener.onClick(v);
            }
        });
    }

    public void setState(boolean newState) {
        on.set(newState);
        handleNewState(newState);
    }

    public boolean getState() {
        return on.get();
    }
}
