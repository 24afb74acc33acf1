/*
 * Shows the HTML content of the Course passed in the intent in a WebView, with the course title in
 * the toolbar and the menu button hidden. onStart and onStop start and stop an analytics timer
 * named after the course title, and leaving through back returns HTML_OK to the caller.
 */
package com.sysabex.akademi;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.sysabex.akademi.models.Course;
import com.sysabex.akademi.util.Fonts;
import com.sysabex.akademi.util.Utils;

public class HTMLContentActivity extends BaseActivity {

    /**
     * Result code set on every back press, including the toolbar button, which calls
     * onBackPressed.
     */
    public static final int HTML_OK = 1234567;
    private Course course;

    @Override
    @SuppressLint({"SetTextI18n", "SetJavaScriptEnabled"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_htmlcontent);

        // Bu sayfada ekranın kapanmamasını sağlar
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        // ekranda toolbar geri gelme
        View toolbarBack = findViewById(R.id.frame_toolbar_back);
        toolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        course = (Course) getIntent().getExtras().get("course");
        // A missing course gives null HTML and a null title instead of failing here.
        String htmlcontent = course != null ? course.getHtmlContent() : null;

        TextView txt_course_title = (TextView) findViewById(R.id.text_toolbar_title);
        Fonts.setTypeface("BOLD", txt_course_title, getBaseContext());
        txt_course_title.setText(course != null ? course.getTitle() : null);

        // Toolbardaki sağ taraftaki menü butonunu görünmez yapar.
        View imageButton_menu = findViewById(R.id.imagebutton_menu);
        imageButton_menu.setVisibility(View.GONE);

        WebView mWebView = (WebView) findViewById(R.id.webview_content);
        mWebView.getSettings().setJavaScriptEnabled(true); // enable javascript
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setUseWideViewPort(true);

        // The HTML string is loaded directly, with utf-8 matching the default encoding set above
        // and an empty history URL.
        mWebView.loadDataWithBaseURL("fake://not/needed", htmlcontent , "text/html", "utf-8", "");
        // Starts the page at 90 percent scale.
        mWebView.setInitialScale(90);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Analitik ölçümler için timer başlatıyoruz.
        Utils.startChronometerForAnalytics(this, course != null ? course.getTitle() : null);
    }

    @Override
    protected void onStop() {
        // Stopped before super.onStop, pairing with the start in onStart.
        Utils.stopChronometerForAnalytics();
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Set before super.onBackPressed, so the result is in place when the activity finishes.
        setResult(HTML_OK);
        super.onBackPressed();
    }
}
