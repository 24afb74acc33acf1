/*
 * Provides the shared behaviour for the app's screens: a once-a-day update check, the flow after
 * the login screen returns, and the routing of incoming deep links. On resume, the update check
 * runs if a day has passed; afterForceUpdate either shows an update dialog or calls startLogin. A
 * login result with request code 888 validates the token and then calls getSozlesmeIzni. That
 * permission check either opens the agreement screen or calls callMainJSON, whose response
 * afterGetMain turns into the splash animation, link handling or MainActivity. The fields
 * courseFilter and openMainActivity carry link choices across these asynchronous callbacks.
 */
package com.sysabex.akademi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sysabex.akademi.api.DavLog;
import com.sysabex.akademi.enums.SysabexDialogType;
import com.sysabex.akademi.gson.MainObjectResponseDeserializer;
import com.sysabex.akademi.httpclient.NetworkManager;
import com.sysabex.akademi.listeners.NetworkListener;
import com.sysabex.akademi.listeners.SysabexDialogListener;
import com.sysabex.akademi.models.Category;
import com.sysabex.akademi.models.HighLightsResponse;
import com.sysabex.akademi.models.MainObjectResponse;
import com.sysabex.akademi.models.NativeNews;
import com.sysabex.akademi.models.NativeNewsResponse;
import com.sysabex.akademi.models.SozlesmeGet;
import com.sysabex.akademi.models.UpdateReferenceResponse;
import com.sysabex.akademi.models.ValidateTokenResponse;
import com.sysabex.akademi.util.ALog;
import com.sysabex.akademi.util.GaUtil;
import com.sysabex.akademi.util.LoginUtil;
import com.sysabex.akademi.util.PrefsUtil;
import com.sysabex.akademi.util.SysabexDialog;
import com.sysabex.akademi.util.Utils;
import com.sysabex.dssgate.DGLoginCoordinator;
import com.sysabex.dssgate.model.result.DGResult;
import com.sysabex.dssgate.model.result.DGResultType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses are told apart at run time with instanceof checks against SplashActivity,
 * MainActivity, EgitimDetayActivity, ProgramDetayActivity and IcerikDetayActivity. Adding or
 * renaming a screen type therefore changes which branches of the login and link flows run for it.
 */
public abstract class BaseActivity extends YouTubeBaseActivity {

    /**
     * Empty until an "appointed" or "purchased" intent link sets it to "SHOW_APPOINTED" or
     * "SHOW_PURCHASED". openCourses uses it as the name of a boolean extra. While it is non-empty
     * on SplashActivity, the main-object response opens the course list instead of running
     * afterGetMain.
     */
    private String courseFilter = "";
    /**
     * Passed to SplashActivity.playAnimation. afterGetMain sets it to false when a deep link is
     * about to be handled, and goToAnaSayfa sets it back to true when a link falls back to the
     * home flow.
     */
    private boolean openMainActivity = true;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clears the exit animation; it is called after super.onBackPressed so that it applies to
        // the transition that call starts.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onResume() {
        // Runs on every resume, but checkUpdatePeriodically only contacts the server when more
        // than a day has passed since the stored time.
        super.onResume();

