/*
 * Starts the login SDK's sign-in flow and runs sign-out as a chain: SDK logout, then server
 * logout, then reloading the main content and restarting MainActivity. logIn stores the built
 * coordinator in the static dg field, and logOut does nothing while dg is still null. A logout
 * therefore proceeds only after logIn has run in the same process. logInOrOut dispatches between
 * the two on a request code.
 */
package com.sysabex.akademi.util;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.sysabex.akademi.App;
import com.sysabex.akademi.MainActivity;
import com.sysabex.akademi.R;
import com.sysabex.akademi.SplashActivity;
import com.sysabex.akademi.api.DavLog;
import com.sysabex.akademi.enums.SysabexDialogType;
import com.sysabex.akademi.httpclient.NetworkManager;
import com.sysabex.akademi.listeners.NetworkListener;
import com.sysabex.akademi.models.LogoutResponse;
import com.sysabex.dssgate.DGLoginCoordinator;
import com.sysabex.dssgate.model.DGEnv;
import com.sysabex.dssgate.model.exception.DGException;

public class LoginUtil {
    /**
     * Request codes that select the action in logInOrOut.
     */
    public static final int REQUEST_LOGIN = 100;
    public static final int REQUEST_LOGOUT = 101;

    // Placeholders for the login SDK app ids
    private static final int TABLET_DG_APPID = 0;
    private static final int PHONE_DG_APPID = 0;

    /**
     * Replaced on every logIn call. logOut only checks whether it is null, because the SDK logout
     * is a static call that takes the app id directly.
     */
    private static DGLoginCoordinator dg;

    public static void logIn(final Activity activity, boolean isFromMenuModule, boolean isFromMenuLogin, boolean isFromFirstRun, boolean isFinish) {
        int appId;
        // The isTablet boolean resource picks the tablet or phone app id. logOut repeats the same
        // choice, so login and logout use the same id on a given device.
        if (activity.getResources().getBoolean(R.bool.isTablet)) {
            appId = TABLET_DG_APPID;
        } else {
            appId = PHONE_DG_APPID;
        }

        dg = new DGLoginCoordinator.Builder()
                .appId(appId)
                .environment(DGEnv.PROD)
                .build();

        try {
            dg.startForLogin(activity, isFromMenuModule, isFromMenuLogin, isFromFirstRun, isFinish);
        } catch (DGException e) {
            // An SDK exception is neither rethrown nor shown to the user. It is only sent as an
            // INFO log entry labelled with the login text, with zero values for the numeric
            // fields.
            DavLog.sendErrorDavLog(activity, activity.getString(R.string.login_info) + " - Login SDK", "INFO", "Login", "", "", 0l, 0l, "");
        }
    }

    private static void logOut(final Activity activity) {
        if (dg == null)
            return;

        int appId;
        if (activity.getResources().getBoolean(R.bool.isTablet)) {
            appId = TABLET_DG_APPID;
        } else {
            appId = PHONE_DG_APPID;
        }

        DGLoginCoordinator.logout(activity, appId);

        // The loading indicator is turned off when logout starts from SplashActivity.
        boolean withLoading = !(activity instanceof SplashActivity);

        new NetworkManager(activity).call(activity.getString(R.string.ws_logout), withLoading, new NetworkListener() {
            @Override
            public void OnResponse(String response) {
                LogoutResponse logoutResponse = new Gson().fromJson(response, LogoutResponse.class);
                if (logoutResponse != null) {
                    if (!logoutResponse.getResult().isSuccess()) {
                        SysabexDialog dialog = new SysabexDialog(activity, SysabexDialogType.HATA);
                        dialog.setMessage(activity.getString(R.string.error_logouttask));
                        dialog.show();
                    } else {
                        // Local session state is cleared only after the server confirms logout.
                        // The SDK logout above has already run whatever this result is.
                        App.setUser(null);
                        PrefsUtil.setRememberMe(activity, false);

                        NetworkManager networkManager = new NetworkManager(activity);
                        final long networkCallStart = System.currentTimeMillis();
                        // Tablets add the tabletSize=true query parameter to the main content
                        // request.
                        String url = activity.getString(R.string.ws_main);
                        if (activity.getResources().getBoolean(R.bool.isTablet)) {
                            url += "?tabletSize=true";
                        }
                        networkManager.call(url, false, new NetworkListener() {
                            @Override
                            public void OnResponse(String streamHoldingResponse) {
                                // The elapsed time from just before the request to its response,
                                // in milliseconds, is logged through GaUtil under main.json.
                                long timeTaken = System.currentTimeMillis() - networkCallStart;
                                GaUtil.logTime(activity, "main.json", timeTaken);
                                PrefsUtil.setMainObject(activity, streamHoldingResponse);
                                Intent intent = new Intent(activity, MainActivity.class);
                                // NEW_TASK together with CLEAR_TASK removes every existing
                                // activity in the task, so the app continues on a fresh
                                // MainActivity. finish and the zero transitions make the switch
                                // without animation.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                activity.startActivity(intent);
                                activity.finish();
                                activity.overridePendingTransition(0, 0);
                            }

                            @Override
                            public void OnFail(Exception e) {

                            }
                        }, activity.getResources().getString(R.string.error_getmainobjecttask));
                    }
                }
            }

            @Override
            public void OnFail(Exception e) {
                SysabexDialog dialog = new SysabexDialog(activity, SysabexDialogType.HATA);
                dialog.setMessage(activity.getString(R.string.error_logouttask));
                dialog.show();
            }
        }, activity.getResources().getString(R.string.error_logouttask));
    }

    /**
     * Only REQUEST_LOGOUT is tested, so any other value, REQUEST_LOGIN included, starts a login
     * with isFinish set to false.
     */
    public static void logInOrOut(final Activity activity, boolean isFromMenuModule, boolean isFromMenuLogin, boolean isFromFirstRun, int logInOut) {
        if (logInOut == REQUEST_LOGOUT) {
            logOut(activity);
        } else {
            logIn(activity, isFromMenuModule, isFromMenuLogin, isFromFirstRun, false);
        }
    }
}
