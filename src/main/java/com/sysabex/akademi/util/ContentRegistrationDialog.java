/*
 * Runs a modal registration form for one content page, identified by pageId, with a second pane
 * that shows the registration agreement. The constructor calls init. init wires the form, switches
 * between the form and agreement panes, and puts a letters-and-spaces filter on the name field. It
 * also requests the agreement text at once, so the text can arrive before show is called. The next
 * button checks the fields in a fixed order, sends them as a query string through NetworkManager
 * and, on success, stores pageId in the registered content list kept by PrefsUtil. After the user
 * confirms the success message, the dialog closes and the listener is told.
 */
package com.sysabex.akademi.util;

import android.app.Dialog;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sysabex.akademi.BaseActivity;
import com.sysabex.akademi.R;
import com.sysabex.akademi.enums.SysabexDialogType;
import com.sysabex.akademi.httpclient.NetworkManager;
import com.sysabex.akademi.listeners.NetworkListener;
import com.sysabex.akademi.listeners.SysabexDialogListener;
import com.sysabex.akademi.models.RegisterForContentResponse;
import com.sysabex.akademi.models.RegisteredContentList;
import com.sysabex.akademi.models.RegistrationAgreementResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ContentRegistrationDialog {
    /**
     * May be null; it is checked before onRegistrationCompleted is called.
     */
    private final ContentRegistrationListener listener;
    private Dialog dialog;
    /**
     * Sent as courseId and added to the stored registered content list on success.
     */
    private final Long pageId;
    private final BaseActivity activity;

    /**
     * The two panes share one dialog. The accept text and the tamam button swap which of them is
     * visible.
     */
    private View registration_layout;
    private View agreement_layout;

    /**
     * Kept as fields because the agreement callback fills them after init has returned.
     */
    private TextView terms_text;
    private TextView terms_title;

    /**
     * Building the object already sends the agreement request; show only makes the dialog visible.
     */
    public ContentRegistrationDialog(Long pageId, BaseActivity activity, ContentRegistrationListener listener) {
        this.activity = activity;
        this.pageId = pageId;
        this.listener = listener;
        init();
    }

    private void init() {
        dialog = new Dialog(activity, R.style.AkademiDialogTheme);
        dialog.setContentView(R.layout.dialog_content_registration);
        // Not cancelable, so a back press leaves it open. It closes only through the vazgec button
        // or by confirming the success message.
        dialog.setCancelable(false);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        registration_layout = dialog.findViewById(R.id.linear_registration);
        agreement_layout = dialog.findViewById(R.id.linear_agreement);

        final EditText name = (EditText) dialog.findViewById(R.id.edittext_name);
        final EditText email = (EditText) dialog.findViewById(R.id.edittext_email);
        final EditText msisdn = (EditText) dialog.findViewById(R.id.edittext_msisdn);

        Fonts.setTypeface("MEDIUM", name, activity);
        Fonts.setTypeface("MEDIUM", email, activity);
        Fonts.setTypeface("MEDIUM", msisdn, activity);

        TextView accept = (TextView) dialog.findViewById(R.id.text_accept);
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the accept text hides the form and shows the agreement pane. The form
                // fields keep their contents, because the form pane is only hidden.
                registration_layout.setVisibility(View.GONE);
                agreement_layout.setVisibility(View.VISIBLE);
            }
        });

        Button button_tamam = (Button) dialog.findViewById(R.id.button_tamam);
        Fonts.setTypeface("BOLD", button_tamam, activity.getBaseContext());
        button_tamam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                registration_layout.setVisibility(View.VISIBLE);
                agreement_layout.setVisibility(View.GONE);
            }
        });

        terms_title = (TextView) dialog.findViewById(R.id.text_terms_title);
        Fonts.setTypeface("BOLD", terms_title, activity.getBaseContext());

        terms_text  = (TextView) dialog.findViewById(R.id.text_terms);



        Button button_vazgec = (Button) dialog.findViewById(R.id.button_vazgec);
        Fonts.setTypeface("BOLD", button_vazgec, activity.getBaseContext());
        button_vazgec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Read at each next press, so ticking it after an error lets the next attempt proceed.
        final CheckBox accept_checkbox = (CheckBox) dialog.findViewById(R.id.checkbox_accept);

        // Only letters and spaces are accepted in the name field
        name.setFilters(new InputFilter[] { new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                StringBuilder builder = new StringBuilder();
                boolean keepOriginal = true;

                // Every valid character is kept when the text is rebuilt, so pasting "ab1" gives
                // "ab".
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);

                    if (Character.isLetter(c) || Character.isSpaceChar(c)) {
                        builder.append(c);
                    } else {
                        keepOriginal = false;
                    }

                }
                // Returning null keeps the input as typed. Returning the builder replaces the
                // inserted text, so a lone typed digit becomes an empty string and that keystroke
                // is dropped.
                if (keepOriginal)
                    return null;
                else {
                    return builder;
                }
            }
        } });

        Button button_ileri = (Button) dialog.findViewById(R.id.button_ileri);
        Fonts.setTypeface("BOLD", button_ileri, activity.getBaseContext());
        button_ileri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String nameString = name.getText().toString();

                // One error dialog is created for each press and shown with the message of the
                // first check that fails.
                final SysabexDialog sysabexDialog = new SysabexDialog(activity, SysabexDialogType.HATA);
                // The checks run in the order name empty, email empty, email format, phone empty,
                // phone length and agreement ticked, so only the first problem is reported.
                if ("".equals(nameString)) {
                    sysabexDialog.setMessage(activity.getString(R.string.error_enter_name));
                    sysabexDialog.show();

                } else if ("".equals(email.getText().toString())) {
                    sysabexDialog.setMessage(activity.getString(R.string.error_enter_email));
                    sysabexDialog.show();

                } else if (!Patterns.EMAIL_ADDRESS.matcher(email.getText().toString()).matches()) {
                    sysabexDialog.setMessage(activity.getString(R.string.error_enter_valid_email));
                    sysabexDialog.show();

                } else if ("".equals(msisdn.getText().toString())) {
                    sysabexDialog.setMessage(activity.getString(R.string.error_enter_phone));
                    sysabexDialog.show();

                } else if (msisdn.getText().toString().length() != 10) {
                    sysabexDialog.setMessage(activity.getString(R.string.error_enter_valid_phone));
                    sysabexDialog.show();

                } else if (!accept_checkbox.isChecked()) {
                    sysabexDialog.setMessage(activity.getString(R.string.error_accept_licence));
                    sysabexDialog.show();

                } else {
                    NetworkManager networkManager = new NetworkManager(activity);
                    String emailString = email.getText().toString();
                    try {
                        // The encoded values overwrite the raw ones. If encoding threw, the raw
                        // text would be sent unchanged.
                        nameString = URLEncoder.encode(nameString, "UTF-8");
                        emailString = URLEncoder.encode(emailString, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        // Do nothing
                    }
                    // The name and email are encoded, msisdn is appended as entered.
                    String registerUrl = activity.getResources()
                            .getString(R.string.ws_register_for_content)
                            +"?name=" + nameString + "&email=" + emailString +
                            "&msisdn=" + msisdn.getText().toString()+ "&courseId=" + pageId;
                    networkManager.call(registerUrl, true, new NetworkListener() {
                        @Override
                        public void OnFail(Exception exception) {

                        }

                        @Override
                        public void OnResponse(String response) {
                            RegisterForContentResponse registerForContentResponse = new Gson().fromJson(response, RegisterForContentResponse.class);
                            if (registerForContentResponse != null) {
                                // getData is compared as a Boolean, so both null and false count
                                // as not registered and lead to error_not_registered.
                                if (registerForContentResponse.getData() != null && registerForContentResponse.getData()) {
                                    // Read, add and write back: the stored list keeps earlier
                                    // registered pages and gains pageId.
                                    RegisteredContentList registeredContentList = PrefsUtil.getRegisteredContentList(activity);
                                    registeredContentList.add(pageId);
                                    PrefsUtil.setRegisteredContentList(activity, registeredContentList);
                                    // The form stays open behind this success dialog until the
                                    // user confirms it.
                                    SysabexDialog dialog = new SysabexDialog(activity, SysabexDialogType.BASARI);
                                    dialog.setMessage(activity.getString(R.string.kaydinizBasariylaAlindi));
                                    dialog.setDialogListener(new SysabexDialogListener() {
                                        @Override
                                        public void OnPositive() {
                                            // Qualified because the local SysabexDialog named
                                            // dialog hides the field. The form closes only after
                                            // the user confirms the success message.
                                            ContentRegistrationDialog.this.dialog.dismiss();
                                            if (listener != null) {
                                                listener.onRegistrationCompleted();
                                            }
                                        }

                                        @Override
                                        public void OnNegative() {

                                        }
                                    });
                                    dialog.show();
                                } else {
                                    SysabexDialog dialog = new SysabexDialog(activity, SysabexDialogType.HATA);
                                    dialog.setMessage(activity.getString(R.string.error_not_registered));
                                    dialog.show();
                                }
                            }
                        }
                    },"Kaydınız yapılamadı. Lütfen tekrar deneyiniz.");
                }

            }
        });

        // Sent as soon as init runs, independent of the form; its reply fills the agreement pane.
        NetworkManager networkManager = new NetworkManager(activity);
        networkManager.call(activity.getResources().getString(R.string.ws_agreement_detail), false, new NetworkListener() {
            @Override
            public void OnFail(Exception exception) {
                // On failure, the agreement pane is left with an empty title and text.
                terms_title.setText("");
                terms_text.setText("");
            }

            @Override
            public void OnResponse(String response) {
                RegistrationAgreementResponse mEulaResponse = new Gson().fromJson(response, RegistrationAgreementResponse.class);
                if (mEulaResponse != null) {
                    // A failed result and missing data both show error_geteulatask. A null parse
                    // result leaves the pane as it was.
                    if (!mEulaResponse.getResult().isSuccess()) {
                        SysabexDialog errorDialog = new SysabexDialog(activity, SysabexDialogType.HATA);
                        errorDialog.setMessage(activity.getResources().getString(R.string.error_geteulatask));
                        errorDialog.show();

                    } else {
                        if (mEulaResponse.getData() != null) {
                            terms_title.setText(mEulaResponse.getData().getAgreementTitle());
                            terms_text.setText(mEulaResponse.getData().getAgreementInfo());

                        } else {
                            SysabexDialog errorDialog = new SysabexDialog(activity, SysabexDialogType.HATA);
                            errorDialog.setMessage(activity.getResources().getString(R.string.error_geteulatask));
                            errorDialog.show();
                        }
                    }
                }
            }
        }, activity.getResources().getString(R.string.error_geteulatask));
    }

    /**
     * The dialog is built in init, which the constructor calls, so this only displays it.
     */
    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Called only from the success dialog's positive button, right after this dialog is dismissed.
     */
    public interface ContentRegistrationListener {
        public void onRegistrationCompleted();
    }
}
