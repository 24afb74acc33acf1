/*
 * Runs the app's launch screen: it reads an optional push target from the intent extras ("ID" as a
 * digit string, "T" as a type letter), spins a progress wheel on a background thread and checks
 * connectivity. When online it calls the force-update service and hands the parsed reply, or null
 * on failure, to afterForceUpdate; when offline it shows a no-connection view that onRestart
 * retries. playAnimation(boolean) replaces the wheel with a profile image that slides up, and at
 * its end either opens MainActivity or runs checkPushNotification. For a course ("E") or program
 * ("P") target, checkPushNotification fetches that single item and opens its detail screen, or
 * first loads the main object via callMainObjectFromPushNotification when App has none.
 */
package com.sysabex.akademi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sysabex.akademi.gson.EgitimOnlyResponseDeserializer;
import com.sysabex.akademi.gson.MainObjectResponseDeserializer;
import com.sysabex.akademi.gson.ProgramOnlyResponseDeserializer;
import com.sysabex.akademi.httpclient.NetworkManager;
import com.sysabex.akademi.listeners.NetworkListener;
import com.sysabex.akademi.models.EgitimOnlyResponse;
import com.sysabex.akademi.models.MainObjectResponse;
import com.sysabex.akademi.models.ProgramOnlyResponse;
import com.sysabex.akademi.models.UpdateReferenceResponse;
import com.sysabex.akademi.notification.NotificationUtils;
import com.sysabex.akademi.progressbar.ProgressWheel;
import com.sysabex.akademi.util.Fonts;
import com.sysabex.akademi.util.GaUtil;
import com.sysabex.akademi.util.PrefsUtil;

import java.util.Date;

/**
 * Shows splash screen animation
 * @see ProgressWheel
 *
 */
