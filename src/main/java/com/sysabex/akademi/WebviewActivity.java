/*
 * Opens the URL passed in WEBVIEW_URL in a WebView with JavaScript, DOM storage and zoom enabled,
 * titled from WEBVIEW_TITLE. Unless IS_DISC is true it also reports the visit to the server and
 * sets the result to ELEARNING_OK when the server answers true; the toolbar back button sets that
 * result too. Screen orientation is chosen from the other extras. WebViewCallback keeps http and
 * https pages in the WebView and hands any other scheme to the system as a browsable intent.
 * onPause, onResume and onBackPressed pause, resume or blank the WebView along with the activity.
 */
package com.sysabex.akademi;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sysabex.akademi.httpclient.NetworkManager;
import com.sysabex.akademi.listeners.NetworkListener;
import com.sysabex.akademi.models.ExternalSiteVisitNotifyResponse;
import com.sysabex.akademi.util.ALog;
import com.sysabex.akademi.util.Fonts;

import java.net.URISyntaxException;

/**
 * Shows web content in a webview and notifies the server about the
 * external site visit
 * 
 */
public class WebviewActivity extends BaseActivity {

	public final static String WEBVIEW_TITLE = "WEBVIEW_TITLE";
	public final static String WEBVIEW_URL = "WEBVIEW_URL";
	public final static String COURSE_ID = "COURSE_ID";
	public final static String PROGRAM_ID = "PROGRAM_ID";
	public final static String IS_PROGRAM = "IS_PROGRAM";
	public final static String IS_DERSPEKTIF = "IS_DERSPEKTIF";
	public final static String COURSE_TYPE = "COURSE_TYPE";
	public final static String IS_ELEARNING = "IS_ELEARNING";
	public final static String IS_OSP = "IS_OSP";
	public final static String IS_SELECTIONGUIDE = "IS_SELECTIONGUIDE";
	public final static String IS_DISC = "IS_DISC";
	public final static String IS_PAPAGEI = "IS_PAPAGEI";
	public final static String ATTENDEE_ID = "ATTENDEE_ID";

	private WebView webView;

	private Long courseId = 0L;
	private Long programId = 0L;
	private Boolean isProgram = false;
	private boolean isDisc = false;
	private Long attendeeId = 0L;

	/**
	 * Result code returned to the caller once the visit was confirmed or the user leaves with the
	 * toolbar back button.
	 */
	public static final int ELEARNING_OK = 123456;

