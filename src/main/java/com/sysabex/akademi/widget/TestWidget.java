/*
 * A home-screen widget lets the user pick one of four backend platforms, saves the chosen base
 * address through PrefsUtil and marks the chosen label in the selected colour. Each click
 * broadcasts an action back to this receiver. onReceive maps the action to a platform.
 * changeTestingPlatform saves it and recolours the labels. setItemClickListener attaches the click
 * intents again and, for a platform change, restarts the app. Each callback first sets the four
 * shared fields, because every helper reads them.
 */
package com.sysabex.akademi.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.widget.RemoteViews;

import com.sysabex.akademi.MainActivity;
import com.sysabex.akademi.R;
import com.sysabex.akademi.SplashActivity;
import com.sysabex.akademi.enums.PlatformAddress;
import com.sysabex.akademi.util.PrefsUtil;

public class TestWidget extends AppWidgetProvider {
    /**
     * Copying the framework constant into a final field keeps it a compile-time constant, so it
     * can serve as a case label in the string switch below.
     */
    private static final String WIDGET_ENABLED = AppWidgetManager.ACTION_APPWIDGET_ENABLED;
    /**
     * Each of these four actions is carried by one label's click intent, and onReceive maps it to
     * a platform.
     */
    private static final String WID_BUTTON_PROD = "com.sysabex.akademi.widget.WID_CLICKED_PROD";
    private static final String WID_BUTTON_PREPROD = "com.sysabex.akademi.widget.WID_CLICKED_PREPROD";
    private static final String WID_BUTTON_STABLE = "com.sysabex.akademi.widget.WID_CLICKED_STABLE";
    private static final String WID_BUTTON_TEST = "com.sysabex.akademi.widget.WID_CLICKED_TEST";
    /**
     * Because this constant is public, code outside the widget can send it. On receipt the widget
     * redraws the stored platform and restarts the app.
     */
    public static final String APP_TO_WID = "com.sysabex.akademi.widget.APP_TO_WID";

