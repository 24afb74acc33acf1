/*
 * Shows an agreement screen whose continue button proceeds only after the checkbox is ticked. Once
 * it is ticked, a click fetches the agreement texts from the user agreement web service and keeps
 * the ACTIVE entries by content key. It then forwards those texts, together with the incoming
 * extras, to SozlesmeEtkActivity and finishes itself. A network failure hands off to LoginUtil
 * instead, and the back key is ignored, so the screen cannot be left any other way.
 */
package com.sysabex.akademi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;

import com.sysabex.akademi.httpclient.NetworkManager;
import com.sysabex.akademi.listeners.NetworkListener;
import com.sysabex.akademi.models.SozlesmeGet;
import com.sysabex.akademi.util.LoginUtil;
import com.sysabex.akademi.util.SysabexDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SozlesmeTeiActivity extends BaseActivity {

    /**
     * Mirrors the checkbox state. It decides whether a continue click calls the service or only
     * shows a reminder dialog, and which background the button gets.
     */
    private boolean isDevamEnabled = false;
    /**
     * Taken from the launching intent and passed on unchanged; it also decides whether an active
     * TEI entry's text is kept.
     */
    private boolean isShowTei = false;
    private Button buttonDevam;
    private AppCompatCheckBox checkboxSozlesmeAccept;
    private SozlesmeGet sozlesmeGet;
    private String sozlesmeMetniTei, sozlesmeMetniEtk;
    /**
     * Set only when an active GUA entry is parsed; while false, goToEtk shows an error dialog
     * instead of navigating.
     */
    private boolean isEtkAvailable = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sozlesme_tei);

        Bundle bundle = getIntent().getExtras();
        // Without extras, isShowTei stays false and sozlesmeGet stays null, and both are forwarded
        // that way.
        if(bundle != null){
            isShowTei = bundle.getBoolean("isShowTei", false);
            sozlesmeGet = (SozlesmeGet) bundle.getSerializable("sozlesmeGet");
        }

        buttonDevam = (Button)findViewById(R.id.buttonDevam);
        buttonDevam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isDevamEnabled){
                    retrieveUserAgreement();
                }else{
                    SysabexDialog dialog = new SysabexDialog(view.getContext());
                    dialog.setMessage(getString(R.string.onaylayin));
                    dialog.show();
                }
            }
        });

        checkboxSozlesmeAccept = (AppCompatCheckBox)findViewById(R.id.checkboxSozlesmeAccept);
        checkboxSozlesmeAccept.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The button is never disabled; only its look changes, and the click handler
                // checks this flag itself.
                isDevamEnabled = isChecked;
                changeButtonDevamAbility();
            }
        });
    }

    private void changeButtonDevamAbility(){
        if(buttonDevam != null){
            if(isDevamEnabled){
                buttonDevam.setBackgroundResource(R.drawable.btn_sari_animated);
            }else{
                buttonDevam.setBackgroundColor(getResources().getColor(R.color.grey));
            }
        }
    }

    /**
     * Empty on purpose, so the back key cannot dismiss the agreement step.
     */
    @Override
    public void onBackPressed() {
        // do nothing
    }

    private void goToEtk() {
        if(isEtkAvailable){
            Intent i = new Intent(SozlesmeTeiActivity.this, SozlesmeEtkActivity.class);
            i.putExtra("isShowTei", isShowTei);
            i.putExtra("sozlesmeGet", sozlesmeGet);
            i.putExtra("sozlesmeMetniTei", sozlesmeMetniTei);
            i.putExtra("sozlesmeMetniEtk", sozlesmeMetniEtk);
            startActivity(i);
            // Finishing removes this screen from the back stack, and the zero transition
            // suppresses the switch animation.
            finish();
            overridePendingTransition(0, 0);
        }else{
            SysabexDialog dialog = new SysabexDialog(SozlesmeTeiActivity.this);
            dialog.setMessage(getString(R.string.error_geteulatask));
            dialog.show();
        }
    }

    private void retrieveUserAgreement() {
        NetworkManager nm = new NetworkManager(this);
        String url = getString(R.string.ws_user_agreement) + "?permChannelType=TURKCEL_AKADEMI_ANDROID";
        nm.call(url, true, new NetworkListener() {
            @Override
            public void OnResponse(String resp) {
                try {
                    JSONObject responseObj = new JSONObject(resp);
                    JSONObject dataObj = responseObj.getJSONObject("data");
                    JSONArray aggrementDataArr = dataObj.getJSONArray("aggrementData");
                    // Entries whose status is not ACTIVE are skipped, and a later entry with the
                    // same key overwrites an earlier one. When isShowTei is false, a TEI entry
                    // falls through to the GUA test, fails it, and is ignored.
                    for(int i = 0; i < aggrementDataArr.length(); i++){
                        JSONObject obj = aggrementDataArr.getJSONObject(i);
                        String oContentKey = obj.getString("contentKey");
                        String oContent = obj.getString("content");
                        String oStatus = obj.getString("status");
                        if (oStatus.equalsIgnoreCase("ACTIVE")) {
                            if (oContentKey.equalsIgnoreCase("TEI") && isShowTei) {
                                sozlesmeMetniTei = oContent;
                            } else if (oContentKey.equalsIgnoreCase("GUA")) {
                                sozlesmeMetniEtk = oContent;
                                isEtkAvailable = true;
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Entries parsed before the error keep their values; for example, if "data" is
                    // missing nothing is set, and goToEtk below shows the error dialog.
                    e.printStackTrace();
                }
                // Runs after every response, parsed or not, so a reply without an active GUA entry
                // still ends in the error dialog.
                goToEtk();
            }

            @Override
            public void OnFail(Exception e) {
                goToLogin();
            }
        }, getString(R.string.error_geteulatask));
    }

    private void goToLogin() {
        // After handing off to LoginUtil, this screen finishes so it is not returned to.
        LoginUtil.logInOrOut(SozlesmeTeiActivity.this, true, true, true, 100);
        finish();
    }
}
