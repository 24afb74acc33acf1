package com.sysabex.akademi.httpclient;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sysabex.akademi.R;
import com.sysabex.akademi.enums.SysabexDialogType;
import com.sysabex.akademi.listeners.NetworkListener;
import com.sysabex.akademi.util.ALog;
import com.sysabex.akademi.util.SysabexDialog;
import com.sysabex.akademi.util.SysabexProgress;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's HTTP client. Each call runs on its own background thread and reports to its listener
 * on the UI thread: OnResponse gets the raw body of a 2xx answer, OnFail gets the transport or
 * HTTP error. Paths are relative to BASE_URL. The session cookie the server sets is kept for every
 * later call of every instance.
 */
public class NetworkManager {

    /**
     * Set by App from R.string.base_url, or from the stored base URL.
     */
    public static String BASE_URL;

    private static final String TAG = "NetworkManager";
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final CookieManager COOKIE_MANAGER = new CookieManager(null, CookiePolicy.ACCEPT_ALL);

    private final Context context;
    private final String userAgent;
    private boolean stopWarning;
    private String customErrorCode;
    private Dialog loadingDialog;

    public NetworkManager(Context context) {
        this(context, null);
    }

    /**
     * @param userAgent sent as the User-Agent header of the calls made with this instance
     */
    public NetworkManager(Context context, String userAgent) {
        this.context = context;
        this.userAgent = userAgent;
    }

    /**
     * No error dialog is shown for failed calls; the listener's OnFail is still told.
     */
    public void setStopWarning() {
        this.stopWarning = true;
    }

    /**
     * The code shown with the error message of a failed call.
     */
    public void setCustomErrorCode(String customErrorCode) {
        this.customErrorCode = customErrorCode;
    }

    /**
     * GET BASE_URL + url.
     *
     * @param errorMessage text of the error dialog on failure; null shows the general error text
     */
    public void call(String url, boolean showLoading, NetworkListener listener, String errorMessage) {
        request(url, false, null, showLoading, listener, errorMessage);
    }

    /**
     * POST BASE_URL + url with body written as JSON; a null body sends an empty request body.
     */
    public void call(String url, Object body, boolean showLoading, NetworkListener listener, String errorMessage) {
        request(url, true, body == null ? null : new Gson().toJson(body), showLoading, listener, errorMessage);
    }

    private void request(final String url, final boolean post, final String json, boolean showLoading,
                         final NetworkListener listener, final String errorMessage) {
        if (showLoading && isActive()) {
            loadingDialog = new SysabexProgress().show(context, false);
        }
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                Exception failure = null;
                try {
                    body = send(BASE_URL + url, post, json);
                } catch (Exception e) {
                    failure = e;
                }
                final String response = body;
                final Exception error = failure;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(url, response, error, listener, errorMessage);
                    }
                });
            }
        }, TAG);
        thread.setDaemon(true);
        thread.start();
    }

    private String send(String address, boolean post, String json) throws Exception {
        String encoded = encodeUrl(address);
        URI uri = new URI(encoded);
        HttpURLConnection connection = (HttpURLConnection) new URL(encoded).openConnection();
        try {
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty("Accept", "application/json");
            if (userAgent != null)
                connection.setRequestProperty("User-Agent", userAgent);
            List<String> cookies = COOKIE_MANAGER.get(uri, new HashMap<String, List<String>>()).get("Cookie");
            if (cookies != null && !cookies.isEmpty())
                connection.setRequestProperty("Cookie", TextUtils.join("; ", cookies));
            if (post) {
                byte[] bytes = json == null ? new byte[0] : json.getBytes(UTF_8);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                connection.setFixedLengthStreamingMode(bytes.length);
                OutputStream out = connection.getOutputStream();
                out.write(bytes);
                out.close();
            }
            int code = connection.getResponseCode();
            COOKIE_MANAGER.put(uri, connection.getHeaderFields());
            if (code < 200 || code >= 300)
                throw new IOException("HTTP " + code + " " + address);
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            for (int n; (n = in.read(chunk)) != -1; )
                buffer.write(chunk, 0, n);
            in.close();
            return new String(buffer.toByteArray(), UTF_8);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Runs on the UI thread.
     */
    private void deliver(String url, String response, Exception error, NetworkListener listener, String errorMessage) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                loadingDialog.dismiss();
            } catch (IllegalArgumentException ignored) {
                // The window of a destroyed screen is already gone.
            }
        }
        if (error == null) {
            if (listener != null)
                listener.OnResponse(response);
            return;
        }
        ALog.e(TAG, url + " failed: " + error);
        // An empty message (R.string.no_message) asks for no dialog.
        if (!stopWarning && !"".equals(errorMessage) && isActive()) {
            SysabexDialog dialog = new SysabexDialog(context, SysabexDialogType.HATA);
            String message = errorMessage != null ? errorMessage : context.getString(R.string.unknown_exception);
            if (customErrorCode != null)
                message += " (" + customErrorCode + ")";
            dialog.setMessage(message);
            dialog.show();
        }
        if (listener != null)
            listener.OnFail(error);
    }

    /**
     * Dialogs need a screen that is still open.
     */
    private boolean isActive() {
        return context instanceof Activity && !((Activity) context).isFinishing();
    }

    /**
     * Callers build query strings without encoding: spaces, Turkish letters and other characters
     * not allowed in a URL are percent-encoded as UTF-8; existing escapes are kept.
     */
    static String encodeUrl(String url) {
        StringBuilder sb = new StringBuilder();
        for (byte b : url.getBytes(UTF_8)) {
            int c = b & 0xff;
            if (c <= 0x20 || c >= 0x7f || "\"<>\\^`{|}".indexOf(c) >= 0)
                sb.append('%').append(Character.toUpperCase(Character.forDigit(c >> 4, 16)))
                        .append(Character.toUpperCase(Character.forDigit(c & 0xf, 16)));
            else
                sb.append((char) c);
        }
        return sb.toString();
    }

    private static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isConnectedWifi(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isConnectedMobile(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