public class SplashActivity extends BaseActivity {
	private ProgressWheel progressWheel;
	private Thread progressThread;
	/**
	 * Read in a loop by the wheel thread and written by stopAnimation on another thread; volatile
	 * so the loop sees the change without locking.
	 */
	private volatile boolean animationPlaying = true;
	/**
	 * Zero means there is no push target; both checkPushNotification and the end of the slide
	 * animation branch on this value.
	 */
	private long courseId = 0;
	/**
	 * Becomes null when the bundle has no "T" key; "E".equals(null) and "P".equals(null) are
	 * false, so a null type falls through to goToMain.
	 */
	private String type = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String courseIdString = bundle.getString("ID");
			// Only non-empty all-digit strings are parsed, e.g. "42" gives 42, while "" or "12a"
			// leave courseId at 0.
			if (!TextUtils.isEmpty(courseIdString) && TextUtils.isDigitsOnly(courseIdString)) {
				courseId = Long.valueOf(courseIdString);
			}
			type = bundle.getString("T");
		}

		progressWheel = (ProgressWheel) findViewById(R.id.progresswheel_splash);		
		// The wheel starts before init so it is already spinning while the force-update request
		// runs.
		playAnimation();

		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears notifications when returning to app
		NotificationUtils.clearNotifications(this);
		// The wheel thread ended in onPause spins again.
		if (progressThread == null) {
			// After onCreate the thread field is already set, so the first onResume does not start
			// a second thread; only a resume that follows onPause does.
			playAnimation();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Interrupting wakes the thread's sleep, whose InterruptedException makes run return;
		// clearing the field is what lets onResume restart it.
		if (progressThread != null) {
			progressThread.interrupt();
			progressThread = null;
		}
	}

	/**
	 * Shows internet connection warning or start the application
	 * Calls the force update service
	 */
	private void init() {
		View splashView = findViewById(R.id.relative_container);
		View noConnectionView = findViewById(R.id.relative_no_connection_container);

		if (NetworkManager.isConnected(this)) {
			splashView.setVisibility(View.VISIBLE);
			noConnectionView.setVisibility(View.GONE);

			// Start time of the force-update request, used to log its duration with GaUtil.
			final long time = System.currentTimeMillis();
			new NetworkManager(this).call(getString(R.string.ws_force_update), false, new NetworkListener() {

				@Override
				public void OnResponse(String response) {
					long totalTime = System.currentTimeMillis() - time;
					GaUtil.logTime(SplashActivity.this, "forceUpdate.json", totalTime);

					Gson gson = new Gson();
					UpdateReferenceResponse updateReferenceResponse = gson.fromJson(response, UpdateReferenceResponse.class);

					afterForceUpdate(updateReferenceResponse);
				}

				// A failed check goes on as one that found no update.
				@Override
				public void OnFail(Exception e) {
					afterForceUpdate(null);
				}

			}, null);

			// The last-update time is stored unconditionally in the connected branch, whether or
			// not the check succeeds.
			PrefsUtil.setLastUpdate(this, new Date().getTime());
		} else {
			splashView.setVisibility(View.GONE);
			noConnectionView.setVisibility(View.VISIBLE);
			
			// Fonts are applied to the no-connection texts only when that view is shown.
			Fonts.setTypeface("BOLD", (TextView)findViewById(R.id.text_no_connection_title), getBaseContext());
			Fonts.setTypeface("BOLD", (TextView)findViewById(R.id.text_no_connection), getBaseContext());
		}
	}

	/**
	 * Checks push notification and directs user to appropriate page
	 * Calls the egitim only service
	 * Calls the program only service
	 */
	private void checkPushNotification() {
		// No push target, so the user goes straight to MainActivity.
		if (courseId == 0) {
			goToMain();
		} else {
			if ("E".equals(type)) {
				// A course detail is fetched only once the main object exists; otherwise the main
				// object is loaded first. Example: ID "15", T "E" requests
				// ws_egitim_only?courseId=15, with &tabletSize=true appended on tablets.
				if (App.getMainObject() != null) {
					String url = getString(R.string.ws_egitim_only) + "?courseId=" + courseId;

					if (getResources().getBoolean(R.bool.isTablet)) {
						url += "&tabletSize=true";
					}

					new NetworkManager(this).call(url, false, new NetworkListener() {

						@Override
						public void OnResponse(String response) {
							GsonBuilder gsonBuilder = new GsonBuilder();
							gsonBuilder.registerTypeAdapter(EgitimOnlyResponse.class, new EgitimOnlyResponseDeserializer());
							Gson gson = gsonBuilder.create();

							EgitimOnlyResponse egitimOnlyResponse = gson.fromJson(response, EgitimOnlyResponse.class);
							// EgitimDetayActivity opens only when the response, its data and its
							// current course are all present; any missing part sends the user to
							// MainActivity.
							if (egitimOnlyResponse != null && egitimOnlyResponse.getData() != null && egitimOnlyResponse.getData().getCurrentCourse() != null) {
								// This local shadows the courseId field and holds the id returned
								// by the server, not the one from the push extras.
								Long courseId = egitimOnlyResponse.getData().getCurrentCourse().getId();

								Intent intent = new Intent(SplashActivity.this, EgitimDetayActivity.class);
								intent.putExtra("isFromPushNotification", true);
								intent.putExtra("EGITIM_ONLY_OBJECT", egitimOnlyResponse.getData());
								intent.putExtra("ATTENDEE_ID", 0L);
								intent.putExtra("courseId", courseId);
								// NEW_TASK with CLEAR_TASK empties the task so back cannot return
								// to the splash; the zero transition removes the switch animation.
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
								startActivity(intent);
								finish();
								overridePendingTransition(0, 0);
							} else {
								goToMain();
							}
						}

						@Override
						public void OnFail(Exception e) {						
						}

					}, getString(R.string.error_getegitimonlytask));
				} else {
					callMainObjectFromPushNotification();
				}
			} else if ("P".equals(type)) {
				if (App.getMainObject() != null) {
					// For a program push, the same numeric ID extra is sent as programId.
					String url = getString(R.string.ws_program_only) + "?programId=" + courseId;

					if (getResources().getBoolean(R.bool.isTablet)) {
						url += "&tabletSize=true";
					}

					new NetworkManager(SplashActivity.this).call(url, false, new NetworkListener() {

						@Override
						public void OnResponse(String response) {
							GsonBuilder gsonBuilder = new GsonBuilder();
							gsonBuilder.registerTypeAdapter(ProgramOnlyResponse.class, new ProgramOnlyResponseDeserializer());
							Gson gson = gsonBuilder.create();

							ProgramOnlyResponse programOnlyResponse = gson.fromJson(response, ProgramOnlyResponse.class);

							if (programOnlyResponse != null) {
								// A reply whose result is not successful sends the user to
								// MainActivity instead of the program screen.
								if (!programOnlyResponse.getResult().isSuccess()) {
									goToMain();
								} else {
									if (programOnlyResponse.getData() != null && programOnlyResponse.getData().getProgramSummary() != null && programOnlyResponse.getData().getCurrentCourse() != null) {
										Intent intent = new Intent(SplashActivity.this, ProgramDetayActivity.class);
										intent.putExtra("isFromPushNotification", true);
										intent.putExtra("PROGRAM_ONLY_OBJECT", programOnlyResponse.getData());
										intent.putExtra("COURSE_OBJECT", programOnlyResponse.getData().getCurrentCourse());
										intent.putExtra("VIDEO_ID", programOnlyResponse.getData().getVideoId());
										intent.putExtra("ATTENDEE_ID", 0L);
										intent.putExtra("programSummaryId", programOnlyResponse.getData().getProgramSummary().getId());
										intent.putExtra("courseId", programOnlyResponse.getData().getCurrentCourse().getId());

										// The first intro is attached only when its ribbon type is
										// not "PREVIEW".
										if (programOnlyResponse.getData().getProgramSummary().getIntros() != null && programOnlyResponse.getData().getProgramSummary().getIntros().size() > 0 && !programOnlyResponse.getData().getProgramSummary().getIntros().get(0).getIntroRibonType().equals("PREVIEW")) {
											intent.putExtra("INTRO_OBJECT", programOnlyResponse.getData().getProgramSummary().getIntros().get(0));
										}

										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
										startActivity(intent);
										finish();
										overridePendingTransition(0, 0);
									} else {
										goToMain();
									}
								}
							} else {
								goToMain();
							}
						}

						@Override
						public void OnFail(Exception e) {						
						}
					}, getString(R.string.error_getprogramonlytask));

				} else {
					callMainObjectFromPushNotification();
				}
			} else {
				// Any type other than "E" or "P" goes to MainActivity.
				goToMain();
			}
		}
	}

	/**
	 * Opens MainActivity with PLAY_FLIP_ANIMATION set, clears the task and finishes the splash so
	 * it is not on the back stack.
	 */
	private void goToMain() {
		Log.d("Sysabex Akademi", "SplashActivity --> MainActivity: " + new Date());
		Intent intent = new Intent(SplashActivity.this, MainActivity.class);
		intent.putExtra("PLAY_FLIP_ANIMATION", true);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
		overridePendingTransition(0, 0);
	}

	/**
	 * Loads the main object when a push target arrives before App holds one; the parsed result
	 * goes to afterGetMain.
	 */
	private void callMainObjectFromPushNotification() {
		final long time = System.currentTimeMillis();
		
		String url = getString(R.string.ws_main);

		if (getResources().getBoolean(R.bool.isTablet)) {
			// "?" is used here because the main URL carries no other query parameters, unlike the
			// "&" used after courseId or programId.
			url += "?tabletSize=true";
		}

		new NetworkManager(SplashActivity.this).call(url, false, new NetworkListener() {

			@Override
			public void OnResponse(String response) {
				long totalTime = System.currentTimeMillis() - time;
				GaUtil.logTime(SplashActivity.this, "main.json", totalTime);
				
				GsonBuilder gsonBuilder = new GsonBuilder();
				gsonBuilder.registerTypeAdapter(MainObjectResponse.class, new MainObjectResponseDeserializer());
				Gson gson = gsonBuilder.create();

				// The raw JSON is saved to preferences before it is parsed.
				PrefsUtil.setMainObject(SplashActivity.this, response);

				MainObjectResponse mainObjectResponse = gson.fromJson(response, MainObjectResponse.class);
				afterGetMain(mainObjectResponse);
			}

			@Override
			public void OnFail(Exception e) {					
			}
		}, getResources().getString(R.string.error_getmainobjecttask));
	}

	/**
	 * Retries init only when the no-connection view is showing, the splash is hidden and the
	 * network is now up; otherwise a restart changes nothing.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		View splashView = findViewById(R.id.relative_container);
		View noConnectionView = findViewById(R.id.relative_no_connection_container);

		if (noConnectionView.getVisibility() == View.VISIBLE) {
			if (splashView.getVisibility() == View.GONE) {
				if (NetworkManager.isConnected(this)) {
					init();
				}
			}
		}
	}

	/**
	 * Stops logo splash animation
	 */
	public void stopAnimation() {
		// The wheel loop stops at its next check, at most about 10 ms later; the flag is never set
		// back to true, so a thread started later by onResume exits at once.
		animationPlaying = false;
	}
	
	private void playAnimation() {
		// Advances the wheel about every 10 ms, roughly 100 steps per second, on a background
		// thread until stopAnimation is called or onPause interrupts it.
		Runnable progressThreadRunnable = new Runnable() {

			@Override
			public void run() {
				while (animationPlaying) {
					if (progressWheel != null) {
						progressWheel.incrementProgress();
					}
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						return;
					}
				}
			}

		};
		progressThread = new Thread(progressThreadRunnable);
		progressThread.start();
	}

	/**
	 * Ends progress wheel animation and starts profile moving animation
	 */
	@SuppressLint("NewApi")
	public void playAnimation(final boolean openMainActivity) {
		// Hides the progress wheel container and shows the profile image container that is about
		// to slide.
		findViewById(R.id.frame_progress_container).setVisibility(View.GONE);
		View imageProfileContainer = findViewById(R.id.frame_moving_profile_image_container);
		imageProfileContainer.setVisibility(View.VISIBLE);

		View imageProfileMask = findViewById(R.id.image_profile_mask);
		// The profile mask is shown only when App.getUser_2() returns a value.
		if (App.getUser_2() != null) {
			imageProfileMask.setVisibility(View.VISIBLE);
		} else {
			imageProfileMask.setVisibility(View.GONE);
		}

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		// Half of 45dp (22.5dp) converted to pixels and subtracted from the screen centre. Example
		// at density 2 on 1080x1920: 45 px, so centeredX is 495 and centeredY is 915, and the
		// target of 7.5dp is 15 px.
		int converted45dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45f / 2, getResources().getDisplayMetrics());
		int centeredX = (displaymetrics.widthPixels / 2) - converted45dp;
		int centeredY = (displaymetrics.heightPixels / 2) - converted45dp;
		int target = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15f / 2, App.getInstance().getResources().getDisplayMetrics());

		// The X values are equal, so the image only moves up, from centeredY to target, over 1000
		// ms; fill-after keeps it at the end position.
		TranslateAnimation anim = new TranslateAnimation(centeredX, centeredX, centeredY, target);
		anim.setDuration(1000);
		anim.setFillEnabled(true);
		anim.setFillAfter(true);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {					
			}

			@Override
			public void onAnimationRepeat(Animation animation) {					
			}

			@Override
			public void onAnimationEnd(Animation animation) {	
				// Navigation happens only when the caller asked for it; without a push target it
				// goes to MainActivity, otherwise it handles the push.
				if (openMainActivity) {
					if (courseId == 0) {
						goToMain();
					} else {
						checkPushNotification();
					}
				}
			}
		});
		imageProfileContainer.startAnimation(anim);		
	}
}
