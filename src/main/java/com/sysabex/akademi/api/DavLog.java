/*
 * Sends an error-log record to the server when the app's log switch is on. sendErrorDavLog fills a
 * DavLogItem with the app version, client IP, user msisdn, device, OS, network type and the
 * caller's event details. It then posts the item through NetworkManager to the address held in the
 * insert_errorlog string resource, and only writes the reply or failure to ALog. The shared static
 * clientIp decides the path: when it is null or empty, nothing is sent here and the same arguments
 * go to Utils.getRealIpAddressAndSendDavlog instead.
 */
package com.sysabex.akademi.api;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.sysabex.akademi.App;
import com.sysabex.akademi.R;
import com.sysabex.akademi.httpclient.NetworkManager;
import com.sysabex.akademi.listeners.NetworkListener;
import com.sysabex.akademi.models.DavLogItem;
import com.sysabex.akademi.util.ALog;
import com.sysabex.akademi.util.Utils;

import java.util.Date;

public class DavLog {

    /**
     * Shared by every call and read to choose between sending now and handing off; it starts
     * empty, so calls take the hand-off path until something sets it.
     */
    public static String clientIp = "";

    /**
     * A courseId or programId of 0 means leave that field unset; the other arguments are copied
     * into the item unchanged.
     */
    public static void sendErrorDavLog(final Context con, String description, String logType,
                                       String logDetailType, String http_status_code, String contentEntryId,
                                       long courseId, long programId, String errorCode) {
        // When the switch is off, nothing is built or sent.
        if (!App.isDavlogEnabled())
            return;
        // Any exception while building or sending is caught and dropped, so logging never throws
        // into the caller.
        try {
            final DavLogItem davLogItem = new DavLogItem();
            try {
                // Any failure reading the package info leaves the version as an empty string
                // rather than aborting the log.
                davLogItem.setAppVersion(App.getInstance().getPackageManager().getPackageInfo(App.getInstance().getPackageName(), 0).versionName);
            } catch (Exception e) {
                davLogItem.setAppVersion("");
            }
            davLogItem.setClientIp(clientIp);
            if (clientIp != null && !clientIp.equals("")) {
                davLogItem.setClientIp(clientIp);
                // Without a current user, msisdn is sent as an empty string.
                if (App.getUser_2() != null)
                    davLogItem.setMsisdn(App.getUser_2().getMsisdn());
                else
                    davLogItem.setMsisdn("");
                davLogItem.setPhoneModel(Utils.getDeviceName());
                davLogItem.setClientOs("Android " + Build.VERSION.RELEASE);
                // WiFi wins over mobile; on mobile the label is "3G " plus the operator name, and
                // with neither connection the network field is left unset.
                if (NetworkManager.isConnectedWifi(con))
                    davLogItem.setClientNetwork("WiFi");
                else if (NetworkManager.isConnectedMobile(con)) {
                    davLogItem.setClientNetwork("3G " + ((TelephonyManager) App.getInstance().getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName());
                }
                // Event time is the device clock in milliseconds since the epoch, taken at build
                // time, not at send time.
                davLogItem.setClientEventTime(new Date().getTime());
                davLogItem.setLogType(logType);
                davLogItem.setDescription(description);
                davLogItem.setChannel("Akademi");
                davLogItem.setLogDetailType(logDetailType);
                davLogItem.setHttpStatusCode(http_status_code);
                davLogItem.setContentEntryId(contentEntryId);
                // Zero is treated as "no id", so for example courseId 0 with programId 15 sends
                // only the program id.
                if (courseId != 0) davLogItem.setCourseId(courseId);
                if (programId != 0) davLogItem.setProgramId(programId);
                davLogItem.setErrorCode(errorCode);
                davLogItem.setClientType("Android");

                NetworkManager networkManager = new NetworkManager(con);
                networkManager.setStopWarning();
                // The reply is only logged at verbose level, and a failure is logged without any
                // retry.
                networkManager.call(con.getResources().getString(R.string.insert_errorlog), davLogItem, false, new NetworkListener() {
                    @Override
                    public void OnResponse(String response) {
                        ALog.v("log", response);
                    }

                    @Override
                    public void OnFail(Exception e) {
                        ALog.v("log", "DavLog Failed");
                    }
                }, null);
            } else
                Utils.getRealIpAddressAndSendDavlog(con, description, logType, logDetailType, http_status_code, contentEntryId, courseId, programId, errorCode);
        } catch (Exception e) {
        }
    }
}
