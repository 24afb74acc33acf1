/*
 * Sets up process-wide services when the app starts and keeps shared static state for the
 * activities. onCreate stores the instance, starts crash reporting, the ad service and a Picasso
 * singleton, and takes the base URL from resources. It picks the log switch from that value, fills
 * the sort, content and price lookup tables, then lets a base URL saved in preferences override
 * the resource one. Last it starts Adjust and registers callbacks that forward every activity's
 * resume and pause to it. Static accessors hand out the current user, a cached menu list, a flag,
 * and the MainObject, which is restored lazily from JSON in preferences.
 */
package com.sysabex.akademi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.adform.sdk.AdformSDK;
import com.adform.sdk.utils.AdApplicationService;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.splunk.mint.Mint;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;
import com.sysabex.akademi.enums.EntityType;
import com.sysabex.akademi.gson.MainObjectResponseDeserializer;
import com.sysabex.akademi.httpclient.NetworkManager;
import com.sysabex.akademi.models.MainObject;
import com.sysabex.akademi.models.MainObjectResponse;
import com.sysabex.akademi.models.MenuItem;
import com.sysabex.akademi.models.OrderBy;
import com.sysabex.akademi.models.User;
import com.sysabex.akademi.util.ALog;
import com.sysabex.akademi.util.MenuUtil;
import com.sysabex.akademi.util.PrefsUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

/**
 * ACRA reports crashes by mail and tells the user with a toast that shows the hatayi_gonder
 * string.
 */
@ReportsCrashes(
        mailTo = "crash-reports@mail.example",
        mode = ReportingInteractionMode.TOAST,
        resToastText = R.string.hatayi_gonder
)

public class App extends MultiDexApplication implements AdApplicationService.ServiceListener {

    public static final int PAGING_OFFSET = 15;
    /**
     * The three lookup tables are filled once in onCreate, and their getters return the live
     * collections, so any change a caller makes is seen by all other callers.
     */
    private static final ArrayList<OrderBy> orderByList = new ArrayList<OrderBy>();
    /**
     * A LinkedHashMap keeps COURSE before PROGRAM when iterated, even though getIcerikList returns
     * it typed as a HashMap.
     */
    private static final LinkedHashMap<EntityType, String> icerikList = new LinkedHashMap<EntityType, String>();
    private static final HashMap<String, String> priceOptionList = new HashMap<String, String>();
    /**
     * Static methods such as getMainObject use this as their Context, so they need onCreate to
     * have run.
     */
    private static App instance;
    private static User user;
    private static ArrayList<MenuItem> menuItems;
    /**
     * A null value means the object has not been loaded yet; getMainObject fills it from
     * preferences when first asked.
     */
    private static MainObject mainObject = null;
    private static boolean isDavlogEnabled = true;
    private AdApplicationService adService;
    private Tracker mTracker;
    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before anything else because initSharedPreferences and the PrefsUtil calls pass
        // instance as their Context.
        instance = this;
        ACRA.init(this);
        adService = AdApplicationService.init();
        AdformSDK.setOpenAdInInAppBrowser(true);
        // Any exception, such as Picasso refusing a second singleton, is swallowed, and
        // Picasso.with then uses its default instance. The downloader's cache limit is
        // Integer.MAX_VALUE bytes.
        try{
            Picasso.Builder builder = new Picasso.Builder(getApplicationContext());
            builder.downloader(new OkHttpDownloader(getApplicationContext(), Integer.MAX_VALUE));
            Picasso picasso = builder.build();
            picasso.setIndicatorsEnabled(false);
            picasso.setLoggingEnabled(false);
            Picasso.setSingletonInstance(picasso);
        }catch(Exception e){}

        // The resource value is set first, so the log switch below is decided on it; a stored base
        // URL replaces it only afterwards, in initSharedPreferences.
        NetworkManager.BASE_URL = getString(R.string.base_url);

        // Logging is disabled against the production server
        if (NetworkManager.BASE_URL.equals("https://m.learning.example")) {
            ALog.LOG = false;
        } else {
            ALog.LOG = true;
        }

        //BUGSENSE INIT
        initBugsense();

        //CREATE ORDER BY LISTS
        initOrderByList();
        initIcerikList();
        initPriceOptionList();

        initSharedPreferences();