    /**
     * These four fields are overwritten at the start of each callback, and they must be set before
     * any helper runs.
     */
    private Context mContext;
    private AppWidgetManager appWidgetManager;
    private RemoteViews remoteViews;
    private ComponentName thisWidget;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        mContext = context;
        this.appWidgetManager = appWidgetManager;
        remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.widget_test);
        thisWidget = new ComponentName(mContext, TestWidget.class);
        changeTestingPlatform(getPlatform());
        // These fresh views replace the widget's whole views, so the click intents go on them too.
        setItemClickListener(false);
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        appWidgetManager = AppWidgetManager.getInstance(mContext);
        remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.widget_test);
        thisWidget = new ComponentName(mContext, TestWidget.class);

        // Restart after a platform change or a request from the app; not on enable or other actions
        boolean isRestart = true;

        if (remoteViews != null) {

            switch (intent.getAction()) {
                case APP_TO_WID:
                    changeTestingPlatform(getPlatform());
                    break;
                // Adding the widget only draws the stored choice, with no restart, so placing it
                // does not close the running app.
                case WIDGET_ENABLED:
                    changeTestingPlatform(getPlatform());
                    isRestart = false;
                    break;
                case WID_BUTTON_PROD:
                    changeTestingPlatform(PlatformAddress.PROD);
                    break;
                case WID_BUTTON_PREPROD:
                    changeTestingPlatform(PlatformAddress.PREPROD);
                    break;
                case WID_BUTTON_STABLE:
                    changeTestingPlatform(PlatformAddress.STABLE);
                    break;
                case WID_BUTTON_TEST:
                    changeTestingPlatform(PlatformAddress.TEST);
                    break;
                // Update, delete and other broadcasts still get fresh click intents but no
                // restart.
                default:
                    isRestart = false;
                    break;
            }

            // For example, tapping the STABLE label sends WID_BUTTON_STABLE. The stable address is
            // saved, textview_stable is highlighted, and the true flag makes setItemClickListener
            // restart the app.
            setItemClickListener(isRestart);
        }

        // The superclass sends update and enable broadcasts on to onUpdate and onEnabled, so this
        // call must stay. onUpdate draws new views and attaches the click intents to them again.
        super.onReceive(mContext, intent);
    }


    /**
     * The stored base URL is compared with the four address strings. Any value that matches none
     * of them falls back to TEST.
     */
    private PlatformAddress getPlatform() {
        String cachePlatform = PrefsUtil.getBaseUrl(mContext);
        PlatformAddress selectedPlatform = PlatformAddress.TEST;

        if (cachePlatform.equals(mContext.getString(R.string.address_test))) {
            selectedPlatform = PlatformAddress.TEST;
        } else if (cachePlatform.equals(mContext.getString(R.string.address_stable))) {
            selectedPlatform = PlatformAddress.STABLE;
        } else if (cachePlatform.equals(mContext.getString(R.string.address_preprod))) {
            selectedPlatform = PlatformAddress.PREPROD;
        } else if (cachePlatform.equals(mContext.getString(R.string.address_prod))) {
            selectedPlatform = PlatformAddress.PROD;
        }

        return selectedPlatform;
    }

    private void saveSelectedPlatform(String platform){
        PrefsUtil.setBaseUrl(mContext, platform);
    }


    /**
     * Every call saves the address, even when the platform was just read from preferences. So a
     * stored URL that matched nothing is replaced with the test address on the next redraw.
     */
    private void changeTestingPlatform(PlatformAddress platformAddressesEnum) {
        // tvId stays 0 only for an enum value outside the four cases, and then no address is
        // saved.
        int tvId = 0;

        switch (platformAddressesEnum) {
            case PROD:
                tvId = R.id.textview_prod;
                saveSelectedPlatform(mContext.getString(R.string.address_prod));
                break;
            case PREPROD:
                tvId = R.id.textview_preprod;
                saveSelectedPlatform(mContext.getString(R.string.address_preprod));
                break;
            case STABLE:
                tvId = R.id.textview_stable;
                saveSelectedPlatform(mContext.getString(R.string.address_stable));
                break;
            case TEST:
                tvId = R.id.textview_test;
                saveSelectedPlatform(mContext.getString(R.string.address_test));
                break;

        }

        changeItemColour(tvId);
    }


    /**
     * All four labels are reset first, so only the one just chosen keeps the selected colour.
     * Pushing by ComponentName updates every placed instance of this widget.
     */
    private void changeItemColour(int selectedId) {

        remoteViews.setTextColor(R.id.textview_prod, ContextCompat.getColor(mContext, R.color.widget_unselected));
        remoteViews.setTextColor(R.id.textview_preprod, ContextCompat.getColor(mContext, R.color.widget_unselected));
        remoteViews.setTextColor(R.id.textview_stable, ContextCompat.getColor(mContext, R.color.widget_unselected));
        remoteViews.setTextColor(R.id.textview_test, ContextCompat.getColor(mContext, R.color.widget_unselected));

        remoteViews.setTextColor(selectedId, ContextCompat.getColor(mContext, R.color.widget_selected));

        appWidgetManager.updateAppWidget(thisWidget, remoteViews);
    }


    /*
    * Tıklayıcı methind
    * */
    private void setItemClickListener(boolean isRestart) {
        /*PROD TIKLANDI*/
        Intent prodIntent = new Intent(WID_BUTTON_PROD).setClass(mContext, TestWidget.class);
        // Each intent names this receiver, since Android 8 delivers no implicit broadcast to a
        // manifest receiver. All four buttons use request code 0, but each intent has its own
        // action, so the system keeps four separate pending intents rather than merging them.
        PendingIntent prodPendingIntent = PendingIntent.getBroadcast(mContext, 0, prodIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.textview_prod, prodPendingIntent);
        /*PREPROD TIKLANDI*/
        Intent preprodIntent = new Intent(WID_BUTTON_PREPROD).setClass(mContext, TestWidget.class);
        PendingIntent preprodPendingIntent = PendingIntent.getBroadcast(mContext, 0, preprodIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.textview_preprod, preprodPendingIntent);
        /*STABLE TIKLANDI*/
        Intent stableIntent = new Intent(WID_BUTTON_STABLE).setClass(mContext, TestWidget.class);
        PendingIntent stablePendingIntent = PendingIntent.getBroadcast(mContext, 0, stableIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.textview_stable, stablePendingIntent);
        /*TEST TIKLANDI*/
        Intent testIntent = new Intent(WID_BUTTON_TEST).setClass(mContext, TestWidget.class);
        PendingIntent testPendingIntent = PendingIntent.getBroadcast(mContext, 0, testIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.textview_test, testPendingIntent);

        // The colours and click intents set earlier go out in this push before any restart ends
        // the process.
        appWidgetManager.updateAppWidget(thisWidget, remoteViews);

        // When this restarts, System.exit stops the process inside onReceive, so the
        // super.onReceive call there never runs for button or APP_TO_WID broadcasts.
        if (isRestart) {
            restart();
        }
    }


    /**
     * NEW_TASK is required because a receiver's context is not an activity. Finishing MainActivity
     * and then exiting the process makes SplashActivity start a fresh process, which reads the
     * newly saved base URL.
     */
    private void restart(){
        Intent i = new Intent(mContext, SplashActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(i);

        if(MainActivity.instance != null) {
            MainActivity.instance.finish();

        }

        System.exit(0);
    }
}
