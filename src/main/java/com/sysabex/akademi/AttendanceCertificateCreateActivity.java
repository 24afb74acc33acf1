package com.sysabex.akademi;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.sysabex.akademi.enums.SysabexDialogType;
import com.sysabex.akademi.httpclient.NetworkManager;
import com.sysabex.akademi.listeners.NetworkListener;
import com.sysabex.akademi.models.AttendanceCertificate;
import com.sysabex.akademi.models.CertificateLogFirstCreate;
import com.sysabex.akademi.util.PrefsUtil;
import com.sysabex.akademi.util.SysabexDialog;
import com.sysabex.akademi.util.Utils;

/**
 * Katilim Belgesi olusturulmuş Oluşturulmamş Ekrani
 */
public class AttendanceCertificateCreateActivity extends BaseActivity {
    /**
     * Extras key under which the caller must put the CertificateLogFirstCreate object; the value
     * is cast to that type on read.
     */
    public static final String ATTENDANCECERTIFICATECREATE = "ATTENDANCECERTIFICATECREATE";
    String id;
    /**
     * Result code passed to setResult on back press, with no data Intent attached.
     */
    public static final int PROGRAMENABLEDCER = 12345;
    Intent intent;
    /**
     * Public link from the certificate log; the copy and open listeners read it at tap time.
     */
    private String PublicUrl = null;
    /**
     * Parsed from the log's string id; used to build the send-mail request and stored back as a
     * String in the saved certificate.
     */
    private Long certificateLogId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_certificate);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        final FrameLayout frame_email_send = (FrameLayout) this.findViewById(R.id.frame_email_send);
        final FrameLayout frame_connection_copy = (FrameLayout) this.findViewById(R.id.frame_connection_copy);
        final TextView text_referance_number = (TextView) this.findViewById(R.id.text_referance_number);
        final EditText edittext_connection_name = (EditText) this.findViewById(R.id.edittext_connection_name);
        String mainImage = null;
        // Removing the key listener stops typing into the field, so it only displays the URL.
        edittext_connection_name.setKeyListener(null);
        final ImageView image_certificate = (ImageView) this.findViewById(R.id.image_certificate);
        final FrameLayout frame_certificate_public_url = (FrameLayout) this.findViewById(R.id.frame_certificate_public_url);

        Intent i = getIntent();

        // Bundle.get returns the stored object, and the cast requires it to be a
        // CertificateLogFirstCreate.
        CertificateLogFirstCreate data = (CertificateLogFirstCreate) i.getExtras().get(ATTENDANCECERTIFICATECREATE);

        if(data != null){
             // mainImage stays null unless data was found, which skips the Picasso load further
             // down.
             mainImage = data.getmainImage().geturl();
        }

        String summarydescription = data.getcertificateLog().getSummaryDescription();
        String title = data.getcertificateLog().getTitle();
        String referenceNumber = data.getcertificateLog().getReferenceNumber();
        // Long.parseLong turns e.g. "42" into 42L and throws NumberFormatException for a
        // non-numeric id.
        certificateLogId = Long.parseLong(data.getcertificateLog().getId());
        String certifiacteCreateDate = data.getcertificateLog().getCertificateCreateDate();
        String certificateName = data.getcertificateLog().getCertificateName();
        PublicUrl = data.getcertificateLog().getPublicUrl();


        // Bundles every field read above, the image URL included, into one object; the log id goes
        // back to a String via toString().
        AttendanceCertificate attendance = new AttendanceCertificate();
        attendance.setSummary(summarydescription);
        attendance.setTitle(title);
        attendance.setReferenceNumber(referenceNumber);
        attendance.setLogId(certificateLogId.toString());
        attendance.setCreateDate(certifiacteCreateDate);
        attendance.setName(certificateName);
        attendance.setUrl(PublicUrl);
        attendance.setImage(mainImage);
        // Stored before any view is filled, so the record is saved even if nothing is tapped on
        // this screen.
        PrefsUtil.setAttendanceCertificate(this,attendance);

        if (referenceNumber != null){
            text_referance_number.setText(referenceNumber);
        }
        // Without a URL the field keeps the layout's text.
        if (PublicUrl != null){
            edittext_connection_name.setText(PublicUrl);
        }

        if (mainImage != null){
            Picasso.with(this)
                    .load(mainImage)
                    .resize(300, 200)
                    .placeholder(R.drawable.ic_certificate)
                    .into(image_certificate);
        }


        findViewById(R.id.frame_toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // setResult comes before onBackPressed, so the code is already set when the
                // activity finishes.
                setResult(PROGRAMENABLEDCER);
                onBackPressed();


            }
        });


        frame_email_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same URL shape as the other screens, e.g. id 42 gives
                // "<ws_send_mail>?certificateLogId=42".
                String ws_send_mail = getString(R.string.ws_send_mail) +"?certificateLogId="+String.valueOf(certificateLogId);

                NetworkListener listener = new NetworkListener() {
                    @Override
                    public void OnResponse(String result) {
                        // On success a BASARI-type dialog shows the page-manager text for the
                        // certf_send_email resource string.
                        SysabexDialog dialog = new SysabexDialog(AttendanceCertificateCreateActivity.this, SysabexDialogType.BASARI);
                        dialog.setMessage(Utils.getPageManagerString(getString(R.string.certf_send_email)));
                        dialog.show();
                    }

                    @Override
                    public void OnFail(Exception ex) {

                    }
                };

                NetworkManager manager = new NetworkManager(AttendanceCertificateCreateActivity.this);
                manager.call(ws_send_mail, true, listener, null);
            }
        });

        frame_connection_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies PublicUrl as it is when tapped; "label" is only the clip's description.
                ClipData clip = ClipData.newPlainText("label", PublicUrl);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(AttendanceCertificateCreateActivity.this, getString(R.string.copy_certificate), Toast.LENGTH_SHORT).show();
            }
        });

        frame_certificate_public_url.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = PublicUrl;
                // ACTION_VIEW with the parsed URI lets the system choose which app opens the link.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);

            }
        });


    }
}