        //ADJUST
        String appToken = "YOUR_ADJUST_APP_TOKEN";
        String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        AdjustConfig config = new AdjustConfig(this, appToken, environment);
        Adjust.onCreate(config);
        // Needed so Adjust sees each activity's resume and pause; the callbacks class does nothing
        // on the other events.
        registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so classes in secondary dex files can be loaded by the time
        // initialization uses them.
        MultiDex.install(this);
    }

    private void initSharedPreferences() {

        // A stored value of 0 means no time has been saved, so the first run records the current
        // time in milliseconds.
        if (PrefsUtil.getLastUpdate(instance) == 0) {
            PrefsUtil.setLastUpdate(instance, new Date().getTime());
        }

        String baseUrl = PrefsUtil.getBaseUrl(instance);

        // A base URL saved in an earlier run takes priority over the resource value; on the first
        // run the resource value is saved instead.
        if (baseUrl != null) {
            NetworkManager.BASE_URL = baseUrl;
        } else {
            PrefsUtil.setBaseUrl(instance, NetworkManager.BASE_URL);
        }
        
        ALog.v("BASEURL", NetworkManager.BASE_URL);
    }

    private void initBugsense() {
        Mint.initAndStartSession(this, getResources().getString(R.string.bugsense_api_key));
    }

    private void initPriceOptionList() {
        priceOptionList.put("freeContentOnly", getString(R.string.ucretsiz));
        priceOptionList.put("purchasableContentOnly", getString(R.string.ucretli));
    }

    private void initIcerikList() {
        icerikList.put(EntityType.COURSE, getString(R.string.egitim));
        icerikList.put(EntityType.PROGRAM, getString(R.string.program));
    }

    public static App getInstance() {
        return instance;
    }

    /**
     * The list is built once from the given activity and cached in a static field; passing reset
     * as true rebuilds it.
     */
    public ArrayList<MenuItem> getMenuItems(Activity activity, boolean reset) {

        if (menuItems == null || reset) {
            menuItems = MenuUtil.getMenuItems(activity);
        }

        return menuItems;
    }

    /**
     * Returns the cached object when there is one. Otherwise it parses the JSON stored in
     * preferences with the MainObjectResponse deserializer and caches the data. An empty stored
     * string returns null and caches nothing, so the next call reads preferences again.
     * setMainObject only replaces the cache and does not touch preferences.
     */
    public static MainObject getMainObject() {

        if (mainObject == null) {

            String json = PrefsUtil.getMainObject(instance);

            if (json.equals("")) {
                return null;
            }

            GsonBuilder builder = new GsonBuilder();
            builder.registerTypeAdapter(MainObjectResponse.class, new MainObjectResponseDeserializer());
            Gson gson = builder.create();

            MainObjectResponse mainObjectResponse = gson.fromJson(json, MainObjectResponse.class);
            mainObject = mainObjectResponse.getData();

            ALog.d("Sysabex Akademi", "MainObject has been retrieved from shared preferences");
        }

        return mainObject;
    }

    public static void setMainObject(MainObject mainObject) {
        App.mainObject = mainObject;
    }

    /**
     * Adds six sort options in a fixed order, each pairing the sort field sent to the server with
     * its caption from resources.
     */
    private void initOrderByList() {

        OrderBy orderBy_alphabetical = new OrderBy();
        orderBy_alphabetical.setSortField("alphabetical");
        orderBy_alphabetical.setCaption(getString(R.string.order_asc));
        orderByList.add(orderBy_alphabetical);

        OrderBy orderBy_popularity = new OrderBy();
        orderBy_popularity.setSortField("popularity");
        orderBy_popularity.setCaption(getString(R.string.populer));
        orderByList.add(orderBy_popularity);

        OrderBy orderBy_createdAt = new OrderBy();
        orderBy_createdAt.setSortField("createdAt");
        orderBy_createdAt.setCaption(getString(R.string.yeni));
        orderByList.add(orderBy_createdAt);

        OrderBy orderBy_reverse_alphabetical = new OrderBy();
        orderBy_reverse_alphabetical.setSortField("reverse_alphabetical");
        orderBy_reverse_alphabetical.setCaption(getString(R.string.desc_order));
        orderByList.add(orderBy_reverse_alphabetical);

        OrderBy orderBy_price = new OrderBy();
        orderBy_price.setSortField("price");
        orderBy_price.setCaption(getString(R.string.ucreti_artan));
        orderByList.add(orderBy_price);

        OrderBy orderBy_reverse_price = new OrderBy();
        orderBy_reverse_price.setSortField("reverse_price");
        orderBy_reverse_price.setCaption(getString(R.string.ucreti_azalan));
        orderByList.add(orderBy_reverse_price);
    }

    public static ArrayList<OrderBy> getOrderByList() {
        return orderByList;
    }

    public static HashMap<EntityType, String> getIcerikList() {
        return icerikList;
    }

    public static HashMap<String, String> getPriceOptionList() {
        return priceOptionList;
    }

    /**
     * Returns the user last given to setUser, or null if none has been set.
     */
    public static User getUser_2() {
        return user;
    }

    public static void setUser(User currentUser) {
        user = currentUser;
    }

    /**
     * Synchronized so concurrent callers create only one tracker. On Lollipop and later, the
     * advertising id is fetched on an AsyncTask thread, since that lookup cannot run on the main
     * thread, and is set as the client id when it arrives. Until then the tracker uses its default
     * client id, and it keeps that id if the lookup fails.
     */
    synchronized public Tracker getDefaultTracker() {
        if(mTracker == null)
        {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker(R.xml.global_tracker);
            mTracker.enableAdvertisingIdCollection(true);
            mTracker.enableAutoActivityTracking(true);
            mTracker.enableExceptionReporting(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            AdvertisingIdClient.Info adIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
                            // Modify mTracker to use Advertising Id for identifying users
                            String adsId = adIdInfo.getId();
                            mTracker.setClientId(adsId);
                        } catch (IOException | GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
                            // Advertising ID is not available
                        }
                    }
                });
            }
        }
        return mTracker;
    }

    public static boolean isDavlogEnabled() {
        return isDavlogEnabled;
    }

    public static void setIsDavlogEnabled(boolean isDavlogEnabled) {
        App.isDavlogEnabled = isDavlogEnabled;
    }
    @Override
    public AdApplicationService getAdService() {
        return adService;
    }

    private static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
