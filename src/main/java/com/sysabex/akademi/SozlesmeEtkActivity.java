/*
 * Shows agreement texts passed in through intent extras, records the user's consent choice and
 * writes it to the server. onCreate reads the extras, sets the background colour, shows the second
 * text block only when isShowTei is set, and wires the OK and close buttons. On OK,
 * setSozlesmeIzni builds two SozlesmeSet objects with content keys "GUA" and "TEI", identified by
 * the user's msisdn or by the device id, and posts them. If the reply has guaData true, the
 * agreement is marked shown, a logged-in user's consents are sent again by device id, and
 * callMainActivity loads the main object. A failed write leads to login; the close button instead
 * opens SozlesmeTeiActivity with the same flag and sozlesmeGet.
 */
package com.sysabex.akademi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sysabex.akademi.gson.MainObjectResponseDeserializer;
import com.sysabex.akademi.httpclient.NetworkManager;
import com.sysabex.akademi.listeners.NetworkListener;
import com.sysabex.akademi.models.MainObjectResponse;
import com.sysabex.akademi.models.SozlesmeGet;
import com.sysabex.akademi.models.SozlesmePermission;
import com.sysabex.akademi.models.SozlesmeSet;
import com.sysabex.akademi.util.ALog;
import com.sysabex.akademi.util.GaUtil;
import com.sysabex.akademi.util.LoginUtil;
import com.sysabex.akademi.util.PrefsUtil;
import com.sysabex.akademi.util.SysabexDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SozlesmeEtkActivity extends BaseActivity {
    private Context context;
    private RelativeLayout wholeLayout;
    private TextView textViewSozlesmeMetniEtk;
    private TextView textViewSozlesmeMetniTei;
    private String sozlesmeMetniTei;
    private String sozlesmeMetniEtk;
    private AppCompatCheckBox checkSozlesmeTei;
    private LinearLayout layoutTei;
    /**
     * Follows checkSozlesmeTei. It is read only when a logged-in user's TEI list is built.
     */
    private boolean etkChecked = false;
    /**
     * Stays false when there are no extras, so the second text block stays hidden.
     */
    private boolean isShowTei = false;
    /**
     * Its isP3, isP15 and isL201 flags decide the GUA list; each flag that is false adds its code.
     * It must be non-null whenever App.getUser_2() is non-null, because those getters are then
     * called.
     */
    private SozlesmeGet sozlesmeGet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sozlesme_etk);

        context = this;

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The close button passes "isShowTei" and "sozlesmeGet" on to SozlesmeTeiActivity
            // under the same keys.
            isShowTei = extras.getBoolean("isShowTei", false);
            sozlesmeGet = (SozlesmeGet) extras.getSerializable("sozlesmeGet");
            sozlesmeMetniTei = extras.getString("sozlesmeMetniTei");
            sozlesmeMetniEtk = extras.getString("sozlesmeMetniEtk");
        }

        textViewSozlesmeMetniEtk = (TextView) findViewById(R.id.sozlesmeMetniEtk);
        textViewSozlesmeMetniTei = (TextView) findViewById(R.id.sozlesmeMetniTei);

        checkSozlesmeTei = (AppCompatCheckBox) findViewById(R.id.checkSozlesmeTei);
        checkSozlesmeTei.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                etkChecked = isChecked;
            }
        });

        layoutTei = (LinearLayout) findViewById(R.id.layoutTei);

        wholeLayout = (RelativeLayout) findViewById(R.id.wholeLayout);
        if (isShowTei) {
            wholeLayout.setBackgroundColor(getResources().getColor(R.color.lightBlue));

            // A second text longer than 400 characters gets a fixed 125dp box. applyDimension
            // turns dp into pixels; at density 2.0, 125dp is 250 px.
            if (sozlesmeMetniTei != null && sozlesmeMetniTei.length() > 400) {
                ViewGroup.LayoutParams params = layoutTei.getLayoutParams();
                params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 125, context.getResources().getDisplayMetrics());
                layoutTei.setLayoutParams(params);
            }
        } else {
            wholeLayout.setBackgroundColor(getResources().getColor(R.color.white));
        }

        // Runs after the checkbox and layouts are found, since it may disable the checkbox and
        // show layoutTei.
        fillUserAgreement();

        Button buttonTamam = (Button) findViewById(R.id.buttonTamam);
        buttonTamam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSozlesmeIzni();
            }
        });

        // Enlarge the touch area of the small close button
        final Button buttonKapat = (Button) findViewById(R.id.buttonKapat);
        final View parentClose = (View) buttonKapat.getParent();
        // Posted so it runs after layout. getHitRect before layout returns an empty rectangle, and
        // the delegate would then cover nothing.
        parentClose.post(new Runnable() {
            @Override
            public void run() {
                final Rect boundsClose = new Rect();
                buttonKapat.getHitRect(boundsClose);
                boundsClose.top -= 30;    // increase touch area for top  boundary
                boundsClose.left -= 30;   // increase touch area for left boundary
                boundsClose.bottom += 30; // increase touch area for bottom boundary
                boundsClose.right += 30;  // increase touch area for right boundary
                // The parent sends touches in the enlarged rectangle, 30 px past each edge, to the
                // close button.
                parentClose.setTouchDelegate(new TouchDelegate(boundsClose, buttonKapat));
            }
        });

        buttonKapat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing records no consent. It moves to SozlesmeTeiActivity, finishes this
                // screen, and overridePendingTransition(0, 0) turns off the animation.
                Intent intent = new Intent(v.getContext(), SozlesmeTeiActivity.class);
                intent.putExtra("isShowTei", isShowTei);
                intent.putExtra("sozlesmeGet", sozlesmeGet);
                startActivity(intent);
                SozlesmeEtkActivity.this.finish();
                overridePendingTransition(0, 0);
            }
        });
    }

    private void fillUserAgreement() {
        if (isShowTei) {
            // With no second text, an error message is shown instead and the checkbox is disabled,
            // so etkChecked stays false and no "L200" is sent.
            if (sozlesmeMetniTei != null) {
                textViewSozlesmeMetniTei.setText(Html.fromHtml(sozlesmeMetniTei));
            } else {
                textViewSozlesmeMetniTei.setText(getString(R.string.error_geteulatask_tei));
                checkSozlesmeTei.setEnabled(false);
            }

            // Lets the text scroll inside the fixed-height box set in onCreate.
            textViewSozlesmeMetniTei.setMovementMethod(new ScrollingMovementMethod());

            layoutTei.setVisibility(View.VISIBLE);
        }

        // sozlesmeMetniEtk must be non-null here. Opening divs are removed and closing ones become
        // line breaks, so "<div>A</div><div>B</div>" becomes "A<br />B<br />" before Html.fromHtml
        // renders it.
        sozlesmeMetniEtk = sozlesmeMetniEtk.replaceAll("<div>", "").replaceAll("</div>", "<br />");
        textViewSozlesmeMetniEtk.setText(Html.fromHtml(sozlesmeMetniEtk));
    }

    private void callMainActivity() {
        // The start time is taken before the request, so the time logged to GaUtil covers the
        // whole network round trip.
        final long time = System.currentTimeMillis();
        String sRestCall = getString(R.string.ws_main);

        if (getResources().getBoolean(R.bool.isTablet)) {
            // Tablets ask for tablet-sized content through this query parameter.
            sRestCall += "?tabletSize=true";
        }

        NetworkManager networkManager = new NetworkManager(this);
        networkManager.call(sRestCall, true, new NetworkListener() {
            @Override
            public void OnResponse(String json) {
                long deltaTime = System.currentTimeMillis() - time;
                GaUtil.logTime(SozlesmeEtkActivity.this, "main.json", deltaTime);

                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.registerTypeAdapter(MainObjectResponse.class, new MainObjectResponseDeserializer());
                Gson gson = gsonBuilder.create();

                // The raw JSON is saved to preferences before it is parsed, then the parsed
                // response goes to afterGetMain.
                PrefsUtil.setMainObject(context, json);
                MainObjectResponse mainObjectResponse = gson.fromJson(json, MainObjectResponse.class);
                afterGetMain(mainObjectResponse);
            }

            @Override
            public void OnFail(Exception e) {
                // Failure to load the main object clears the app's user.
                App.setUser(null);
            }
        }, getResources().getString(R.string.error_getmainobjecttask)
        );
    }

    private void setSozlesmeIzni() {
        SozlesmeSet guaPermission = new SozlesmeSet();
        SozlesmeSet teiPermission = new SozlesmeSet();

        // Both records share a channel type and differ only in content key and permission list.
        guaPermission.setPermChannelType("TURKCEL_AKADEMI_ANDROID");
        teiPermission.setPermChannelType("TURKCEL_AKADEMI_ANDROID");

        guaPermission.setContentKey("GUA");
        teiPermission.setContentKey("TEI");

        // A logged-in user is identified by msisdn; otherwise the ANDROID_ID setting is used, or
        // the literal "UNKNOWN" when it is null.
        if (App.getUser_2() != null) {
            guaPermission.setMsisdn(App.getUser_2().getMsisdn());
            teiPermission.setMsisdn(App.getUser_2().getMsisdn());
        } else {
            String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

            if (android_id != null) {
                guaPermission.setDeviceId(android_id);
                teiPermission.setDeviceId(android_id);
            } else {
                guaPermission.setDeviceId("UNKNOWN");
                teiPermission.setDeviceId("UNKNOWN");
            }
        }

        SozlesmePermission sozlesmePermission = new SozlesmePermission();


        // For a user, the GUA list keeps the order P3, P15, L201. For example, isP3 true, isP15
        // false and isL201 false give ["P15", "L201"]. The TEI array always has one slot, holding
        // "L200" when the box is checked and null otherwise. Without a user, GUA is ["L201"] and
        // the TEI list is null.
        if (App.getUser_2() != null) {
            ArrayList<String> permList = new ArrayList<>();

            if (!sozlesmeGet.isP3()) {
                permList.add("P3");
            }
            if (!sozlesmeGet.isP15()) {
                permList.add("P15");
            }
            if (!sozlesmeGet.isL201()) {
                permList.add("L201");
            }

            String[] guaPermList = new String[permList.size()];
            String[] teiPermList = new String[1];

            for (int i = 0; i < permList.size(); i++) {
                guaPermList[i] = permList.get(i);
            }

            if (etkChecked) {
                teiPermList[0] = "L200";
            }

            guaPermission.setPermissionList(guaPermList);
            teiPermission.setPermissionList(teiPermList);
        } else {
            guaPermission.setPermissionList(new String[]{"L201"});
            teiPermission.setPermissionList(null);
        }

        sozlesmePermission.setGuaPermission(guaPermission);
        sozlesmePermission.setTeiPermission(teiPermission);

        NetworkManager networkManager = new NetworkManager(this);
        // guaData starts false, so a reply without that key, or one that is not JSON, shows the
        // error dialog instead of going on.
        networkManager.call(getString(R.string.ws_write_permission), sozlesmePermission, true, new NetworkListener() {
                    @Override
                    public void OnResponse(String json) {
                        ALog.v("log", json);
                        boolean guaData = false;

                        try {
                            JSONObject jsonObject = new JSONObject(json);

                            guaData = jsonObject.getBoolean("guaData");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (guaData) {
                            // The agreement is marked shown before the follow-up calls, whether or
                            // not they succeed.
                            PrefsUtil.setSozlesmeShown(context);

                            if (App.getUser_2() != null) {
                                // The resend runs only for a logged-in user and starts before
                                // callMainActivity, without waiting for its reply.
                                resendSozlesmeIzni();
                            }

                            callMainActivity();
                        } else {
                            SysabexDialog sysabexDialog = new SysabexDialog(context);
                            sysabexDialog.setMessage(context.getString(R.string.unknown_exception));
                            sysabexDialog.show();
                        }
                    }

                    @Override
                    public void OnFail(Exception e) {
                        ALog.v("log", "fail");
                        // A failed write ends this screen through the login flow.
                        goToLogin();
                    }
                }, getString(R.string.unknown_exception)
        );
    }

    /**
     * Builds the same records as setSozlesmeIzni but always identifies the device by ANDROID_ID,
     * or "UNKNOWN", never by msisdn. Since it is called only when App.getUser_2() is non-null, the
     * user branch below is the one taken then.
     */
    private void resendSozlesmeIzni() {
        SozlesmeSet guaPermission = new SozlesmeSet();
        SozlesmeSet teiPermission = new SozlesmeSet();

        guaPermission.setPermChannelType("TURKCEL_AKADEMI_ANDROID");
        teiPermission.setPermChannelType("TURKCEL_AKADEMI_ANDROID");

        guaPermission.setContentKey("GUA");
        teiPermission.setContentKey("TEI");

        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        if (android_id != null) {
            guaPermission.setDeviceId(android_id);
            teiPermission.setDeviceId(android_id);
        } else {
            guaPermission.setDeviceId("UNKNOWN");
            teiPermission.setDeviceId("UNKNOWN");
        }

        SozlesmePermission sozlesmePermission = new SozlesmePermission();


        if (App.getUser_2() != null) {
            ArrayList<String> permList = new ArrayList<>();

            if (!sozlesmeGet.isP3()) {
                permList.add("P3");
            }
            if (!sozlesmeGet.isP15()) {
                permList.add("P15");
            }
            if (!sozlesmeGet.isL201()) {
                permList.add("L201");
            }

            String[] guaPermList = new String[permList.size()];
            String[] teiPermList = new String[1];

            for (int i = 0; i < permList.size(); i++) {
                guaPermList[i] = permList.get(i);
            }

            if (etkChecked) {
                teiPermList[0] = "L200";
            }

            guaPermission.setPermissionList(guaPermList);
            teiPermission.setPermissionList(teiPermList);
        } else {
            guaPermission.setPermissionList(new String[]{"L201"});
            teiPermission.setPermissionList(null);
        }

        sozlesmePermission.setGuaPermission(guaPermission);
        sozlesmePermission.setTeiPermission(teiPermission);

        NetworkManager networkManager = new NetworkManager(this);
        networkManager.setStopWarning();
        // The reply is only logged. A failure still sends the user to login, even though
        // callMainActivity has already started.
        networkManager.call(getString(R.string.ws_write_permission), sozlesmePermission, true, new NetworkListener() {
                    @Override
                    public void OnResponse(String json) {
                        ALog.v("log", "resend: " + json);
                    }

                    @Override
                    public void OnFail(Exception e) {
                        ALog.v("log", "resend fail");
                        goToLogin();
                    }
                }, null
        );
    }

    @Override
    public void onBackPressed() {
    }

    private void goToLogin() {
        // finish() closes this screen after the login flow has started.
        LoginUtil.logInOrOut(this, true, true, true, 100);
        finish();
    }

}
