/*
 * Shows one attendance certificate built from plain string extras: a reference number, a public
 * URL, an image URL and a certificate log id parsed to a Long. Three tappable frames then act on
 * that state: one asks the server to email the certificate by log id, one copies the public URL to
 * the clipboard, and one opens the URL in another app. The log id and URL are kept in fields
 * because the click listeners run later and read them at click time.
 */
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
import com.sysabex.akademi.util.SysabexDialog;
import com.sysabex.akademi.util.Utils;

/**
* Katilim Belgesi ekranı
*/
public class AttendanceCertificateActivity extends BaseActivity {

    Intent intent;
    /**
     * Parsed from the "certificateLogId" string extra, e.g. "42" becomes 42L. Long.parseLong
     * throws NumberFormatException when the extra is absent (null) or not a number, so callers
     * must pass digits as a String.
     */
    private Long certificateLogId;
    /**
     * Stays null when the "publicUrl" extra is absent; the copy and open listeners read this field
     * when tapped.
     */
    private String publicUrlfield = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_certificate);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        findViewById(R.id.frame_toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();


            }
        });

        Intent i = getIntent();
        certificateLogId = Long.parseLong(i.getStringExtra("certificateLogId"));
        String referenceNumber = i.getStringExtra("referenceNumber");
        publicUrlfield = i.getStringExtra("publicUrl");
        String mainImage = i.getStringExtra("mainImage");

        final FrameLayout frame_email_send = (FrameLayout) this.findViewById(R.id.frame_email_send);
        final FrameLayout frame_connection_copy = (FrameLayout) this.findViewById(R.id.frame_connection_copy);
        final TextView text_referance_number = (TextView) this.findViewById(R.id.text_referance_number);
        final EditText edittext_connection_name = (EditText) this.findViewById(R.id.edittext_connection_name);
        final ImageView image_certificate = (ImageView) this.findViewById(R.id.image_certificate);
        final FrameLayout frame_certificate_public_url = (FrameLayout) this.findViewById(R.id.frame_certificate_public_url);

        // Each view is filled only when its extra exists, so a missing value leaves the layout's
        // own content in place.
        if (referenceNumber != null){
            text_referance_number.setText(referenceNumber);
        }
        if (publicUrlfield != null){
            edittext_connection_name.setText(publicUrlfield);
        }
        if (mainImage != null){
                 // Picasso loads the image in the background, scales it to 300x200 pixels and
                 // shows ic_certificate until the image arrives.
                 Picasso.with(this)
                .load(mainImage)
                .resize(300, 200)
                .placeholder(R.drawable.ic_certificate)
                .into(image_certificate);
        }

        frame_email_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The request URL is the ws_send_mail resource with the id as a query parameter,
                // e.g. id 42 gives "<ws_send_mail>?certificateLogId=42".
                String ws_send_mail = getString(R.string.ws_send_mail) +"?certificateLogId="+String.valueOf(certificateLogId);

                NetworkListener listener = new NetworkListener() {
                    @Override
                    public void OnResponse(String result) {
                        // On success a BASARI-type dialog shows the text that
                        // Utils.getPageManagerString returns for the certf_send_email resource
                        // string.
                        SysabexDialog dialog = new SysabexDialog(AttendanceCertificateActivity.this, SysabexDialogType.BASARI);
                        dialog.setMessage(Utils.getPageManagerString(getString(R.string.certf_send_email)));
                        dialog.show();
                    }

                    @Override
                    public void OnFail(Exception ex) {

                    }
                };

                // A new NetworkManager is made on each tap, with this activity as its context; the
                // outcome arrives through the listener above.
                NetworkManager manager = new NetworkManager(AttendanceCertificateActivity.this);
                manager.call(ws_send_mail, true, listener, null);
            }
        });

        frame_connection_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the field's value at tap time; "label" is only the clip's description,
                // not its content.
                ClipData clip = ClipData.newPlainText("label", publicUrlfield);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(AttendanceCertificateActivity.this, getString(R.string.copy_certificate), Toast.LENGTH_SHORT).show();
            }
        });

        frame_certificate_public_url.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = publicUrlfield;
                // Hands the public URL to whichever app handles ACTION_VIEW for it; without one
                // there is nothing to open.
                if (url == null)
                    return;
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);

            }
        });
    }
}
