/*
 * Builds and runs the home screen: a toolbar profile photo, a banner carousel that can start with
 * an inline Adform ad, a strip of category tiles, a search box with keyword history, an optional
 * voice-assistant button, and swipe rows of course lists read from App.getMainObject(). onCreate
 * builds the fixed parts once through initScreen, and onResume rebuilds the swipe rows each time
 * the screen returns, so lists changed by pulltoRefreshData or by other screens show up.
 * performSearch keeps a most-recent-first keyword list of at most five in a private file through
 * loadArray and saveArray, then opens the results screen. Banner taps open a web view or fetch a
 * course or program and open its detail screen.
 */
package com.sysabex.akademi;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adform.sdk.network.entities.AdformEnum;
import com.adform.sdk.pub.views.AdInline;
import com.adform.sdk.utils.SmartAdSize;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.picasso.Picasso;
import com.sysabex.akademi.enums.BannerContentType;
import com.sysabex.akademi.enums.SysabexDialogType;
import com.sysabex.akademi.gson.EgitimOnlyResponseDeserializer;
import com.sysabex.akademi.gson.ProgramOnlyResponseDeserializer;
import com.sysabex.akademi.httpclient.NetworkManager;
import com.sysabex.akademi.listeners.NetworkListener;
import com.sysabex.akademi.models.Banner;
import com.sysabex.akademi.models.Category;
import com.sysabex.akademi.models.EgitimOnlyResponse;
import com.sysabex.akademi.models.ProgramOnlyResponse;
import com.sysabex.akademi.models.PulltoRefreshListResponse;
import com.sysabex.akademi.pulltorefresh.PullRefreshLayout;
import com.sysabex.akademi.swipe.CategoryScrollView;
import com.sysabex.akademi.swipe.LoaderImageViewFit;
import com.sysabex.akademi.swipe.PageControl;
import com.sysabex.akademi.swipe.SwipeView;
import com.sysabex.akademi.util.Fonts;
import com.sysabex.akademi.util.GaUtil;
import com.sysabex.akademi.util.ListenableScrollView;
import com.sysabex.akademi.util.PrefsUtil;
import com.sysabex.akademi.util.SwipeUtil;
import com.sysabex.akademi.util.TaskUtil;
import com.sysabex.akademi.util.SysabexDialog;
import com.sysabex.akademi.util.SysabexProgress;
import com.sysabex.akademi.util.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedList;

public class MainActivity extends MenuActivity {

	/**
	 * Set to the newest MainActivity in onCreate; being static, it keeps that reference until the
	 * next onCreate replaces it.
	 */
	public static Activity instance;

	/**
	 * Intent extra read in onCreate; when present and true, an error dialog with the session
	 * message is shown over the home screen.
	 */
	private static final String SESSION_EXPIRED = "SESSION_EXPIRED";

	/**
	 * Only the presence of this extra key is checked, not its value; playFlipAnimation returns at
	 * once without it.
	 */
	public static final String PLAY_FLIP_ANIMATION = "PLAY_FLIP_ANIMATION";

	/**
	 * Request code checked in onActivityResult; a RESULT_OK for it reruns the pull-to-refresh
	 * task.
	 */
	public static final int IS_FROM_SURVEY = 1300;

	/**
	 * Shown at the start of initAd and dismissed at the end of initBanners, so it covers banner
	 * setup, including the wait for an ad callback.
	 */
	private SysabexProgress progressBar;
	private PullRefreshLayout pullRefreshLayout;
	private Context context;

	private ImageView profileMask;

	/**
	 * Stays null unless the microphone showcase is built in initScreen; the microphone click hides
	 * it if it is still showing.
	 */
	private ShowcaseView showcaseView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initializeLeftMenu and every findViewById below, which all
		// look up views in it.
		setContentView(R.layout.activity_main);