        // Sayfa 1 gunde 1 kere guncelleniyor
        checkUpdatePeriodically(this);
    }

    @Override
    protected void onStart() {
        // The tracker is requested only so that it gets created; any exception is swallowed so
        // that analytics can never stop the screen from starting.
        super.onStart();
        // Init Google Analytics
        try{
            ((App) getApplication()).getDefaultTracker();
        }catch (Exception e){
        }

        // Called on every start; its return value is not used here.
        Utils.getRealIpAddress();

    }

    /**
     * Compares the current time with the stored last-update time, both in milliseconds; 86400000
     * ms is 24 hours. For example, with a stored time of 1,000,000 and a current time of
     * 87,400,001, diff is 86,400,001 and the check runs. At a diff of exactly one day it does not
     * run.
     */
    private void checkUpdatePeriodically(BaseActivity baseActivity) {
        long lastUpdate = PrefsUtil.getLastUpdate(baseActivity);

        long now = new Date().getTime();
        long diff = now - lastUpdate;

        if (diff > 86400000) {
            checkUpdate();
        }
    }

    /**
     * Records the start time so the response handler can log the request duration.
     */
    private void checkUpdate() {
        final long time = System.currentTimeMillis();

        NetworkManager mNetworkManager = new NetworkManager(BaseActivity.this);

        mNetworkManager.call(getString(R.string.ws_force_update), false,
                new NetworkListener() {

                    @Override
                    public void OnResponse(String s) {
                        // The elapsed milliseconds are sent to analytics under the fixed label
                        // "forceUpdate.json".
                        long diff = System.currentTimeMillis() - time;
                        GaUtil.logTime(BaseActivity.this, "forceUpdate.json", diff);
                        UpdateReferenceResponse q = new Gson()
                                .fromJson(s, UpdateReferenceResponse.class);
                        afterForceUpdate(q);
                    }

                    @Override
                    public void OnFail(Exception e) {

                    }
                }, null);
        // Stored as soon as call() returns and whatever the listener later receives, so a failed
        // request, whose OnFail has an empty body, still waits a full day before the next try.
        PrefsUtil
                .setLastUpdate(BaseActivity.this, new Date().getTime());
    }

    /**
     * Every path that finds no update, lacks data or cannot read the installed version ends in
     * startLogin. When an update exists, login only continues through the "later" button of the
     * optional dialog; the forced dialog never reaches startLogin.
     */
    void afterForceUpdate(UpdateReferenceResponse q) {

        if (q != null && q.getData() != null) {
            //append video logging switch to app
            if (!TextUtils.isEmpty(q.getData().getVIDEO_PERFORMANCE_MONITORING_SWITCH())) {
                if (q.getData().getVIDEO_PERFORMANCE_MONITORING_SWITCH().equals("ON")) {
                    App.setIsDavlogEnabled(true);
                } else if (q.getData().getVIDEO_PERFORMANCE_MONITORING_SWITCH().equals("OFF")) {
                    App.setIsDavlogEnabled(false);
                }
            }
            // Despite its name, this holds the newest version string from getAppVersion and is
            // compared with the installed versionName. The page that is opened comes from getUrl.
            final String updateUrl = q.getData().getAppVersion();
            String updateMessage;
            try {
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                String version = pInfo.versionName;

                // Both version strings must be dot-separated integers, because isThereUpdate
                // parses every part with Integer.parseInt and this try only catches
                // NameNotFoundException.
                if (isThereUpdate(version, updateUrl)) {
                    updateMessage = q.getData().getMessage();
                    final String url = q.getData().getUrl();
                    Tracker t = ((App) getApplication()).getDefaultTracker();

                    if (q.getData().isForceUpdate()) {
                        t.setScreenName(getString(R.string.forceupdate_popup));

                        // isFinishing is checked before building and again before showing. The
                        // dialog is only attached while the activity is alive, since showing a
                        // dialog for a finishing activity can fail with a window token error.
                        if (!isFinishing()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
                            // setCancelable(false) blocks the back key and outside taps, so for a
                            // forced update this button is the only way out of the dialog.
                            builder.setMessage(updateMessage)
                                    .setTitle(getString(R.string.uygulamaGuncellemesi))
                                    .setPositiveButton(getString(R.string.tamam),
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog,
                                                        int which) {
                                                    // Opens the update link with ACTION_VIEW and then
                                                    // finishes this screen, so the app does not continue
                                                    // past the forced update.
                                                    startActivity(new Intent(
                                                            Intent.ACTION_VIEW, Uri.parse(url)));
                                                    finish();
                                                }
                                            }).setCancelable(false);
                            if (!isFinishing()) {
                                AlertDialog alertDialog = builder.create();
                                alertDialog.show();
                            }
                        }
                    } else {
                        t.setScreenName(getString(R.string.update_popup));

                        if (!isFinishing()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
                            builder.setMessage(updateMessage)
                                    .setTitle(getString(R.string.uygulamaGuncellemesi))
                                    .setPositiveButton(getString(R.string.simdiGuncelle),
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog,
                                                        int which) {
                                                    startActivity(new Intent(
                                                            Intent.ACTION_VIEW, Uri.parse(url)));
                                                    finish();
                                                }
                                            })
                                    .setNegativeButton(getString(R.string.dahaSonra),
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog,
                                                        int which) {
                                                    // "Later" continues into the normal login flow
                                                    // exactly as if no update had been found.
                                                    startLogin();

                                                }
                                            }).setCancelable(false);

                            if (!isFinishing()) {
                                AlertDialog alertDialog = builder.create();
                                alertDialog.show();
                            }
                        }
                    }
                    t.send(new HitBuilders.ScreenViewBuilder().build());
                } else {
                    startLogin();
                }
            } catch (PackageManager.NameNotFoundException e) {
                // If the package's own info cannot be read, the version comparison is skipped and
                // login proceeds.
                startLogin();
            }
        } else {
            startLogin();
        }
    }

    /**
     * Splits both versions on dots, parses each part as an int, pads the shorter list with zeros,
     * and lets the first differing part decide. For example, "1.2" against "1.2.1" becomes [1,2,0]
     * against [1,2,1], and index 2 gives 0<1, so the result is true. "2.10" against "2.9.1" stops
     * at 10>9 with false. Equal versions give false, and "1.02" equals "1.2" because the parts are
     * compared as numbers.
     */
    private boolean isThereUpdate(String currentVersion, String newVersion) {
        boolean updateExits = false;

        String[] currentVString = currentVersion.split("\\.");
        String[] newVString = newVersion.split("\\.");

        List<Integer> currentV = new ArrayList<Integer>();
        for (String s : currentVString) {
            Integer i = Integer.parseInt(s);
            currentV.add(i);
        }

        List<Integer> newV = new ArrayList<Integer>();
        for (String s : newVString) {
            Integer i = Integer.parseInt(s);
            newV.add(i);
        }

        // Padding with zeros makes "1.2" and "1.2.0" compare as equal rather than failing on a
        // missing index.
        while (currentV.size() < newV.size()) {
            currentV.add(0);
        }

        while (currentV.size() > newV.size()) {
            newV.add(0);
        }

        // Stops at the first index where the parts differ: a lower current part means an update
        // exists, and a higher one means there is none.
        for (int i = 0; i < currentV.size(); i++) {
            if (currentV.get(i) < newV.get(i)) {
                updateExits = true;
                break;
            } else if (currentV.get(i) > newV.get(i)) {
                break;
            }
        }

        return updateExits;
    }

    /**
     * With no connection it only shows the error dialog, and the startup flow stops there until
     * something triggers startLogin again.
     */
    public void startLogin() {
        if(NetworkManager.isConnected(BaseActivity.this)){
            LoginUtil.logInOrOut(BaseActivity.this, false, false,
                    false, LoginUtil.REQUEST_LOGIN);
        }else{
            SysabexDialog dialog = new SysabexDialog(BaseActivity.this,
                    SysabexDialogType.HATA);
            dialog.setMessage(getString(R.string.no_internet_connection_error));
            dialog.show();
        }
    }

    /**
     * Fetches the main object, logs its duration under "main.json", and hands the parsed result to
     * afterGetMain. On a tablet, the query tabletSize=true is appended to the resource URL.
     */
    void callMainJSON() {
        final long time = System.currentTimeMillis();
        String url = getString(R.string.ws_main);
        if (getResources().getBoolean(R.bool.isTablet)) {
            url += "?tabletSize=true";
        }
        NetworkManager mNetworkManager = new NetworkManager(BaseActivity.this);

        mNetworkManager.call(url, true,
                new NetworkListener() {

                    @Override
                    public void OnResponse(String s) {
                        long diff = System.currentTimeMillis() - time;
                        GaUtil.logTime(BaseActivity.this, "main.json", diff);
                        final GsonBuilder gsonBuilder = new GsonBuilder();
                        gsonBuilder.registerTypeAdapter(MainObjectResponse.class,
                                new MainObjectResponseDeserializer());
                        final Gson gson = gsonBuilder.create();
                        // The raw response is stored in preferences before parsing and before any
                        // result check, so even an unsuccessful response is cached.
                        PrefsUtil.setMainObject(
                                BaseActivity.this, s);

                        // Parsed with MainObjectResponseDeserializer registered for
                        // MainObjectResponse, rather than with plain Gson as the other calls use.
                        MainObjectResponse q = gson
                                .fromJson(s, MainObjectResponse.class);

                        // A pending course filter on the splash screen goes straight to the course
                        // list. That path skips afterGetMain, so App.setMainObject is not called
                        // for this response.
                        if (BaseActivity.this instanceof SplashActivity && !courseFilter
                                .equals("")) {
                            openCourses();
                        } else {
                            afterGetMain(q);
                        }
                    }

                    @Override
                    public void OnFail(Exception e) {
                        // A failed main request clears the stored user in App.
                        App.setUser(null);
                    }
                },
                getResources().getString(R.string.error_getmainobjecttask));
    }

    /**
     * Nothing happens when the response or its result is null. On success with data, the main
     * object is stored and the menu items are refreshed before any navigation. On failure, an
     * error dialog is shown that finishes the screen when confirmed.
     */
    void afterGetMain(MainObjectResponse q) {
        if (q != null && q.getResult() != null) {
            if (q.getData() != null && q.getResult().isSuccess()) {
                App.setMainObject(q.getData());

                App.getInstance().getMenuItems(BaseActivity.this, true);

                // getInstance returns this, so this test is a check on the runtime class of the
                // current screen.
                if (getInstance() instanceof SplashActivity) {

                    if (getIntent().getData() != null) {
                        // Marks that a deep link is being handled, so the splash animation is not
                        // restarted here. A link that resolves to nothing usable calls
                        // goToAnaSayfa, which sets the flag back to true.
                        openMainActivity = false;
                        handleLinking();
                    } else {
                        SplashActivity activity = (SplashActivity) getInstance();
                        // Without a link, the splash animation is stopped and replayed, with
                        // openMainActivity telling it whether to open the main screen.
                        activity.stopAnimation();
                        activity.playAnimation(openMainActivity);
                    }
                } else {
                    Intent intent = new Intent(BaseActivity.this, MainActivity.class);
                    // NEW_TASK together with CLEAR_TASK drops the existing back stack, so back
                    // from MainActivity does not return to this screen. The same pair is used for
                    // every navigation started from link handling.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(0, 0);
                }
            } else {
                SysabexDialog hata = new SysabexDialog(BaseActivity.this,
                        SysabexDialogType.HATA);
                hata.setMessage(getString(R.string.error_getmainobjecttask));
                hata.setDialogListener(new SysabexDialogListener() {

                    @Override
                    public void OnPositive() {
                        finish();
                        overridePendingTransition(0, 0);
                    }

                    @Override
                    public void OnNegative() {

                    }
                });
                hata.show();

                // Logs the failed main-service call to DavLog, with the result's error code turned
                // into text through the "" + concatenation.
                DavLog.sendErrorDavLog(this, getString(R.string.ws_main), "ERROR", "Servis", "200", "", 0, 0,
                        "" + q.getResult().getErrorCode());
            }
        }
    }

    /**
     * Returns this; callers use it for instanceof checks and downcasts to specific screen classes.
     */
    BaseActivity getInstance() {
        return this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 888 is handled here; any other code is left to super and subclasses.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 888) {
            if (resultCode == Activity.RESULT_OK) {
                DGResult dgResult = DGLoginCoordinator.getDGResult(data);

                DGResultType dgResultType = dgResult.getDgResultType();
                String loginToken = dgResult.getLoginToken();

                // A user who quits the login screen still proceeds to the permission check, so
                // startup continues without a user.
                if (dgResultType == DGResultType.ERROR_USER_QUIT) {
                    getSozlesmeIzni();
                } else if (dgResultType == DGResultType.SUCCESS_LOGIN &&
                        loginToken != null && !loginToken.equals("")) {

                    // Logs a successful login SDK result to DavLog at INFO level before the token
                    // is checked with the server.
                    DavLog.sendErrorDavLog(this, getString(R.string.login_info) + " - LoginSDK success", "INFO", "Login", "", "", 0, 0, "");

                    // Builds the token-check URL. For example, token abc with Android id 42 gives
                    // the ws_token_digital_gate URL followed by ?token=abc&uuid=42. The uuid
                    // parameter is left out when the Android id is null.
                    StringBuilder sb = new StringBuilder("");
                    sb.append(getString(R.string.ws_token_digital_gate));
                    sb.append("?token=" + loginToken);

                    String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                    if(androidId != null) {
                        sb.append("&uuid=").append(androidId);
                    }

                    NetworkManager mNetworkManager = new NetworkManager(
                            BaseActivity.this);
                    mNetworkManager.setStopWarning();
                    mNetworkManager.setCustomErrorCode("3030");

                    mNetworkManager.call(sb.toString(), true,
                            new NetworkListener() {

                                @Override
                                public void OnResponse(String s) {
                                    Gson gson = new Gson();
                                    ValidateTokenResponse q = gson.fromJson(s,
                                            ValidateTokenResponse.class);

                                    // A response counts as valid only if it contains a user. That
                                    // user is then stored, and each screen kind refreshes itself:
                                    // course detail reloads its course, program detail reloads
                                    // certificates and program content, and splash or main go on
                                    // to the permission check. Other screens do nothing more.
                                    if (q != null && q.getData() != null && q.getData().getUser() != null) {
                                        App.setUser(q.getData().getUser());

                                        if (getInstance() instanceof EgitimDetayActivity) {
                                            EgitimDetayActivity i = (EgitimDetayActivity) getInstance();
                                            i.getEgitimContent(i.courseId);
                                        } else if (getInstance() instanceof ProgramDetayActivity) {
                                            ProgramDetayActivity i = (ProgramDetayActivity) getInstance();
                                            i.listCertificate();
                                            i.getProgramContent(i.programSummaryId);
                                        } else if (getInstance() instanceof SplashActivity
                                                || getInstance() instanceof MainActivity) {
                                            getSozlesmeIzni();
                                        }
                                    } else {
                                        // On an invalid response, the splash screen still
                                        // continues with the permission check so that startup is
                                        // not blocked, while any other screen shows a generic
                                        // error dialog.
                                        if (getInstance() instanceof SplashActivity) {
                                            getSozlesmeIzni();
                                        } else {
                                            SysabexDialog hata = new SysabexDialog(
                                                    BaseActivity.this,
                                                    SysabexDialogType.HATA);
                                            String msg = getString(R.string.unknown_exception);
                                            hata.setMessage(msg);
                                            hata.show();
                                        }
                                    }
                                }

                                @Override
                                public void OnFail(Exception e) {
                                    // A network failure of the token check falls through to the
                                    // permission check on every screen.
                                    getSozlesmeIzni();
                                }
                            }, null);

                } else {
                    // For other result types, every screen except IcerikDetayActivity continues
                    // with the permission check.
                    if(!(getInstance() instanceof IcerikDetayActivity)) {
                        getSozlesmeIzni();
                    }
                }
            } else {
                // A cancelled login result only moves the flow forward on the splash screen;
                // elsewhere the screen stays as it is.
                if (getInstance() instanceof SplashActivity) {
                    getSozlesmeIzni();
                }
            }
        }
    }

    // LINK
    private void handleLinking() {
        // Only runs when the launching intent carries a data URI; afterGetMain calls it on the
        // splash screen after the main object is stored.
        Intent intent = getIntent();
        Uri uri = intent.getData();

        if (uri != null) {
            rotateOnLink(intent, uri);
        }
    }

    private void rotateOnLink(Intent intent, Uri uri) {
        // The whole data string is searched, so a link with "intent" anywhere, including in its
        // path, takes the query-parameter route.
        if (intent.getDataString().contains("intent")) {
            // intent link'leri gelirse; an id that is not a number falls back to the home flow,
            // as path links do.
            try {
                handleIntentLink(uri);
            } catch (NumberFormatException e) {
                goToAnaSayfa();
            }
        } else {
            // araba/spor/m-pro-5107121
            // araba/spor/egitim-5578241
            // araba/spor/program-5315304
            handleUrlLink(uri);
        }
    }

    /**
     * The path, minus its leading slash and lowercased, is matched against prefixes in a fixed
     * order: highlights, news, categories, and finally nested course or program paths. The whole
     * body sits in a catch-all, so any exception, such as a URI without a path, ends in
     * goToAnaSayfa.
     */
    private void handleUrlLink(Uri uri) {

        // attendeeid check
        try {
            // For example, a path of "/Araba/Spor/Egitim-5578241" becomes
            // "araba/spor/egitim-5578241".
            String urlString = uri.getPath().substring(1).toLowerCase();

            String attendeeId = "";

            // getQueryParameter matches names case-sensitively, so both spellings are tried. Any
            // non-empty attendee id sends the link to the home flow before path matching starts.
            if (!TextUtils.isEmpty(uri.getQueryParameter("attendeeid"))) {
                attendeeId = uri.getQueryParameter("attendeeid");
            } else if (!TextUtils.isEmpty(uri.getQueryParameter("attendeeId"))) {
                attendeeId = uri.getQueryParameter("attendeeId");
            }

            if (!TextUtils.isEmpty(attendeeId)) {
                goToAnaSayfa();
                return;
            }

            if (urlString.equals("")) {
                goToAnaSayfa();
            } else {
                //            3-one-cikanlar
                //	          3-haberler
                //	          3-haberler/haber-detayi-5475811
                //            3-kategoriler/spor (slug)

                if (urlString.startsWith(getString(R.string.one_cikanlar))) {
                    //            3-one-cikanlar
                    goToOneCikanlar();

                } else if (urlString.startsWith(getString(R.string.haberler_small))) {
                    //	          3-haberler
                    //	          3-haberler/haber-detayi-5475811
                    String[] strings = urlString.split("/");

                    // A bare news path opens the list. Otherwise the text after the last dash of
                    // the second segment is taken as the id: "haberler/haber-detayi-5475811"
                    // splits into "haber", "detayi" and "5475811", giving newsId 5475811. A
                    // non-numeric id starts no screen.
                    if (strings.length == 1) {
                        goToHaberler();
                    } else {
                        String[] slugParts = strings[1].split("-");
                        if (slugParts.length > 0) {
                            String id = slugParts[slugParts.length - 1];
                            if (isNumeric(id)) {
                                int newsId = Integer.parseInt(id);
                                goToHaberDetay(newsId);
                            }
                        }
                    }

                } else if (urlString.startsWith(getString(R.string.kategori_small))) {
                    //3-kategoriler/spor (slug)
                    //3-kategoriler/spor/futbol (slug)

                    if (urlString.contains("/")) {
                        // The second segment is the parent slug, searched case-insensitively in
                        // getCategoryListAll; the intent-link branch searches getCategoryList
                        // instead. A path with no "/" after the prefix starts nothing, and an
                        // unknown parent goes to the home flow.
                        String[] strings = urlString.split("/");
                        if (strings.length >= 2) {
                            String slug = strings[1];

                            Category parentCategory = null;

                            // listeye parentCategory degerini al
                            if (App.getMainObject() != null
                                    && App.getMainObject().getCategoryListAll() != null) {
                                for (Category c : App.getMainObject().getCategoryListAll()) {
                                    if (c.getSlug().equalsIgnoreCase(slug)) {
                                        parentCategory = c;
                                        break;
                                    }
                                }
                            }

                            if (parentCategory != null) {
                                if (strings.length == 2) {
                                    // kategori slug'ini parse ettiysek child category'e bakmadan
                                    // slug checking
                                    Intent intent = new Intent(BaseActivity.this,
                                            CategoryListActivity.class);
                                    intent.putExtra("DATA_OBJECT", parentCategory);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    finish();
                                    overridePendingTransition(0, 0);
                                } else {
                                    // Child slugs are compared in the "parent/child" form. For
                                    // example, "kategoriler/spor/futbol" gives subSlug
                                    // "spor/futbol". If no child matches, a null SUB_CATEGORY is
                                    // passed along with the parent.
                                    String subSlug = slug + "/" + strings[2];
                                    Category childCategory = null;

                                    //listeye childCategory degerini al
                                    for (Category child : parentCategory.getChildren()) {
                                        if (child.getSlug().equalsIgnoreCase(subSlug)) {
                                            childCategory = child;
                                            break;
                                        }
                                    }

                                    Intent intent = new Intent(BaseActivity.this,
                                            CategoryListActivity.class);
                                    intent.putExtra("DATA_OBJECT", parentCategory);
                                    intent.putExtra("SUB_CATEGORY", childCategory);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    finish();
                                    overridePendingTransition(0, 0);
                                }
                            } else {
                                goToAnaSayfa();
                            }
                        }
                    }

                } else {
                    // else dallari nested urller demek

                    String[] strings = urlString.split("/");
                    // Needs more than two segments, and the first must be a known category slug.
                    // The number after the last dash of the final segment is the id. The course
                    // marker is tested before the program marker, so a path containing both opens
                    // the course screen. A matched path whose last segment has no dash or no
                    // numeric id starts nothing.
                    if (strings.length > 2) {
                        boolean found = false;
                        // listeye parentCategory degerini al
                        for (Category c : App.getMainObject().getCategoryListAll()) {
                            if (c.getSlug().equalsIgnoreCase(strings[0])) {
                                found = true;
                            }
                        }

                        if (found) {
                            String last = strings[strings.length - 1];
                            if (last.contains("-")) {
                                String[] slugParts = last.split("-");
                                String id = slugParts[slugParts.length - 1];

                                if (isNumeric(id)) {
                                    if (urlString.contains(getString(R.string.egitim_small))) {
                                        // For the commented example "araba/spor/egitim-5578241",
                                        // "araba" must be a category slug and courseId becomes
                                        // 5578241.
                                        long courseId = Long.parseLong(id);
                                        Intent intent = new Intent(BaseActivity.this,
                                                EgitimDetayActivity.class);
                                        intent.putExtra("isFromLinking", true);
                                        intent.putExtra("isFromLogin", true);
                                        intent.putExtra("courseId", courseId);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                        finish();
                                        overridePendingTransition(0, 0);
                                    } else if (urlString.contains(getString(R.string.program_small))) {

                                        // The second-to-last segment can carry a group id. For
                                        // example, segments ending in x-100 and y-200 give
                                        // programId 100 and courseId 200. In
                                        // "araba/spor/program-5315304", "spor" has no dash, so
                                        // programId is 5315304 and no courseId is sent.
                                        String lastSegment = strings[strings.length - 1];
                                        String groupSegment = "";
                                        if (strings.length > 1) {
                                            groupSegment = strings[strings.length - 2];
                                        }

                                        long courseId = 0;
                                        long programId = 0;
                                        if (groupSegment.contains("-")) {
                                            String[] groupParts = groupSegment.split("-");
                                            String groupId = groupParts[groupParts.length - 1];

                                            if (isNumeric(groupId)) {
                                                programId = Long.parseLong(groupId);
                                            }
                                        }

                                        if (lastSegment.contains("-")) {
                                            String[] lastParts = lastSegment.split("-");
                                            String cId = lastParts[lastParts.length - 1];

                                            if (isNumeric(cId)) {
                                                // program id varsa son parca egitim id'sidir
                                                if (programId > 0) {
                                                    // With a program id from the group segment, the last
                                                    // number is read as the course id; otherwise it is
                                                    // the program id itself.
                                                    courseId = Long.parseLong(cId);
                                                } else {
                                                    programId = Long.parseLong(cId);
                                                }

                                                Intent intent = new Intent(BaseActivity.this,
                                                        ProgramDetayActivity.class);
                                                intent.putExtra("isFromLinking", true);
                                                intent.putExtra("isFromLogin", true);
                                                intent.putExtra("programSummaryId", programId);
                                                // courseId is only added when positive, so the
                                                // target screen can tell a program-only link apart.
                                                if (courseId > 0) {
                                                    intent.putExtra("courseId", courseId);
                                                }
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                startActivity(intent);
                                                finish();
                                                overridePendingTransition(0, 0);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        goToAnaSayfa();
                    }
                }
            }

        } catch (Exception e) {
            goToAnaSayfa();
        }

    }

    /**
     * Dispatches on the "intent" query parameter, compared case-insensitively with resource
     * strings and with the literals "sorting", "appointed" and "purchased". A missing or unknown
     * key starts nothing.
     */
    private void handleIntentLink(Uri uri) {
        // intent link'leri gelirse
        String intentKey = uri.getQueryParameter("intent");

        if (intentKey != null) {
            if (intentKey.equalsIgnoreCase(getString(R.string.one_cikanlar))) {
                goToOneCikanlar();

            } else if (intentKey.equalsIgnoreCase(getString(R.string.haberler_small))) {
                goToHaberler();

            } else if (intentKey.equalsIgnoreCase(getString(R.string.arama_small))) {
                // FIXME: null key degeri
                String word = uri.getQueryParameter(getString(R.string.word_small));
                // Opens the search results for the query word, with both the search and
                // menu-button flags set.
                Intent intent = new Intent(this, AramaSonucuListActivity.class);
                intent.putExtra("null", word);
                intent.putExtra("FROM_SEARCH", true);
                intent.putExtra("SHOW_MENU_BUTTON", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                overridePendingTransition(0, 0);

            } else if (intentKey.equalsIgnoreCase(getString(R.string.kategori_small))) {

                // If the child parameter is absent, subSlug becomes "parent/null" and matches no
                // child. If no parent matches, the child search runs over an empty list, and
                // CategoryListActivity still opens with both extras null.
                String parentSlug = uri.getQueryParameter("parent");
                String childSlug = uri.getQueryParameter("child");
                String subSlug = parentSlug + "/" + childSlug;
                Category parentCategory = null;

                // listeye parentCategory degerini al
                for (Category category : App.getMainObject().getCategoryList()) {
                    if (category.getSlug().equalsIgnoreCase(parentSlug)) {
                        parentCategory = category;
                        break;
                    }
                }

                // listeye childCategory degerini al
                List<Category> children = parentCategory != null ? parentCategory.getChildren()
                        : Collections.<Category>emptyList();

                Category childCategory = null;
                for (Category child : children) {
                    if (child.getSlug().equalsIgnoreCase(subSlug)) {
                        childCategory = child;
                        break;
                    }
                }

                Intent intent = new Intent(BaseActivity.this, CategoryListActivity.class);
                intent.putExtra("DATA_OBJECT", parentCategory);
                intent.putExtra("SUB_CATEGORY", childCategory);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                overridePendingTransition(0, 0);

            } else if (intentKey.equalsIgnoreCase("sorting")) {
                // siralama var
                String by = uri.getQueryParameter("by");
                // The "by" value is passed unchanged and may be null when the parameter is
                // missing.
                Intent intent = new Intent(BaseActivity.this, SortfieldListActivity.class);
                intent.putExtra("SORTFIELD", by);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                overridePendingTransition(0, 0);

            } else if (intentKey.equalsIgnoreCase(getString(R.string.egitim_small))) {
                // A course id that is not a number throws here, before any screen is started.
                String cId = uri.getQueryParameter(getString(R.string.course_small));

                // Without a course parameter this branch starts nothing.
                if (cId != null) {
                    Intent intent = new Intent(BaseActivity.this, EgitimDetayActivity.class);
                    intent.putExtra("isFromLinking", true);
                    intent.putExtra("isFromLogin", true);
                    intent.putExtra("courseId", Long.parseLong(cId));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(0, 0);
                }

            } else if (intentKey.equalsIgnoreCase(getString(R.string.program_small))) {
                // A group or course id that is not a number throws here, before any screen is
                // started.

                String gId = uri.getQueryParameter(getString(R.string.group_small));
                String cId = uri.getQueryParameter(getString(R.string.course_small));

                // The group id is required and the course id is optional, matching the path-link
                // rule that courseId is only sent when present.
                if (gId != null) {
                    Intent intent = new Intent(this, ProgramDetayActivity.class);
                    intent.putExtra("isFromLinking", true);
                    intent.putExtra("isFromLogin", true);
                    intent.putExtra("programSummaryId", Long.parseLong(gId));
                    if (cId != null) {
                        intent.putExtra("courseId", Long.parseLong(cId));
                    }
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(0, 0);
                }

            } else if (intentKey.equalsIgnoreCase("appointed")) {
                // Without a logged-in user, login is started first. The filter stays in the field,
                // so once the flow reaches callMainJSON on the splash screen, the course list
                // opens instead of the home flow.
                courseFilter = "SHOW_APPOINTED";

                if (App.getUser_2() == null) {
                    LoginUtil.logInOrOut(BaseActivity.this, true, true, true, LoginUtil.REQUEST_LOGIN);
                } else {
                    openCourses();
                }
            } else if (intentKey.equalsIgnoreCase("purchased")) {
                // Same flow as "appointed", with the purchased filter.
                courseFilter = "SHOW_PURCHASED";

                if (App.getUser_2() == null) {
                    LoginUtil.logInOrOut(BaseActivity.this, true, true, true, LoginUtil.REQUEST_LOGIN);
                } else {
                    openCourses();
                }
            }
             else if (intentKey.equalsIgnoreCase(getString(R.string.anasayfa_small))) {
                goToAnaSayfa();
            }
        }
    }

    private void openCourses() {
        // The filter string is the extra's name with the value true, so EgitimListActivity
        // receives SHOW_APPOINTED=true or SHOW_PURCHASED=true.
        Intent intent = new Intent(BaseActivity.this, EgitimListActivity.class);
        intent.putExtra(courseFilter, true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Requires the current screen to be a SplashActivity, since it casts getInstance(). It sets
     * openMainActivity to true and replays the splash animation, so the normal startup route takes
     * over.
     */
    private void goToAnaSayfa() {
        openMainActivity = true;
        SplashActivity activity = (SplashActivity) getInstance();
        activity.stopAnimation();
        activity.playAnimation(openMainActivity);
    }

    /**
     * There is no request for a single item here: the full news list is fetched and searched by id
     * with an int comparison. The match and the whole list are passed on. If no item matches, no
     * screen is started.
     */
    private void goToHaberDetay(final int newsId) {
        String url = getResources().getString(R.string.ws_news);
        String error = getResources().getString(R.string.error_getnativenewstask);

        NetworkManager networkManager = new NetworkManager(BaseActivity.this);

        networkManager.call(url,
                true, new NetworkListener() {

                    @Override
                    public void OnResponse(String s) {
                        final Gson gson = new Gson();
                        NativeNewsResponse q = gson.fromJson(s,
                                NativeNewsResponse.class);

                        if (q != null && q.getData() != null) {
                            NativeNews newsObj = null;
                            ArrayList<NativeNews> listOfNews = q.getData();

                            for (NativeNews item : listOfNews) {
                                if (item.getNewsId().intValue() == newsId) {
                                    newsObj = item;
                                    break;
                                }
                            }

                            if (newsObj != null) {
                                Intent intent = new Intent(BaseActivity.this, HaberDetayActivity.class);
                                intent.putExtra("isFromAppLink", true);
                                intent.putExtra("NEWS_OBJ", newsObj);
                                intent.putExtra("LIST_OF_NEWS", listOfNews);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();
                                overridePendingTransition(0, 0);
                            }
                        }
                    }

                    @Override
                    public void OnFail(Exception e) {

                    }
                }, error);

    }

    private void goToOneCikanlar() {
        NetworkManager mNetworkManager = new NetworkManager(BaseActivity.this);

        // Opens the highlights screen only when the response carries a non-null collection list.
        mNetworkManager.call(getString(R.string.ws_popularity_course), true, new NetworkListener() {

            @Override
            public void OnResponse(String s) {
                final Gson gson = new Gson();
                HighLightsResponse q = gson.fromJson(s,
                        HighLightsResponse.class);

                if (q != null && q.getData() != null
                        && q.getData().getCollectionList() != null) {
                    // goto one cikanlar
                    Intent intent = new Intent(BaseActivity.this, OneCikanlarActivity.class);
                    intent.putExtra("HIGHLIGHT_ONLY_OBJECT", q.getData());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(0, 0);
                }
            }

            @Override
            public void OnFail(Exception e) {

            }
        }, getString(R.string.error_gethighlighttask));
    }

    private void goToHaberler() {

        NetworkManager mNetworkManager = new NetworkManager(BaseActivity.this);
        // Opens the news list with the data list taken from the response.
        mNetworkManager.call(getString(R.string.ws_news), true, new NetworkListener() {

            @Override
            public void OnResponse(String s) {
                final Gson gson = new Gson();
                NativeNewsResponse q = gson.fromJson(s,
                        NativeNewsResponse.class);

                if (q != null && q.getData() != null) {
                    // go to haberler
                    Intent intent = new Intent(BaseActivity.this, HaberlerActivity.class);
                    intent.putExtra("LIST_OF_NEWS", q.getData());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(0, 0);
                }
            }

            @Override
            public void OnFail(Exception e) {

            }
        }, getString(R.string.error_getnativenewstask));
    }

    /**
     * Uses Integer.parseInt, so it accepts signed values within int range. For example, "-5" is
     * true, while "" and "3000000000" are false. Callers that later use Long.parseLong still
     * accept only ids that fit in an int.
     */
    private boolean isNumeric(String str) {
        try {
            Integer.parseInt(str);
            return true;
        } catch (NumberFormatException nfe) {
            return false;
        }
    }

    /**
     * Starts the agreement screen without task flags and without finish, so the calling screen
     * stays underneath it.
     */
    private void openTeiActivity(boolean isShowTei, SozlesmeGet sozlesmeGet) {
        Intent intent = new Intent(BaseActivity.this, SozlesmeTeiActivity.class);
        intent.putExtra("isShowTei", isShowTei);
        intent.putExtra("sozlesmeGet", sozlesmeGet);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    /**
     * Builds the permission query with a fixed channel type, identifying a logged-in user by
     * msisdn and any other device by its Android id. The decision taken from the response either
     * shows the agreement screen or proceeds to callMainJSON.
     */
    private void getSozlesmeIzni() {
        StringBuilder sb = new StringBuilder("");
        sb.append(getString(R.string.ws_check_permission));
        sb.append("?permChannelType=TURKCEL_AKADEMI_ANDROID");

        if (App.getUser_2() != null) {
            sb.append("&msisdn=").append(App.getUser_2().getMsisdn());
        } else {
            // android id
            String androidId = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            // For a logged-out device, the Android id is also sent to the unique-id endpoint with
            // a null listener, so its result is never read.
            String uuidQuery = getString(R.string.ws_send_unique_id)
                    + "?uuid=" + androidId;

            NetworkManager networkManagerS = new NetworkManager(BaseActivity.this);
            networkManagerS.setStopWarning();
            networkManagerS.call(uuidQuery, null, false, null, null);

            // A missing Android id is sent as the literal "UNKNOWN".
            sb.append("&deviceId=");
            if (androidId != null) {
                sb.append(androidId);
            } else {
                sb.append("UNKNOWN");
            }
        }

        NetworkManager networkManager = new NetworkManager(BaseActivity.this);
        networkManager.setStopWarning();
        networkManager.call(sb.toString(),
                false, new NetworkListener() {

                    @Override
                    public void OnResponse(String s) {
                        boolean isShowTei = false;
                        SozlesmeGet sozlesmeGet = new SozlesmeGet();

                        ALog.v("log", s);

                        JSONObject obj;
                        try {
                            obj = new JSONObject(s);
                            JSONObject jsonObject = obj.getJSONObject("data");
                            // showTEI and the data and permissionData objects are required. P3 and
                            // P15 are read only when present, while L200 and L201 must exist. A
                            // missing key throws JSONException, which is only printed, so flags
                            // read before it keep their values and the rest stay at SozlesmeGet's
                            // initial values.
                            isShowTei = jsonObject.getBoolean("showTEI");

                            JSONObject permissionData = jsonObject.getJSONObject("permissionData");

                            if (permissionData.has("P3")) {
                                sozlesmeGet.setP3(permissionData.getBoolean("P3"));
                            }

                            if (permissionData.has("P15")) {
                                sozlesmeGet.setP15(permissionData.getBoolean("P15"));
                            }

                            sozlesmeGet.setL200(permissionData.getBoolean("L200"));
                            sozlesmeGet.setL201(permissionData.getBoolean("L201"));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // A logged-in user goes to the main object only when P3, P15 and L201 are
                        // all true; otherwise the agreement screen opens, and it shows TEI
                        // according to showTEI.
                        if (App.getUser_2() != null) {
                            if (sozlesmeGet.isP3() && sozlesmeGet.isP15()
                                    && sozlesmeGet.isL201()) {
                                callMainJSON();
                            } else {
                                openTeiActivity(isShowTei, sozlesmeGet);
                            }

                        } else {
                            // user logged out
                            if (!sozlesmeGet.isL201()) {
                                openTeiActivity(false, sozlesmeGet);
                            } else {
                                if (!PrefsUtil.isSozlesmeShown(BaseActivity.this)) {
                                    openTeiActivity(false, sozlesmeGet);
                                } else {
                                    callMainJSON();
                                }
                            }

                        }

                    }

                    @Override
                    public void OnFail(Exception e) {
                        ALog.v("log", "fail");

                        // On failure only a generic error dialog is shown, and startup goes no
                        // further from here.
                        SysabexDialog hata = new SysabexDialog(BaseActivity.this,
                                SysabexDialogType.HATA);
                        String msg = getString(R.string.unknown_exception);
                        hata.setMessage(msg);
                        hata.show();
                    }
                }, null);
    }
}
