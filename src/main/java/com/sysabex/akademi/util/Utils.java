/*
 * Static helpers used across the app's screens: device and display unit conversions,
 * locale-dependent price parsing and display, Turkish number suffixes, HTML wrapping of content
 * for web views, tag-based ribbon images, date-window checks, IP lookup for DavLog, and a
 * repeating analytics timer. Most methods are independent and keep no state. The exception is
 * sCountDownTimer, which startChronometerForAnalytics and stopChronometerForAnalytics share.
 * Because start cancels before it replaces the field, at most one timer keeps logging at a time.
 * Several helpers read App's main object or its string resources instead of taking them as
 * arguments.
 */
package com.sysabex.akademi.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysabex.akademi.App;
import com.sysabex.akademi.AramaSonucuListActivity;
import com.sysabex.akademi.CategoryListActivity;
import com.sysabex.akademi.EgitimListActivity;
import com.sysabex.akademi.HaberlerActivity;
import com.sysabex.akademi.OneCikanlarActivity;
import com.sysabex.akademi.R;
import com.sysabex.akademi.SssActivity;
import com.sysabex.akademi.api.DavLog;
import com.sysabex.akademi.models.Tag;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

    /**
     * Holds the single analytics timer. Start cancels the old timer before replacing it, and stop
     * cancels it but leaves the reference set.
     */
    public static CountDownTimer sCountDownTimer;

    /**
     * Builds a display name from the build's manufacturer and model, dropping the manufacturer
     * when the model already begins with it. For example, manufacturer "Acme" with model "Acme X1"
     * gives "Acme X1", and "acme" with "X1" also gives "Acme X1". The startsWith check is
     * case-sensitive.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Uppercases only the first character and leaves the rest unchanged. Null or empty input
     * yields "".
     */
    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Scales by densityDpi over the 160 dpi baseline, with no rounding. With densityDpi 480, 10 dp
     * becomes 10 * 3 = 30 px.
     */
    public static float convertDpToPixel(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    /**
     * Returns the text with its first character uppercased and every other character lowercased,
     * so "hELLO" becomes "Hello". Empty input is returned unchanged, and a single character skips
     * the loop.
     */
    private static String firstLetterUpperOthersLower(String text) {
        if (!text.equals("")) {
            StringBuilder sb = new StringBuilder("").append(Character.toUpperCase(text.charAt(0)));
            if (text.length() == 1) return sb.toString();

            for (int i = 1; i < text.length(); i++) {
                sb.append(Character.toLowerCase(text.charAt(i)));

            }
            return sb.toString();
        } else {
            return text;
        }
    }

    /**
     * Checks only the country of the default locale. A device with Turkish as its language but
     * another country returns false.
     */
    private static boolean isTurkish() {
        return Locale.getDefault().getCountry().equals("TR");
    }

    /**
     * Pulls a number out of price text, choosing the decimal separator by locale. The result is
     * 0.0 when neither the regex path nor the two-part fallback yields a parseable number.
     */
    public static double getFormattedPrice(String price) {
        Pattern pricePatter;
        double priceFormated = 0.0;

        try {
            if (isTurkish()) {
                // In the Turkish locale the pattern needs digits, a comma and more digits, so
                // "Total 12,50" yields "12,50". The comma is turned into a dot before parsing,
                // giving 12.5.
                pricePatter = Pattern.compile("(\\d+(?:,\\d+))");

            } else {
                pricePatter = Pattern.compile("(\\d+(?:\\.\\d+))");

            }

            Matcher matcher = pricePatter.matcher(price);
            // When nothing matches, the whole input is parsed. For text like "USD 12" that parse
            // throws, and control passes to the fallback below.
            String formattedPrice = matcher.find() ? matcher.group(1) : price;
            priceFormated = Double.parseDouble(formattedPrice.replace(",","."));
        } catch (NumberFormatException nfe) {
            try {
                // The fallback handles exactly two space-separated parts: "USD 12" splits into
                // ["USD", "12"] and yields 12.0. Any other part count, or a second part that does
                // not parse, leaves the result at 0.0.
                String[] data = price.split(" ");
                if(data.length == 2)
                    priceFormated = Double.parseDouble(data[1]);
            } catch (Exception e) {
                priceFormated = 0.0;
            }
        }

        return priceFormated;
    }

    /**
     * Uses Double's own string form, so 12.5 gives "12.5", or "12,5" in the Turkish locale. Whole
     * values keep their fraction, so 12.0 gives "12,0".
     */
    public static String setTurkishPriceUnit(double price) {
        String result = String.valueOf(price);
        if(isTurkish()) {
            result = result.replace(".", ",");
        }
        return result;
    }

    /**
     * Hides the soft keyboard for the focused view's window. If nothing has focus or the lookup
     * fails, the exception is only logged.
     */
    public static void hideKeyboard(Activity activity) {
        try {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) activity.getSystemService(
                            Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow((activity.getCurrentFocus().getWindowToken()), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
           ALog.d("Sysabex Akademi", e.toString());
        }

    }

    /**
     * Uses the same suffix table as the int overload after turning the Float into text. For
     * example, 3.0f prints as "3.0", the ".0" is removed, and the result is "3'ü". A value such as
     * 2.5f keeps its decimal and takes the suffix of its last digit, giving "2.5'i".
     */
    public static String getNumberWithAdjunction(Float number) {
        String numberStr = number.toString();
        if (numberStr.endsWith(".0")) {
            numberStr = numberStr.replace(".0", "");
        }
        String result = numberStr + "'";
        // The suffix follows the last character. For a trailing 0, it depends on the whole number
        // instead.
        switch (numberStr.charAt(numberStr.length() - 1)) {
            case '1':
                result += "i";
                break;
            case '2':
                result += "si";
                break;
            case '3':
                result += "ü";
                break;
            case '4':
                result += "ü";
                break;
            case '5':
                result += "i";
                break;
            case '6':
                result += "sı";
                break;
            case '7':
                result += "si";
                break;
            case '8':
                result += "i";
                break;
            case '9':
                result += "u";
                break;
            case '0':
                // Only the exact values listed get a suffix. Other numbers ending in 0, such as
                // 110 or 200, get only the apostrophe.
                switch (numberStr) {
                    case "10":
                        result += "u";
                        break;
                    case "90":
                        result += "ı";
                        break;
                    case "60":
                        result += "ı";
                        break;
                    case "30":
                        result += "u";
                        break;
                    case "0":
                        result += "ı";
                        break;
                    case "70":
                        result += "i";
                        break;
                    case "100":
                        result += "ü";
                        break;
                    case "50":
                        result += "si";
                        break;
                    case "20":
                        result += "si";
                        break;
                    case "40":
                        result += "ı";
                        break;
                    case "80":
                        result += "i";
                        break;
                }
                break;
            default:
                result += "i";
                break;
        }
        return result;
    }

    /**
     * Appends an apostrophe and a suffix chosen from the last digit: 6 gives "6'sı" and 40 gives
     * "40'ı". The table matches the Float overload, so a change to one needs the same change in
     * the other. A minus sign is kept, so -3 gives "-3'ü".
     */
    public static String getNumberWithAdjunction(int number) {
        String numberStr = String.valueOf(number);
        String result = numberStr + "'";
        switch (numberStr.charAt(numberStr.length() - 1)) {
            case '1':
                result += "i";
                break;
            case '2':
                result += "si";
                break;
            case '3':
                result += "ü";
                break;
            case '4':
                result += "ü";
                break;
            case '5':
                result += "i";
                break;
            case '6':
                result += "sı";
                break;
            case '7':
                result += "si";
                break;
            case '8':
                result += "i";
                break;
            case '9':
                result += "u";
                break;
            case '0':
                // A trailing zero is looked up by the full text, so 1000 matches no case and ends
                // with the bare apostrophe.
                switch (numberStr) {
                    case "10":
                        result += "u";
                        break;
                    case "90":
                        result += "ı";
                        break;
                    case "60":
                        result += "ı";
                        break;
                    case "30":
                        result += "u";
                        break;
                    case "0":
                        result += "ı";
                        break;
                    case "70":
                        result += "i";
                        break;
                    case "100":
                        result += "ü";
                        break;
                    case "50":
                        result += "si";
                        break;
                    case "20":
                        result += "si";
                        break;
                    case "40":
                        result += "ı";
                        break;
                    case "80":
                        result += "i";
                        break;
                }
                break;
            default:
                result += "i";
                break;
        }
        return result;
    }

    // Get text value from pageManager using key
    public static String getPageManagerString(String key) {
        // Reads the key from the page manager JSON held by App's main object. An absent key yields
        // "" rather than null.
        if (App.getMainObject().getpageManager().getAsJsonObject().get(key) != null) {
            return App.getMainObject().getpageManager().getAsJsonObject().get(key).getAsString();
        }
        return "";
    }

    // Get the related content title from pageManager
    public static String getPageManagerForRelatedContent(boolean workbookExists) {
        // Chooses between two page manager keys. Either one returns "" when its key is absent.
        if (workbookExists) {
            return getPageManagerString("native.global.purchasable.items");
        } else {
            return getPageManagerString("native.program.related.program");
        }
    }


    /**
     * Returns true only when accessibility is enabled and touch exploration is on. Either one
     * alone gives false.
     */
    public static boolean isTalkBackActive(Activity activity) {
        boolean isTalkbackActive = false;
        AccessibilityManager am = (AccessibilityManager) activity
                .getSystemService(Context.ACCESSIBILITY_SERVICE);
        boolean isScreenReaderPresent = am.isEnabled();
        boolean isExploringByTouchEnabled = am.isTouchExplorationEnabled();
        if (isScreenReaderPresent && isExploringByTouchEnabled) {
            isTalkbackActive = true;
        }
        return isTalkbackActive;
    }

    /**
     * Formats milliseconds as H:MM:SS when there is at least one hour, otherwise as MM:SS. For
     * example, 3725000 ms is 3725 s, which gives 1 hour, 62 − 60 = 2 minutes and 3725 − 3720 = 5
     * seconds, so "1:02:05". 65000 ms gives "01:05". Sub-second remainders are dropped by integer
     * division.
     */
    public static String stringForTime(int timeMs) {
        StringBuilder mFormatBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

        int totalSeconds =  timeMs / 1000;

        long hours = TimeUnit.SECONDS.toHours(totalSeconds);
        long minutes = TimeUnit.SECONDS.toMinutes(totalSeconds) - (TimeUnit.SECONDS.toHours(totalSeconds) * 60);
        long seconds = TimeUnit.SECONDS.toSeconds(totalSeconds) - (TimeUnit.SECONDS.toMinutes(totalSeconds) *60);

        mFormatBuilder.setLength(0);
        String response;
        if (hours > 0) {
            response = mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            response = mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
        mFormatter.close();
        return response;
    }

    /**
     * Divides the value by 4 before scaling by display density and truncating toward zero. With
     * dpVal 40 at density 3.0, the result is 10 * 3 = 30 px.
     */
    public static int getPxFrom4x(float dpVal, Context context) {
        float currentDP = dpVal / 4f;
        return (int)((currentDP) * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Wraps content in a full HTML page. Its head embeds a font from the app's assets and takes
     * the font size and div width from string resources. Null or empty content returns "" with no
     * page.
     */
    public static String formatStrToHTML(String mContentStr){
        // check if string is null or not
        if (TextUtils.isEmpty(mContentStr))
            return "";

        String widthTag = App.getInstance().getString(R.string.width_web);
        String fontTag = App.getInstance().getString(R.string.font_web);

        // Add the style tag for the web view
        String head = "<html>\n" +
                "<head>\n" +
                "<style type=\"text/css\">\n" +
                "@font-face {\n" +
                "    font-family: SysabexSaturaReg;\n" +
                "    src: url(\"file:///android_asset/fonts/SysabexSaturaReg.ttf\")\n" +
                "}\n" +
                "body {\n" +
                "    font-family: SysabexSaturaReg;\n" +
                "    font-size: "+ fontTag +"; \n" +
                "    text-align: left;\n" +
                "\t margin: 0; padding: 0\n" +
                "}\n"+
                "div {\n" +
                "\twidth: " + widthTag + "; \n" +
                "\tword-wrap: break-word;\n\t" +
                " }\n" +
                "img {\n" +
                "    display: block;\n" +
                "    margin: 0 auto;\n" +
                "\t}" +
                "</style>\n" +
                "</head>\n" +
                "<body>";

        // Remove span tag from the String
        mContentStr = mContentStr.replaceAll("[<](/)?span[^>]*[>]", "");

        // By this point, opening and closing span tags have been stripped while their inner text
        // is kept. The content then sits between the head and the closing tags.
        String modifiedHtml = head + mContentStr;
        modifiedHtml += "</body>\n</html>";

        // change the width and height tage
        modifiedHtml = modifiedHtml.replaceAll(Pattern.compile("width=\"(.+?)\"").pattern(), "width=\"140\"");
        // Together with the width rewrite above, every width="..." and height="..." becomes 140
        // and 110. The lazy match stops at the next quote. The head holds neither attribute, since
        // its CSS uses "width:" instead.
        modifiedHtml = modifiedHtml.replaceAll(Pattern.compile("height=\"(.+?)\"").pattern(), "height=\"110\"");

        // Center the images
        modifiedHtml = modifiedHtml.replace("<img", "<img align=\"middle\"");
        // The img replace is literal and case-sensitive, so a tag written as <IMG does not gain
        // the align attribute.
        return modifiedHtml;
    }

    /**
     * Builds the same page as the one-argument overload. In addition, null or empty content hides
     * measureDescription. Non-empty content leaves the view's visibility untouched, so a view
     * hidden earlier stays hidden.
     */
    public static String formatStrToHTML(String mContentStr, TextView measureDescription) {
        // check if string is null or not
        if (TextUtils.isEmpty(mContentStr)) {
            measureDescription.setVisibility(View.GONE);
            return "";
        }

        String widthTag = App.getInstance().getString(R.string.width_web);
        String fontTag = App.getInstance().getString(R.string.font_web);

        // Add the style tag for the web view
        String head = "<html>\n" +
                "<head>\n" +
                "<style type=\"text/css\">\n" +
                "@font-face {\n" +
                "    font-family: SysabexSaturaReg;\n" +
                "    src: url(\"file:///android_asset/fonts/SysabexSaturaReg.ttf\")\n" +
                "}\n" +
                "body {\n" +
                "    font-family: SysabexSaturaReg;\n" +
                "    font-size: "+ fontTag +"; \n" +
                "    text-align: left;\n" +
                "\t margin: 0; padding: 0\n" +
                "}\n"+
                "div {\n" +
                "\twidth: " + widthTag + "; \n" +
                "\tword-wrap: break-word;\n\t" +
                " }\n" +
                "img {\n" +
                "    display: block;\n" +
                "    margin: 0 auto;\n" +
                "\t}" +
                "</style>\n" +
                "</head>\n" +
                "<body>";

        // Remove span tag from the String
        mContentStr = mContentStr.replaceAll("[<](/)?span[^>]*[>]", "");

        String modifiedHtml = head + mContentStr;
        modifiedHtml += "</body>\n</html>";

        // change the width and height tage
        modifiedHtml = modifiedHtml.replaceAll(Pattern.compile("width=\"(.+?)\"").pattern(), "width=\"140\"");
        // Same attribute rewrite as in the other overload, so width="600" becomes width="140" and
        // height="300" becomes height="110".
        modifiedHtml = modifiedHtml.replaceAll(Pattern.compile("height=\"(.+?)\"").pattern(), "height=\"110\"");

        // Center the images
        modifiedHtml = modifiedHtml.replace("<img", "<img align=\"middle\"");
        return modifiedHtml;
    }

    /**
     * Replaces each Turkish letter with the ASCII letter at the same index in the second string,
     * so "Çağ" becomes "Cag". Both strings hold 12 characters in matching order, and editing one
     * requires keeping the other aligned.
     */
    public static String convertTr2En(String trStr) {
        String tr = "ğüşıöçĞÜŞİÖÇ";
        String en = "gusiocGUSIOC";

        for (int i = 0; i < tr.length(); i++) {
            trStr = trStr.replace(tr.charAt(i), en.charAt(i));
        }
        return trStr;
    }

    /**
     * Scans all tag names into four flags, then picks one ribbon image using the priority chain
     * below. When no branch matches, tagRes stays 0 and the view becomes invisible.
     */
    public static void loadRibbon(List<Tag> tags, ImageView ribbonView) {
        boolean newTag = false;
        boolean onlyTurkcellforTag = false;
        boolean soonTag = false;
        boolean programTag = false;
        int tagRes = 0;

        for (Tag tag : tags) {
            String tagName = tag.getName();
            // Unknown tag names match no case and are ignored. Duplicate tags just set the same
            // flag again.
            switch (tagName) {
                case "Yeni":
                    newTag = true;
                    continue;

                case "Sysabex'lilere Özel":
                    onlyTurkcellforTag = true;
                    continue;
                case "Yakında":
                    soonTag = true;
                    continue;
                case "Program":
                    programTag = true;
                    continue;
            }
        }
        // Combinations with the second tag case win first. "Yeni" alone matches no branch, so tags
        // ["Yeni"] hide the ribbon, while ["Yeni", "Program"] show ic_ribbon_yeni_prog.
        if (newTag && onlyTurkcellforTag)
            tagRes = R.drawable.ic_ribbon_yeni_ozel;
        else if (
                soonTag && onlyTurkcellforTag)
            tagRes = R.drawable.ic_ribbon_yakinda_ozel;
        else if (programTag && onlyTurkcellforTag)
            tagRes = R.drawable.ic_ribbon_prog_ozel;
        else if (newTag && programTag) {
            tagRes = R.drawable.ic_ribbon_yeni_prog;
        } else if (soonTag) {
            tagRes = R.drawable.ic_ribbon_yakinda;
        } else if (programTag) {
            tagRes = R.drawable.ic_ribbon_prog;
        } else if (onlyTurkcellforTag) {
            tagRes = R.drawable.ic_ribbon_ozel;
        }


        // Zero can mean "no image" because Android resource IDs are never 0. INVISIBLE keeps the
        // view's space in the layout.
        if (tagRes == 0)
            ribbonView.setVisibility(View.INVISIBLE);
        else {
            ribbonView.setVisibility(View.VISIBLE);
            ribbonView.setImageResource(tagRes);
        }

    }

    /**
     * Parses both bounds with the pattern yyyy-MM-dd'T'HH:mm:ss.SSSZ, so the offset must be
     * written like +0300, without a colon. Returns true only when now is strictly after the start
     * and strictly before the end. Any parse failure gives false.
     */
    public static boolean todayIsBetweenDate(String startDate, String endDate) {

        boolean isBetweenDate = false;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault());

        try {
            Date approveStartDate = sdf.parse(startDate);
            Date approveEndDate = sdf.parse(endDate);
            Date currentDate = new Date();

            if ((approveStartDate.compareTo(currentDate) < 0) && (currentDate.compareTo(approveEndDate) < 0)) {
                isBetweenDate = true;
            }
        } catch (ParseException p) {
        }

        return isBetweenDate;

    }

    /**
     * Finishes the activity only when it is an instance of one of the six listed classes. Any
     * other activity keeps running.
     */
    public static void finishActivity(Activity activity) {
        if (activity instanceof EgitimListActivity ||
                activity instanceof HaberlerActivity ||
                activity instanceof OneCikanlarActivity ||
                activity instanceof SssActivity ||
                activity instanceof CategoryListActivity ||
                activity instanceof AramaSonucuListActivity )
            activity.finish();
    }

    /**
     * Returns nothing. It stores the first non-loopback IPv4 address, or "", into DavLog.clientIp.
     */
    public static void getRealIpAddress() {
        DavLog.clientIp =  Utils.getIPAddress();
    }

    /**
     * Updates DavLog.clientIp on the calling thread, then sends the error log through
     * sendErrorDavLog on an AsyncTask background thread. All arguments are passed through
     * unchanged.
     */
    public static void getRealIpAddressAndSendDavlog(final Context context, final String description, final String logType, final String logDetailType, final String httpStatusCode, final String contentEntryId, final Long courseId, final Long programId, final String errorCode) {

        DavLog.clientIp = Utils.getIPAddress();
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... voids) {
                DavLog.sendErrorDavLog(context, description, logType, logDetailType, httpStatusCode, contentEntryId, courseId, programId, errorCode);
                return null;
            }
        }.execute();
    }

    /**
     * Walks every network interface and returns the first non-loopback address whose text has no
     * colon, which means the first IPv4 address. Interface order decides the winner when several
     * qualify. An exception, or no match, gives "".
     */
    public static String getIPAddress() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress();
                        boolean isIPv4 = sAddr.indexOf(':')<0;

                        if (isIPv4)
                            return sAddr;
                    }
                }
            }
        } catch (Exception ignored) { }
        return "";
    }

    public final static boolean isValidEmail(String target) {
        // Null gives false. Otherwise the whole string must match Android's EMAIL_ADDRESS pattern,
        // not just part of it.
        return target != null && android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Starts a repeating timer that logs a video event with the given label about every four
     * minutes. The activity is used for the string resource and the logging call.
     */
    public static void startChronometerForAnalytics(final Activity context, final String label) {
        // A timer left running is cancelled first, so one stop ends the logging.
        stopChronometerForAnalytics();
        // The extra millisecond keeps the remaining time at a full interval on start, so onTick
        // can fire right away. After about four minutes the last millisecond runs out and onFinish
        // restarts the timer, which then ticks again.
        sCountDownTimer = new CountDownTimer(4*60*1000 + 1, 4*60*1000) {

            public void onTick(long millisUntilFinished) {
                GaUtil.logVideoWithName(context, context.getString(R.string.icerik), "Every 4 Minutes", label);
            }

            public void onFinish() {
                // Restarts whichever timer the field holds. A cancelled timer gets no onFinish, so
                // a stop call ends the cycle.
                if(sCountDownTimer != null) {
                    sCountDownTimer.start();
                }            }
        };
        sCountDownTimer.start();
    }

    /**
     * Cancels the current timer if one exists. The field is not cleared afterwards.
     */
    public static void stopChronometerForAnalytics() {
        if(sCountDownTimer != null) {
            sCountDownTimer.cancel();
        }
    }

}