		super.initializeLeftMenu();
		instance = this;
		context = this;

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey(SESSION_EXPIRED) && bundle.getBoolean(SESSION_EXPIRED)) {
				SysabexDialog dialog = new SysabexDialog(this, SysabexDialogType.HATA);
				dialog.setMessage(getString(R.string.error_session));
				dialog.show();
			}
		}

		progressBar = new SysabexProgress();

		profileMask = (ImageView) findViewById(R.id.image_toolbar_profile_mask);
		// The toolbar mask shows only when App.getUser_2() returns a value; refreshProfileImage
		// repeats the same check.
		if (App.getUser_2() != null)
			profileMask.setVisibility(View.VISIBLE);
		else
			profileMask.setVisibility(View.GONE);

		// The flag is compared ignoring case, so "NO" also hides the microphone. It must be read
		// before initScreen, which reads showMicrophone to decide visibility and whether to build
		// the showcase.
		if (Utils.getPageManagerString(getString(R.string.sesliasistan_android_visible)).equalsIgnoreCase("no")) {
			showMicrophone = false;
		}

		// Builds the screen once. The swipe rows are filled later in onResume, which relies on
		// pullRefreshLayout having been found here.
		initScreen();

		// Get tracker.
		((App) getApplication()).getDefaultTracker();

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with reportActivityStop in onStop, so analytics sees each visible period of this
		// screen.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mAdInline != null) {
			mAdInline.onResume();
		}
		// Rebuilds every swipe row on each resume, including the first, so the rows read
		// App.getMainObject() as it stands at that moment.
		initSwipes();
	}

	@Override
	protected void onPause() {
		// Stops the spinner so a refresh still in progress does not leave it running when the
		// screen comes back.
		if (pullRefreshLayout != null)
			pullRefreshLayout.setRefreshing(false);
		if (mAdInline != null) {
			mAdInline.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (mAdInline != null) {
			// Releases the ad view before the activity goes away; mAdInline is null when initAd
			// never ran.
			mAdInline.destroy();
		}
		super.onDestroy();
	}

	@SuppressWarnings("deprecation")
	private void initScreen() {

		TextView title = (TextView) findViewById(R.id.text_toolbar_title);
		title.setVisibility(View.GONE);
		// The title is hidden but still gets the bold font, so showing it later needs no extra
		// setup.
		Fonts.setTypeface("BOLD", title, getBaseContext());

		refreshProfileImage();

		// The banner area shows only when the main object exists, its banner flag is on and it has
		// at least one native banner; initBanners relies on that non-empty list.
		if (App.getMainObject() != null && App.getMainObject().isShowBanner()
				&& App.getMainObject().getNativeBanners() != null
				&& App.getMainObject().getNativeBanners().size() > 0) {
			initAd(App.getMainObject().getNativeBanners());
		} else
			findViewById(R.id.bannerLayout).setVisibility(View.GONE);

		initKategorilerScrollView();

		// Used only as a focus target: moving focus to it takes focus from the search box, which
		// fires the focus listener below and swaps the icons back.
		final EditText clear_search_focus = (EditText) findViewById(R.id.clear_search_focus);

		final EditText searchKeywordTxt = (EditText) findViewById(R.id.main_search);
		Fonts.setTypeface("REGULAR", searchKeywordTxt, getBaseContext());
		final ImageView searchDelete = (ImageView) findViewById(R.id.main_search_close);

		final ImageButton microphone = (ImageButton) findViewById(R.id.microphone);
		if (showMicrophone) {
			microphone.setVisibility(View.VISIBLE);
			// Stays 0 if the package lookup throws, so the showcase check below still gets a
			// value.
			int versionCode = 0;
			try {
				versionCode = getPackageManager().getPackageInfo("com.sysabex.akademi", 0).versionCode;
			} catch (Exception e) {
			}

			// The mark is written before the showcase is built, keyed by versionCode, so it shows
			// only when PrefsUtil reports no mark for that code.
			if (!PrefsUtil.getSesliAsistanShowCase(MainActivity.this, versionCode)) {
				PrefsUtil.setSesliAsistanShowCase(MainActivity.this, versionCode);

				showcaseView = new ShowcaseView.Builder(MainActivity.this)
						.setTarget(new ViewTarget(R.id.microphone, MainActivity.this)).withMaterialShowcase()
						.setContentText(getString(R.string.sesliAsistanShowcaseView)).hideOnTouchOutside().build();
				// Keeps the text under the microphone instead of letting the library choose its
				// position.
				showcaseView.forceTextPosition(ShowcaseView.BELOW_SHOWCASE);
				showcaseView.setDetailTextAlignment(Layout.Alignment.ALIGN_CENTER);
				showcaseView.show();
			}

		} else {
			microphone.setVisibility(View.GONE);
		}

		searchDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Utils.hideKeyboard(getInstance());
				searchKeywordTxt.setText("");
				// Clearing alone leaves focus in the box; moving focus away hides the delete icon
				// and brings the microphone back.
				clear_search_focus.requestFocus();
			}
		});
		searchKeywordTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				// While the box has focus the delete icon takes the microphone's place; the
				// microphone is touched only when showMicrophone is on, so a hidden one stays
				// hidden.
				if (hasFocus) {

					if (showMicrophone) {
						microphone.setVisibility(View.GONE);
					}
					searchDelete.setVisibility(View.VISIBLE);
				} else {
					searchDelete.setVisibility(View.GONE);
					if (showMicrophone) {
						microphone.setVisibility(View.VISIBLE);
					}
				}
			}
		});

		searchKeywordTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Searches only on the keyboard's search action with at least two characters. For
				// "a" the method returns false and the keyboard's default handling runs; returning
				// true consumes the action.
				if ((actionId == EditorInfo.IME_ACTION_SEARCH) && searchKeywordTxt.getText() != null
						&& searchKeywordTxt.getText().toString().length() > 1) {
					Utils.hideKeyboard(getInstance());
					performSearch(searchKeywordTxt.getText().toString());
					return true;
				}
				return false;
			}
		});

		microphone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Dismisses the hint first so it does not stay over the voice screen.
				if (showcaseView != null && showcaseView.isShowing())
					showcaseView.hide();
				
				// Connectivity is checked before the permission step, so the voice screen opens
				// only online; offline only a message dialog appears.
				if (NetworkManager.isConnected(view.getContext()))
					askForPermissionMicrophone();
				else {
					SysabexDialog dialog = new SysabexDialog(context);
					dialog.setMessage(context.getString(R.string.internetiKontrolEt));
					dialog.show();
				}
			}
		});

		pullRefreshLayout = (PullRefreshLayout) findViewById(R.id.pulltorefresh_main);
		pullRefreshLayout.setRefreshStyle(3);
		pullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The refresh work is handed to TaskUtil; pulltoRefreshData stops the spinner once
				// it is given a response.
				TaskUtil.pullToRefreshTask(MainActivity.this, pullRefreshLayout);
			}
		});

		// Runs last, after refreshProfileImage has made the toolbar photo container visible; the
		// flip hides that container and then reveals it again.
		playFlipAnimation();

	}

	/**
	 * Moves the keyword to the front of the saved history, then opens the results screen. With
	 * history [b, c, a], searching a gives [a, b, c]. A new x on [b, c, a] gives [x, b, c, a].
	 * With five entries [a, b, c, d, e], x gives [x, a, b, c, d], dropping the oldest.
	 */
	private void performSearch(String keyword) {

		ArrayList<String> keyWords = loadArray();
		if (keyWords.contains(keyword)) {
			keyWords.remove(keyword);
			Deque<String> stack = new LinkedList<String>();
			stack.addFirst(keyword);
			stack.addAll(keyWords);
			keyWords.clear();
			keyWords.addAll(stack);
		} else {

			// The file is written only here, one entry at a time, so the list reaches five and
			// never grows past it.
			if (keyWords.size() != 5) {
				Deque<String> stack = new LinkedList<String>();
				stack.addFirst(keyword);
				stack.addAll(keyWords);
				keyWords.clear();
				keyWords.addAll(stack);
			} else {
				Deque<String> stack = new LinkedList<String>();
				stack.addAll(keyWords);
				stack.removeLast();
				stack.addFirst(keyword);
				keyWords.clear();
				keyWords.addAll(stack);
			}
		}
		// The whole list is rewritten each time, so the file always holds the current order.
		saveArray(keyWords);

		GaUtil.logSearch(this, "ui_search_action", keyword);

		Intent intent = new Intent(getBaseContext(), AramaSonucuListActivity.class);
		// Passed under the extra key "null", together with flags the results screen reads for its
		// menu button and search mode.
		intent.putExtra("null", keyword);
		intent.putExtra("SHOW_MENU_BUTTON", true);
		intent.putExtra("GSA_SEARCH", false);
		intent.putExtra("FROM_SEARCH", true);
		startActivity(intent);
		// Zero for both animations switches screens with no transition; the other screen launches
		// in this class do the same.
		overridePendingTransition(0, 0);

	}

	/**
	 * Reads the int count written by saveArray, then that many UTF strings. Any exception, such as
	 * a missing file before the first search, ends the read and returns what was read so far,
	 * which may be empty.
	 */
	private ArrayList<String> loadArray() {
		ArrayList<String> keyWords = new ArrayList<String>();
		try (FileInputStream fis = this.openFileInput("lines.txt");
			 DataInputStream dis = new DataInputStream(fis)) {
			int currentSize = dis.readInt();
			for (int i = 0; i < currentSize; i++) {
				keyWords.add(dis.readUTF());
			}
		} catch (Exception e) {

		}
		return keyWords;
	}

	/**
	 * Writes the count first so loadArray knows how many strings follow. The file is private to
	 * the app; an IOException leaves the file cut short where the write stopped.
	 */
	private void saveArray(ArrayList<String> keyWords) {
		try (FileOutputStream fos = this.openFileOutput("lines.txt", Context.MODE_PRIVATE);
			 DataOutputStream dos = new DataOutputStream(fos)) {
			dos.writeInt(keyWords.size());
			for (String line : keyWords) {
				dos.writeUTF(line);
			}
			dos.flush();
		} catch (IOException e) {
		}
	}

	/**
	 * Stops the spinner first, so a null response or null data only ends the refresh. Otherwise it
	 * stores both lists in App.getMainObject(), which must not be null here, and rebuilds those
	 * two rows. The purchased row uses getPurchasedList here, while initSwipes uses
	 * getViewablePurchasedList on the next resume.
	 */
	public void pulltoRefreshData(PulltoRefreshListResponse response) {
		pullRefreshLayout.setRefreshing(false);

		if (response != null && response.getData() != null) {
			App.getMainObject().setAppointedList(response.getData().getAppointedList());
			App.getMainObject().setPurchasedList(response.getData().getPurchasedList());
			SwipeUtil.initSwipe(MainActivity.this, App.getMainObject().getAppointedList(),
					getString(R.string.size_atanan_egitimler), R.id.frame_size_atanan_egitimler,
					getSizeAtananOnClickListener());
			SwipeUtil.initSwipe(MainActivity.this, App.getMainObject().getPurchasedList(),
					getString(R.string.satin_alinan_egitimler), R.id.frame_satin_alinan_egitimler,
					getSatinAlinanOnClickListener());
		}
	}

	/**
	 * Shows the large static profile image, hides the toolbar one, then flips from the first to
	 * the second. The mask on each follows whether App.getUser_2() returns a value.
	 */
	private void playFlipAnimation() {
		if (getIntent() == null || getIntent().getExtras() == null
				|| !getIntent().getExtras().containsKey(PLAY_FLIP_ANIMATION))
			return;

		final View staticImageContainer = findViewById(R.id.frame_static_profile_image_container);
		final View toolbarImageContainer = findViewById(R.id.frame_toolbar_profile_image_container);
		staticImageContainer.setVisibility(View.VISIBLE);
		toolbarImageContainer.setVisibility(View.GONE);

		final View imageProfileMask = findViewById(R.id.image_profile_mask);
		if (App.getUser_2() != null) {
			profileMask.setVisibility(View.VISIBLE);
			imageProfileMask.setVisibility(View.VISIBLE);
		} else {
			imageProfileMask.setVisibility(View.GONE);
			profileMask.setVisibility(View.GONE);
		}

		playFlipAnimation(staticImageContainer, toolbarImageContainer);
	}

	/**
	 * Two-stage horizontal flip. After a 250 ms delay, viewToClose shrinks in X from 1 to 0 about
	 * its center over 250 ms. When that ends, it is removed and viewToOpen grows in X from 0 to 1
	 * over 250 ms, so the whole flip takes about 750 ms.
	 */
	private void playFlipAnimation(final View viewToClose, final View viewToOpen) {
		// Arguments are from-X 0, to-X 1, with Y fixed at 1, and the pivot at half the view's own
		// width and height, so it opens from the middle outwards.
		final ScaleAnimation showAnimation = new ScaleAnimation(0f, 1f, 1f, 1f, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		showAnimation.setDuration(250L);
		showAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@SuppressLint("NewApi")
			@SuppressWarnings("deprecation")
			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});

		final ScaleAnimation hideAnimation = new ScaleAnimation(1f, 0f, 1f, 1f, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		hideAnimation.setDuration(250L);
		hideAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@SuppressLint("NewApi")
			@SuppressWarnings("deprecation")
			@Override
			public void onAnimationEnd(Animation animation) {
				// Visibility swaps only after the hide ends, so both views are never shown at once
				// during the flip.
				viewToClose.setVisibility(View.GONE);
				viewToOpen.setVisibility(View.VISIBLE);
				viewToOpen.startAnimation(showAnimation);
			}
		});

		// The offset delays the hide by 250 ms, so the flip starts after the screen has appeared.
		hideAnimation.setStartOffset(250L);
		viewToClose.startAnimation(hideAnimation);
	}

	/**
	 * The assigned, purchased and segment rows are built only when App.getUser_2() returns a
	 * value; otherwise they are emptied and hidden. The popular and new rows are always built.
	 */
	private void initSwipes() {

		if (App.getUser_2() != null) {
			// size'a atanan egitimler

			SwipeUtil.initSwipe(MainActivity.this, App.getMainObject().getAppointedList(),
					getString(R.string.size_atanan_egitimler), R.id.frame_size_atanan_egitimler,
					getSizeAtananOnClickListener());

			SwipeUtil.initSwipe(MainActivity.this, App.getMainObject().getViewablePurchasedList(),
					getString(R.string.satin_alinan_egitimler), R.id.frame_satin_alinan_egitimler,
					getSatinAlinanOnClickListener());

			SwipeUtil.initSwipe(MainActivity.this, App.getMainObject().getSegmentContents(),
					getString(R.string.size_ozel_egitimler), R.id.frame_size_ozel_egitimler,
					getSizeOzelOnClickListener());

		} else {
			clearView(R.id.frame_size_atanan_egitimler);
			clearView(R.id.frame_satin_alinan_egitimler);
			clearView(R.id.frame_size_ozel_egitimler);
		}

		SwipeUtil.initSwipe(MainActivity.this, App.getMainObject().getPopularContents(),
				getString(R.string.populer_egitimler), R.id.frame_populer_egitimler, getPopulerEgitimlerOnClickListener());

		SwipeUtil.initSwipe(MainActivity.this, App.getMainObject().getUpdatedContents(),
				getString(R.string.yeni_egitimler), R.id.frame_yeni_egitimler, getYeniEgitimlerOnClickListener());

		// Pull-to-refresh is enabled only under the same condition, since the refresh updates only
		// the user-specific lists.
		pullRefreshLayout.setEnabled(App.getUser_2() != null);

	}

	private void clearView(int viewId) {
		FrameLayout mainContainer = (FrameLayout) findViewById(viewId);
		// Children are removed as well as hidden, so an earlier row's content does not return if
		// the frame is shown again.
		mainContainer.removeAllViews();
		mainContainer.setVisibility(View.GONE);
	}

	/**
	 * Each listener factory opens a list screen without the menu button. The assigned and
	 * purchased ones use EgitimListActivity with a SHOW_ flag; the others use
	 * SortfieldListActivity with a SORTFIELD value.
	 */
	private View.OnClickListener getSizeAtananOnClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getBaseContext(), EgitimListActivity.class);
				intent.putExtra("SHOW_APPOINTED", true);
				intent.putExtra("NO_MENU_BUTTON", true);
				startActivity(intent);
				overridePendingTransition(0, 0);
			}
		};
	}

	private View.OnClickListener getSizeOzelOnClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getBaseContext(), SortfieldListActivity.class);
				intent.putExtra("SORTFIELD", "segment");
				intent.putExtra("NO_MENU_BUTTON", true);
				startActivity(intent);
				overridePendingTransition(0, 0);
			}
		};
	}

	/**
	 * Called from initScreen and onRestart. If there is no profileImg but there is a URL, it
	 * prefixes the URL to match the current base and loads it. If profileImg is set, it loads the
	 * URL as is. If neither is set, it shows the placeholder view instead of the photo and mask.
	 */
	private void refreshProfileImage() {
		View staticImageContainer = findViewById(R.id.frame_toolbar_profile_image_container);
		staticImageContainer.setVisibility(View.VISIBLE);

		final CircleImageView photoView = (CircleImageView) findViewById(R.id.image_toolbar_profile_photo);
		photoView.setVisibility(View.VISIBLE);

		if (App.getUser_2() != null)
			profileMask.setVisibility(View.VISIBLE);
		else
			profileMask.setVisibility(View.GONE);

        // The placeholder starts hidden each time, so it appears only in the final branch.
        ImageView noPhotoView = (ImageView) findViewById(R.id.image_toolbar_profile_nophoto);
        noPhotoView.setVisibility(View.GONE);
		if (App.getUser_2() != null) {

			if (App.getUser_2().getProfileImg() == null && App.getUser_2().getProfileImgUrl() != null) {
				String profileImgUrl = App.getUser_2().getProfileImgUrl();

				// On the test or bugfix base, the test image prefix is added unless the URL
				// already starts with it. On the stable base it is always added. The preprod and
				// production bases add their own prefix unless it is already present. Any other
				// base leaves the URL unchanged.
				if ((NetworkManager.BASE_URL.equals(getString(R.string.address_test))
                        && !profileImgUrl.startsWith(getString(R.string.shtestimg_sysabex)))
                        || (NetworkManager.BASE_URL.equals(getString(R.string.bugfixmobil_sysabex))
                        && !profileImgUrl.startsWith(getString(R.string.shtestimg_sysabex)))
                        || NetworkManager.BASE_URL.equals(getString(R.string.address_stable)))
					profileImgUrl = getString(R.string.shtestimg_sysabex) + App.getUser_2().getProfileImgUrl();
                else if (NetworkManager.BASE_URL.equals(getString(R.string.address_preprod))
                            && !profileImgUrl.startsWith(getString(R.string.shprpimg_sysabex)))
                    profileImgUrl = getString(R.string.shprpimg_sysabex) + App.getUser_2().getProfileImgUrl();
                else if (NetworkManager.BASE_URL.equals(getString(R.string.address_prod))
                        && !profileImgUrl.startsWith(getString(R.string.sturkcell_url)))
                    profileImgUrl = getString(R.string.sturkcell_url) + App.getUser_2().getProfileImgUrl();

				// The mask is shown again on success; on error the photo view and mask keep the
				// state set above.
				Picasso.with(MainActivity.this).load(profileImgUrl).into(photoView, new com.squareup.picasso.Callback() {
					@Override
					public void onSuccess() {
						profileMask.setVisibility(View.VISIBLE);
					}

					@Override
					public void onError() {

					}
				});
			} else if (App.getUser_2().getProfileImg() != null) {

				// This branch loads getProfileImgUrl without any prefix.
				Picasso.with(MainActivity.this).load(App.getUser_2().getProfileImgUrl()).into(photoView,
						new com.squareup.picasso.Callback() {
							@Override
							public void onSuccess() {
								profileMask.setVisibility(View.VISIBLE);
							}

							@Override
							public void onError() {

							}
						});
			}
            else if (App.getUser_2().getProfileImg() == null) {
                // With no image and no URL, only the placeholder remains visible.
                photoView.setVisibility(View.GONE);
                profileMask.setVisibility(View.GONE);
                noPhotoView.setVisibility(View.VISIBLE);
            }
		}

	}

	private View.OnClickListener getSatinAlinanOnClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getBaseContext(), EgitimListActivity.class);
				intent.putExtra("SHOW_PURCHASED", true);
				intent.putExtra("NO_MENU_BUTTON", true);
				startActivity(intent);
				overridePendingTransition(0, 0);
			}
		};
	}

	private View.OnClickListener getPopulerEgitimlerOnClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getBaseContext(), SortfieldListActivity.class);
				intent.putExtra("SORTFIELD", "popularity");
				intent.putExtra("NO_MENU_BUTTON", true);
				startActivity(intent);
				overridePendingTransition(0, 0);
			}
		};
	}

	private View.OnClickListener getYeniEgitimlerOnClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getBaseContext(), SortfieldListActivity.class);
				intent.putExtra("SORTFIELD", "createdAt");
				intent.putExtra("NO_MENU_BUTTON", true);
				startActivity(intent);
				overridePendingTransition(0, 0);
			}
		};
	}

	/**
	 * Builds one tile per category, each the same fixed width, and does nothing when the list is
	 * missing or empty.
	 */
	private void initKategorilerScrollView() {
		if (App.getMainObject() != null && App.getMainObject().getCategoryList() != null
				&& App.getMainObject().getCategoryList().size() > 0) {

			final ListenableScrollView scrollView = (ListenableScrollView) findViewById(R.id.scrollview_main);
			final CategoryScrollView categoryScrollView = (CategoryScrollView) findViewById(R.id.scrollview_category);
			// Every scroll of the main page resets the category strip, using the strip's own reset
			// behaviour.
			scrollView.setOnScrollListener(new ListenableScrollView.OnScrollListener() {
				@Override
				public void onScroll(int l, int t, int oldl, int oldt) {
					categoryScrollView.reset();
				}
			});

			LayoutInflater inflater = (LayoutInflater) getBaseContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			TextView categoryTitle = (TextView) findViewById(R.id.text_kategoriler);
			Fonts.setTypeface("BOLD", categoryTitle, getBaseContext());

			LinearLayout categoryHolder = (LinearLayout) findViewById(R.id.linear_category_holder);

			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			int width = displaymetrics.widthPixels;
			TypedValue mPaddingValue = new TypedValue();
			getResources().getValue(R.dimen.kategory_padding, mPaddingValue, true);
			// The dimen is read as a raw float and divides the screen width. For example, 1080 px
			// divided by 3.5 gives ceil(308.57) = 309 px per tile.
			int categoryWidth = (int) Math.ceil(width / mPaddingValue.getFloat());

			for (int x = 0; x < App.getMainObject().getCategoryList().size(); x++) {
				// Copied into a final local so each click listener keeps its own position.
				final int index = x;
				Category category = App.getMainObject().getCategoryList().get(x);
				LinearLayout currentItem = (LinearLayout) inflater.inflate(R.layout.item_category_swipe, categoryHolder,
						false);
				LinearLayout.LayoutParams item_params = new LinearLayout.LayoutParams(categoryWidth,
						LinearLayout.LayoutParams.MATCH_PARENT);
				currentItem.setLayoutParams(item_params);

				ImageView image = (ImageView) currentItem.findViewById(R.id.image_category_swipe);

				// The icon URL comes without a scheme, so "https:" is prepended, and the size
				// query asks for an image scaled with Utils.getPxFrom4x.
				String categoryUrl = "https:" + category.getNativeCategoryMainIconURL();
				categoryUrl += "?width=" + Utils.getPxFrom4x(336, MainActivity.this) + "&height="
						+ Utils.getPxFrom4x(380, MainActivity.this);
				Picasso.with(MainActivity.this).load(categoryUrl).placeholder(R.drawable.ic_main_category_default)
						.into(image);

				TextView catName = (TextView) currentItem.findViewById(R.id.text_category_swipe);
				Fonts.setTypeface("BOLD", catName, getBaseContext());
				catName.setText(category.getTitle());

				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getBaseContext(), CategoryListActivity.class);
						// The category is looked up by index when tapped, from the list held in
						// App.getMainObject() at that time.
						intent.putExtra("DATA_OBJECT", App.getMainObject().getCategoryList().get(index));
						intent.putExtra("NO_MENU_BUTTON", true);
						startActivity(intent);
						overridePendingTransition(0, 0);
					}
				});
				// The image is the clickable element, so it gets the category title for screen
				// readers.
				image.setContentDescription(catName.getText().toString());

				categoryHolder.addView(currentItem);

			}

		}
	}

	private AdInline mAdInline;

	/**
	 * Sizes the carousel and, if a valid master tag id exists, asks Adform for an ad before
	 * building the banner pages. The pages are built once: from the first ad callback, or directly
	 * when there is no usable id.
	 */
	private void initAd(final ArrayList<Banner> banners) {

		if (progressBar != null)
			progressBar.show(context, true);
		// Get window dimensions and calculate new image size
		DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
		int bannerWidth = displaymetrics.widthPixels;
		// Height is width multiplied by the screen's width-to-height ratio. On a 1080 x 1920
		// screen: 1080 / 1920 = 0.5625, and 0.5625 x 1080 = 607 px.
		int bannerHeight = (int) (((double) displaymetrics.widthPixels / (double) displaymetrics.heightPixels)
				* bannerWidth);
		final SwipeView bannerSwipeView = (SwipeView) findViewById(R.id.swipeview_banner);
		// Setup ad parent view with correct dimensions
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(bannerWidth, bannerHeight);
		final LinearLayout adView = new LinearLayout(this);
		adView.setBackgroundColor(ContextCompat.getColor(this,R.color.toolbar_color));
		adView.setLayoutParams(params);
		adView.setGravity(Gravity.CENTER);
		mAdInline = new AdInline(this);

		float dividend;
		// The ad is requested smaller than the page. A phone divides by 2.6, so 1080 x 607 becomes
		// 415 x 233; a tablet divides by 2.0.
		if (getResources().getBoolean(R.bool.isTablet))
			dividend = 2.0F;
		else
			dividend = 2.6F;

		mAdInline.setEnabledAdditionalDimensions(true);
		mAdInline.setAdSize(new SmartAdSize((int) (bannerWidth / dividend), (int) (bannerHeight / dividend)));
		mAdInline.setBannerAnimationType(AdformEnum.AnimationType.FADE);
		mAdInline.setModalPresentationStyle(AdformEnum.AnimationType.SLIDE);
		// Final copies are needed because the anonymous ad listener uses the sizes.
		final int width = bannerWidth;
		final int height = bannerHeight;
		// Setup Ad request manager with listeners

		String masterTagId = Utils.getPageManagerString("native.adform.sliderbanner.android");
		if (!TextUtils.isEmpty(masterTagId)) {
			try {
				// parseInt runs before the listener is set, so a non-numeric id skips the ad
				// entirely and goes to the catch.
				mAdInline.setMasterTagId(Integer.parseInt(masterTagId));
				
				mAdInline.setListener(new com.adform.sdk.interfaces.AdListener() {
					@Override
					public void onAdLoadSuccess(AdInline adInline) {
						// The ad view goes into the swipe view before the banner images, so it
						// becomes the first page. Later loads, as on a refresh, build nothing again.
						if (!isBannerInitialised) {
							bannerSwipeView.addView(adView);
							initBanners(bannerSwipeView, banners, width, height, true);
							isBannerInitialised = true;
						}

					}

					@Override
					public void onAdLoadFail(AdInline adInline, String reason) {
						// Once the banners are built, by a success or a failure, repeated
						// failures build nothing again.
						if (!isBannerInitialised) {
							initBanners(bannerSwipeView, banners, width, height, false);
							isBannerInitialised = true;
						}
					}
				});
				// Start to load data from the server
				mAdInline.loadAd();
				// The ad view is placed in the container here, but the container joins the
				// carousel only in onAdLoadSuccess.
				adView.addView(mAdInline);

			} catch (NumberFormatException e) {
				initBanners(bannerSwipeView, banners, width, height, false);
			}

		} else {
			initBanners(bannerSwipeView, banners, width, height, false);
		}

	}

	/**
	 * Set by whichever ad callback builds the banners first, so repeated callbacks do not add
	 * duplicate pages.
	 */
	private boolean isBannerInitialised = false;

	/**
	 * Adds one image page per banner to the swipe view, after the ad page if there is one. It then
	 * attaches the page control and ends the progress dialog. banners must hold at least one
	 * entry, since the first is read after the loop.
	 */
	private void initBanners(final SwipeView swipeBanner, final ArrayList<Banner> banners, int width, int height,
			boolean isAdInit) {
		PageControl pageControlBanner = (PageControl) findViewById(R.id.pagecontrol_banner);

		for (int x = 0; x < banners.size(); x++) {

			final int index = x;
			LoaderImageViewFit image = new LoaderImageViewFit(MainActivity.this, "");
			image.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

			ViewGroup.LayoutParams sliderParams = new ViewGroup.LayoutParams(width, height);

			image.setLayoutParams(sliderParams);
			image.setGravity(Gravity.CENTER);

			// Below 640 px the request keeps a 640:350 ratio, so a width of 480 gives 480 x 262.
			// At 640 px or more, it asks for 640 wide with the height from the integer resource.
			int w = 640;
			int h;
			if (width < 640) {
				h = width * 350 / 640;
				w = width;
			} else {
				h = getResources().getInteger(R.integer.dimen_mainbanner_width);

			}
			image.setImageDrawable(banners.get(index).getImageUrl() + "?width=" + w + "&height=" + h);

			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (banners.get(index).getContentType() == BannerContentType.WEB) {
						String url = banners.get(index).getDestinationUrl();

						if (url != null && url.startsWith("//"))
							url = "http:" + url;
						else if (url != null && !url.startsWith("http://") && !url.startsWith("https://"))
							url = "http://" + url;

						Intent intent = new Intent(MainActivity.this, WebviewActivity.class);
						intent.putExtra("WEBVIEW_URL", url);
						startActivity(intent);
						overridePendingTransition(0, 0);
					} else if (banners.get(index).getContentType() == BannerContentType.EDUCATION) {
						// For course banners, the destination field holds a numeric course id.
						// Tablets add tabletSize=true to the request.
						Long courseId = Long.parseLong(banners.get(index).getDestinationUrl());
						String listUrl = getString(R.string.ws_egitim_only) + "?courseId=" + courseId;
						if (MainActivity.this.getResources().getBoolean(R.bool.isTablet))
							listUrl += "&tabletSize=true";
						// The error string is passed to NetworkManager with the call. On a
						// response, the JSON is parsed with the custom deserializer; the detail
						// screen opens only when the data has a current course, and otherwise an
						// error dialog appears.
						new NetworkManager(context).call(listUrl, true, new NetworkListener() {
							@Override
							public void OnResponse(String result) {

								GsonBuilder builder = new GsonBuilder();
								builder.registerTypeAdapter(EgitimOnlyResponse.class,
										new EgitimOnlyResponseDeserializer());
								Gson gson = builder.create();
								EgitimOnlyResponse response = gson.fromJson(result, EgitimOnlyResponse.class);

								if (response != null && response.getData() != null
										&& response.getData().getCurrentCourse() != null) {
									Intent intent = new Intent(context, EgitimDetayActivity.class);
									intent.putExtra("isFromPushNotification", false);
									intent.putExtra("EGITIM_ONLY_OBJECT", response.getData());
									intent.putExtra("ATTENDEE_ID", 0L);
									intent.putExtra("courseId", response.getData().getCurrentCourse().getId());
									startActivity(intent);
									overridePendingTransition(0, 0);
								} else {
									SysabexDialog dialog = new SysabexDialog(context, SysabexDialogType.HATA);
									dialog.setMessage(getString(R.string.error_getegitimonlytask));
									dialog.show();
								}

							}

							@Override
							public void OnFail(Exception exception) {
								// empty
							}
						}, getString(R.string.error_getegitimonlytask));
					} else if (banners.get(index).getContentType() == BannerContentType.PROGRAM) {
						// For program banners, the destination field holds the program id, and the
						// same tablet flag rule applies.
						Long programSummaryId = Long.parseLong(banners.get(index).getDestinationUrl());
						String listUrl = getString(R.string.ws_program_only) + "?programId=" + programSummaryId;
						if (MainActivity.this.getResources().getBoolean(R.bool.isTablet))
							listUrl += "&tabletSize=true";
						new NetworkManager(MainActivity.this).call(listUrl, true, new NetworkListener() {
							@Override
							public void OnResponse(String result) {

								GsonBuilder builder = new GsonBuilder();
								builder.registerTypeAdapter(ProgramOnlyResponse.class,
										new ProgramOnlyResponseDeserializer());
								Gson gson = builder.create();
								ProgramOnlyResponse response = gson.fromJson(result, ProgramOnlyResponse.class);

								if (response != null) {
									// A failed result shows the error before the data is looked
									// at. Success with no program summary or current course shows
									// the same error through the last branch.
									if (!response.getResult().isSuccess()) {
										SysabexDialog dialog = new SysabexDialog(MainActivity.this,
												SysabexDialogType.HATA);
										dialog.setMessage(getString(R.string.error_getprogramonlytask));
										dialog.show();
									}

									else if (response.getData() != null && response.getData().getProgramSummary() != null
											&& response.getData().getCurrentCourse() != null) {
										Intent intent = new Intent(MainActivity.this, ProgramDetayActivity.class);
										intent.putExtra("isFromPushNotification", false);
										intent.putExtra("PROGRAM_ONLY_OBJECT", response.getData());
										intent.putExtra("COURSE_OBJECT", response.getData().getCurrentCourse());
										intent.putExtra("VIDEO_ID", response.getData().getVideoId());
										intent.putExtra("ATTENDEE_ID", 0L);
										intent.putExtra("programSummaryId", response.getData().getProgramSummary().getId());
										intent.putExtra("courseId", response.getData().getCurrentCourse().getId());

										// The first intro goes to the detail screen only when its
										// ribbon type is not "PREVIEW".
										if (response.getData().getProgramSummary().getIntros() != null
												&& response.getData().getProgramSummary().getIntros().size() > 0
												&& !response.getData().getProgramSummary().getIntros().get(0)
														.getIntroRibonType().equals("PREVIEW")) {
											intent.putExtra("INTRO_OBJECT",
													response.getData().getProgramSummary().getIntros()
															.get(0));
										}
										startActivity(intent);
										overridePendingTransition(0, 0);
									} else {
										SysabexDialog dialog = new SysabexDialog(MainActivity.this,
												SysabexDialogType.HATA);
										dialog.setMessage(getString(R.string.error_getprogramonlytask));
										dialog.show();
									}
								}

							}

							@Override
							public void OnFail(Exception exception) {
								// empty
							}
						}, getString(R.string.error_getprogramonlytask));
					}

				}
			});

			swipeBanner.addView(image);

		}

		// Attached after every page is added, so the control reflects the full page count.
		swipeBanner.setPageControl(pageControlBanner);
		// load first background
		((LoaderImageViewFit) swipeBanner.getChildContainer().getChildAt(isAdInit ? 1 : 0))
				.setImageDrawable(banners.get(0).getImageUrl());
		// set page control drawables

		pageControlBanner.setActiveDrawable(ContextCompat.getDrawable(this,R.drawable.ic_page_control_active));
		pageControlBanner.setInactiveDrawable(ContextCompat.getDrawable(this,R.drawable.ic_page_control_passive));
		// With an ad, this runs only from an ad callback, so the progress dialog stays up until
		// the ad has loaded or failed.
		if (progressBar != null)
			progressBar.getDialog().dismiss();

	}

	/**
	 * Starts true and is cleared in onCreate before initScreen when the page-manager flag says
	 * "no".
	 */
	private boolean showMicrophone = true;
	private static final int REQUEST_RECORD_AUDIO = 101;

	private void openVoiceListener() {
		startActivity(new Intent(MainActivity.this, SpeechRecognitionActivity.class));
		overridePendingTransition(0, 0);

	}

	/**
	 * Opens the voice screen at once if recording permission is held. Otherwise it asks for
	 * permission, and onRequestPermissionsResult opens the screen after a grant.
	 */
	private void askForPermissionMicrophone() {
		if (ContextCompat.checkSelfPermission(MainActivity.this,
				Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
			getPermissionMicrophone();
		} else
			openVoiceListener();
	}

	private void getPermissionMicrophone() {
		ActivityCompat.requestPermissions(MainActivity.this, new String[] { Manifest.permission.RECORD_AUDIO },
				REQUEST_RECORD_AUDIO);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

		// A denial or an empty result, as when the request is cancelled, leaves the user on the
		// home screen with nothing opened.
		if ((requestCode == REQUEST_RECORD_AUDIO) && (grantResults.length > 0)) {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				openVoiceListener();
			}
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads the profile photo when the user comes back after the screen was stopped, so a
		// photo changed elsewhere is shown.
		refreshProfileImage();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request code, or a survey result that is not RESULT_OK, triggers no refresh.
		if (requestCode == IS_FROM_SURVEY && resultCode == Activity.RESULT_OK)
			TaskUtil.pullToRefreshTask(MainActivity.this, pullRefreshLayout);
	}
}
