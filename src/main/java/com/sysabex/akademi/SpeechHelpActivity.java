/*
 * Shows the voice assistant help texts and returns a result to the activity that started it. The
 * mic button, or the continue button when the showDevam extra is set, returns RESULT_OK. The close
 * button returns RESULT_CANCELED, and also sets isToFinish when showDevam is set. The close and
 * mic buttons get enlarged touch areas through TouchDelegate. Every exit goes through closeWindow,
 * which finishes without an animation.
 */
package com.sysabex.akademi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sysabex.akademi.util.Utils;

public class SpeechHelpActivity extends BaseActivity {

    /**
     * Read from the extras. It swaps the mic button for the continue button and adds isToFinish to
     * a close result.
     */
    private boolean showDevam = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speech_help);

        Bundle extras = getIntent().getExtras();
        if(extras != null){
            showDevam = extras.getBoolean("showDevam", false);
        }

        final ImageButton imageButtonClose = (ImageButton)findViewById(R.id.imageButtonClose);
        imageButtonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                if(showDevam)
                    i.putExtra("isToFinish", true);
                setResult(Activity.RESULT_CANCELED, i);
                closeWindow();
            }
        });
        // increase closeButton hit-area
        final View parent = (View) imageButtonClose.getParent();
        // Posting defers the work until after layout; run earlier, getHitRect would return an
        // empty rect and the enlarged area would be useless.
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                imageButtonClose.getHitRect(bounds);
                // Grows the hit rect by 30 pixels on each side (raw pixels, not dp). A 48x48
                // button thus takes touches in a 108x108 area, and the parent forwards those
                // touches to the button.
                bounds.top -= 30;
                bounds.left -= 30;
                bounds.bottom += 30;
                bounds.right += 30;

                parent.setTouchDelegate(new TouchDelegate(bounds, imageButtonClose));
            }
        });

        final ImageButton imageButtonMic  = (ImageButton)findViewById(R.id.imageButtonMic);
        // increase sesliAsistanButton hit-area
        final View parentMic = (View) imageButtonMic.getParent();
        // Same 30 pixel enlargement for the mic button, installed on its own parent.
        parentMic.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                imageButtonMic.getHitRect(bounds);
                bounds.top -= 30;
                bounds.left -= 30;
                bounds.bottom += 30;
                bounds.right += 30;

                parentMic.setTouchDelegate(new TouchDelegate(bounds, imageButtonMic));
            }
        });
        imageButtonMic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startListening();
            }
        });

        // set texts
        TextView yardimText = (TextView)findViewById(R.id.yardimText);
        // Each help text is the string resource passed through Utils.getPageManagerString before
        // display.
        yardimText.setText(Utils.getPageManagerString(getString(R.string.sesliasistan_yardim)));

        TextView yardimKey1 = (TextView)findViewById(R.id.yardimKey1);
        yardimKey1.setText(Utils.getPageManagerString(getString(R.string.sesliasistan_yardim_keyword1)));

        TextView yardimKey2 = (TextView)findViewById(R.id.yardimKey2);
        yardimKey2.setText(Utils.getPageManagerString(getString(R.string.sesliasistan_yardim_keyword2)));

        TextView yardimKey3 = (TextView)findViewById(R.id.yardimKey3);
        yardimKey3.setText(Utils.getPageManagerString(getString(R.string.sesliasistan_yardim_keyword3)));

        TextView yardimKey4 = (TextView)findViewById(R.id.yardimKey4);
        yardimKey4.setText(Utils.getPageManagerString(getString(R.string.sesliasistan_yardim_keyword4)));

        TextView yardimKey5 = (TextView)findViewById(R.id.yardimKey5);
        yardimKey5.setText(Utils.getPageManagerString(getString(R.string.sesliasistan_yardim_keyword5)));

        final Button buttonDevam = (Button)findViewById(R.id.buttonDevam);
        if(showDevam){
            buttonDevam.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the mic's layout space, so the surrounding layout does not shift.
            // The continue button takes over the mic's action.
            imageButtonMic.setVisibility(View.INVISIBLE);
            buttonDevam.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startListening();
                }
            });
        }

    }

    /**
     * Starts no recognition here; it only returns RESULT_OK with an empty intent and closes.
     */
    private void startListening() {
        Intent intent = new Intent();
        setResult(Activity.RESULT_OK, intent);
        closeWindow();
    }

    private void closeWindow() {
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // No setResult is called here, so unless a button already set one, the caller receives
        // Android's default RESULT_CANCELED with no data and no isToFinish flag.
        closeWindow();
    }
}
