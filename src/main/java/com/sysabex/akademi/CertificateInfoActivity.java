/*
 * Collects the name, email, training name and completion date for a certificate, prefilled from
 * the CreateCertificate passed in the intent, and sends them to the certificate-creation service.
 * The complete button checks each field in turn and stops at the first problem with a warning
 * dialog. Only when all checks pass does it build a CertificateLogFormInstance with the program id
 * and, when non-zero, the attendee id. A response with data opens
 * AttendanceCertificateCreateActivity with that data and the program id, and this activity
 * finishes. The toolbar back button returns PROGRAMENABLED as the result code.
 */
package com.sysabex.akademi;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.sysabex.akademi.enums.SysabexDialogType;
import com.sysabex.akademi.gson.CertificateLogFormInstanceResponseDeserializer;
import com.sysabex.akademi.httpclient.NetworkManager;
import com.sysabex.akademi.listeners.NetworkListener;
import com.sysabex.akademi.models.CertificateLogFormInstance;
import com.sysabex.akademi.models.CertificateLogFormInstanceResponse;
import com.sysabex.akademi.models.CreateCertificate;
import com.sysabex.akademi.util.SysabexDialog;
import com.sysabex.akademi.util.Utils;

public class CertificateInfoActivity extends BaseActivity {

    private EditText name;
    private EditText email;
    private EditText education_name;
    private EditText education_complete_date;
    Intent intent;
    /**
     * Intent extra key under which the caller passes the CreateCertificate used to prefill the
     * form.
     */
    public static final String CERTIFICATE_ONLY_OBJECT = "CERTIFICATE_ONLY_OBJECT";
    /**
     * Result code set when the user leaves through the toolbar back button.
     */
    public static final int PROGRAMENABLED = 1234;
    /**
     * Read from the programId extra, 0 when absent, and sent as the course id.
     */
    private Long programId;
    /**
     * Attendee id kept as text. A missing extra gives "0", which the submit handler treats as no
     * attendee.
     */
    private String programAttendeeId;
    private String nametxt;
    private String emailtxt;
    private String education_nametxt;
    private String education_complete_datetxt;
    private Context context;
    private Dialog loadingViewDialog;
    private final Object loadingDialogLock = new Object();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certificate_info);

        // Kept so that the click and network callbacks can build the NetworkManager and the next
        // Intent from the activity.
        context = this;

        Intent intent = getIntent();
        programId = intent.getLongExtra("programId", 0);
        // Concatenation turns the long into text; for example, 42 becomes "42".
        programAttendeeId = ""+intent.getLongExtra("programAttendeeId", 0);

        CreateCertificate createCertificate  = (CreateCertificate) getIntent().getExtras().get(CERTIFICATE_ONLY_OBJECT);

        name = (EditText) findViewById(R.id.edittext_name);
        email = (EditText) findViewById(R.id.edittext_email);
        education_name = (EditText) findViewById(R.id.edittext_education_name);
        education_complete_date = (EditText) findViewById(R.id.edittext_education_tarih);
        FrameLayout tamamla = (FrameLayout) findViewById(R.id.frame_tamamla);
        TextView certificate_name;
        certificate_name = (TextView) findViewById(R.id.text_certificate_name);

        if(createCertificate == null || createCertificate.geteducationTitle() != null) {
            certificate_name.setText( createCertificate != null ? createCertificate.getcertificateTemplate().gettitle() : null);
        }

        // Each field is prefilled only when both the object and that value are present, otherwise
        // the layout default stays.
        if(createCertificate != null && createCertificate.getuserName() != null){
            name.setText(createCertificate.getuserName());
        }
        if(createCertificate != null && createCertificate.getuserEmail() != null){
            email.setText(createCertificate.getuserEmail());
        }
        if(createCertificate != null && createCertificate.geteducationTitle() != null){
            education_name.setText(createCertificate.geteducationTitle());
        }
        if(createCertificate != null && createCertificate.getcompleteDate() != null){
            education_complete_date.setText(createCertificate.getcompleteDate());
        }

        // ekranda toolbar geri gelme
        View toolbarBack = findViewById(R.id.frame_toolbar_back);
        toolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before onBackPressed, so the caller receives PROGRAMENABLED when the screen
                // closes this way.
                setResult(PROGRAMENABLED);
                onBackPressed();
            }
        });

        tamamla.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Values are read at click time, so any edits made after prefill are what gets
                // sent.
                nametxt = name.getText().toString();
                emailtxt = email.getText().toString();
                education_complete_datetxt = education_complete_date.getText().toString();
                education_nametxt = education_name.getText().toString();
                // One warning dialog is built per click and shown by whichever check fails first.
                // Every check uses the same message.
                final SysabexDialog sysabexDialog = new SysabexDialog(v.getContext(), SysabexDialogType.UYARI);


                if(nametxt==null ||"".equals(nametxt))
                {
                    sysabexDialog.setMessage(getString(R.string.general_error_create_certf));
                    sysabexDialog.show();
                    return;
                }
                if(emailtxt==null ||"".equals(emailtxt))
                {
                    sysabexDialog.setMessage(getString(R.string.general_error_create_certf));
                    sysabexDialog.show();
                    return;
                }else{

                    // A non-empty email must also pass Utils.isValidEmail.
                    if (!Utils.isValidEmail(emailtxt)) {
                        sysabexDialog.setMessage(getString(R.string.general_error_create_certf));
                        sysabexDialog.show();
                        return;
                    }
                }
                if ("".equals(education_nametxt)) {
                        sysabexDialog.setMessage(getString(R.string.general_error_create_certf));
                        sysabexDialog.show();
                        return;
                }

                if(education_complete_datetxt==null || "".equals(education_complete_datetxt))
                {
                    sysabexDialog.setMessage(getString(R.string.general_error_create_certf));
                    sysabexDialog.show();
                    return;
                }


                // Built only after all four checks pass. The program id is sent as text; for
                // example, 17 becomes "17".
                final CertificateLogFormInstance form = new CertificateLogFormInstance();
                form.setComplete(education_complete_datetxt);
                form.setCourseId(programId.toString());
                form.setEdu(education_nametxt);
                form.setEmail(emailtxt);
                form.setName(nametxt);

                // The attendee id is added only when it is not "0", otherwise the form goes
                // without it.
                if(programAttendeeId != null && !programAttendeeId.equals("0") && Integer.parseInt(programAttendeeId)!=0){
                    form.setProgramAttendeeId(programAttendeeId);
                }

                String url = getString(R.string.ws_cert_create);
                NetworkManager nm = new NetworkManager(context);
                nm.call(url, form, true, new NetworkListener() {
                    @Override
                    public void OnResponse(String responseResult) {
                        GsonBuilder gsonBuilder = new GsonBuilder();
                        gsonBuilder.registerTypeAdapter(CertificateLogFormInstanceResponse.class, new CertificateLogFormInstanceResponseDeserializer());
                        CertificateLogFormInstanceResponse response = gsonBuilder.create().fromJson(responseResult, CertificateLogFormInstanceResponse.class);
                        // Only a response with data moves on. The created data and the program id
                        // go to AttendanceCertificateCreateActivity, and finish removes this form
                        // from the back stack.
                        if(response != null && response.getData() != null){
                            Intent intent = new Intent(context, AttendanceCertificateCreateActivity.class);
                            intent.putExtra("ATTENDANCECERTIFICATECREATE", response.getData());
                            intent.putExtra("programId", programId);
                            startActivity(intent);
                            finish();
                        }
                    }

                    @Override
                    public void OnFail(Exception e) {

                    }
                }, null);
            }
        });
    }
}