	/**
	 * Reads intent bundle data, notifies the external site visit
	 * and sets up the webview with the given url
	 */
	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);

		// The intent must carry extras; each getExtras() call here would throw if it returned
		// null.
		String url = getIntent().getExtras().getString(WEBVIEW_URL);
		if (getIntent().getExtras().containsKey(COURSE_ID)) {
			courseId = getIntent().getExtras().getLong(COURSE_ID);
		}
		if (getIntent().getExtras().containsKey(PROGRAM_ID)) {
			programId = getIntent().getExtras().getLong(PROGRAM_ID);
		}
		if (getIntent().getExtras().containsKey(ATTENDEE_ID)) {
			attendeeId = getIntent().getExtras().getLong(ATTENDEE_ID);
		}
		if (getIntent().getExtras().containsKey(IS_PROGRAM)) {
			isProgram = getIntent().getExtras().getBoolean(IS_PROGRAM);
		}
		if (getIntent().getExtras().containsKey(IS_DISC)) {
			isDisc = getIntent().getExtras().getBoolean(IS_DISC);
		}

		// Example: courseId 7, programId 3, isProgram false, attendeeId 9 gives
		// ?courseId=7&programId=3&isProgram=false&attendeeId=9; programId 0 and attendeeId 0 drop
		// those two parts.
		if (!isDisc) {
			// Notifies the external site visit
			new NetworkManager(this).call(getResources().getString(R.string.ws_external_site_visit_notify) + "?courseId=" + courseId
					+ ((programId != null && programId > 0) ? "&programId=" + programId : "") + "&isProgram=" + isProgram + (((attendeeId != null) && (attendeeId) != 0L) ? "&attendeeId=" + attendeeId : ""), false, new NetworkListener() {

				@Override
				public void OnResponse(String response) {
					Gson gson = new Gson();
					ExternalSiteVisitNotifyResponse notification = gson.fromJson(response, ExternalSiteVisitNotifyResponse.class);
					// getData is a Boolean, so the null checks prevent unboxing a null; the result
					// is set only for an explicit true.
					if (notification != null && notification.getData() != null && notification.getData()) {
						ALog.d("ExternalSiteVisitNotifyTask", String.valueOf(notification.getData()) + " ");
						setResult(ELEARNING_OK);
					}
				}

				@Override
				public void OnFail(Exception e) {
				}
			}, null);
		}

		findViewById(R.id.frame_toolbar_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The result is set whatever happened to the visit notification.
				setResult(ELEARNING_OK);
				onBackPressed();
			}
		});

		String title = " ";
		// If reading the title fails, the title stays as a single space.
		try {
			title = getIntent().getExtras().getString(WEBVIEW_TITLE);
		} catch (Exception e) {
		}
		TextView textTitle = (TextView) findViewById(R.id.text_toolbar_title);
		Fonts.setTypeface("BOLD", textTitle, getBaseContext());
		textTitle.setText(title);

		webView = (WebView) findViewById(R.id.webview_content);
		webView.setWebViewClient(new WebViewCallback());
		webView.setWebChromeClient(new WebChromeClient());

		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setJavaScriptEnabled(true);

		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		// The 50 percent initial scale works with the wide viewport and overview mode so the page
		// starts zoomed out.
		webView.setInitialScale(50);
		webView.loadUrl(url);

		// Checked in order: any IS_ELEARNING key gives landscape, whatever its value; IS_OSP or
		// IS_SELECTIONGUIDE keys, COURSE_TYPE "COURSERA" or "MIT", or a true IS_DERSPEKTIF or
		// IS_DISC give portrait; otherwise no orientation is requested.
		if (getIntent().getExtras().containsKey(IS_ELEARNING)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			if (getIntent().getExtras().containsKey(IS_OSP) || getIntent().getExtras().containsKey(IS_SELECTIONGUIDE)) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				if (getIntent().getExtras().containsKey(COURSE_TYPE) && (getIntent().getExtras().getString(COURSE_TYPE, "").equals("COURSERA") || getIntent().getExtras().getString(COURSE_TYPE, "").equals("MIT"))) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				} else {
					if (getIntent().getExtras().containsKey(IS_DERSPEKTIF) && getIntent().getExtras().getBoolean(IS_DERSPEKTIF)) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					} else {
						if (getIntent().getExtras().containsKey(IS_DISC) && getIntent().getExtras().getBoolean(IS_DISC)) {
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						}
					}
				}
			}
		}
	}

	private class WebViewCallback extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			System.out.println("!!! At shouldOverrideUrlLoading");

			// Returning false lets the WebView load web links itself.
			if (url.startsWith("http:") || url.startsWith("https:")) {
				return false;
			}

			// Otherwise allow the OS to handle it
			Intent intent = null;
			try {
				// Other schemes are parsed as intent URIs; a parse error leaves intent null, so
				// nothing is launched.
				intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
			} catch (URISyntaxException e) {
			}
			if (intent != null) {
				// Only let web content open browsable activities
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				// The component and selector parsed from the URI are dropped, so the system
				// resolves the target from its action and data.
				intent.setComponent(null);
				intent.setSelector(null);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {

					Log.e("Webview", "App not installed, not redirecting", e);
				}
			}
			// Every non-web URL is reported as handled, so the WebView never tries to load it
			// itself, even when no app opened it.
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			System.out.println("!!! At onPageStarted");
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			System.out.println("!!! At onPageFinished");
		}
	}

	/*
	 * Pauses the webview so that playing media stops when the activity is left.
	 */
	@Override
	public void onPause() {
		super.onPause();
		try {
			// WebView.onPause is invoked through reflection, and any exception from it, including
			// one from a null webView, is ignored.
			Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null).invoke(webView, (Object[]) null);
		} catch (Exception e) {
		}
	}

	/*
	 * Resumes the webview paused in onPause when the activity is shown again.
	 */
	@Override
	public void onResume() {
		super.onResume();
		webView.onResume();
	}

	@Override
	public void onBackPressed() {
		// The current page is replaced with a blank one before the activity goes back.
		webView.loadUrl("about:blank");
		super.onBackPressed();
	}
}
