/*
 * Shows one certificate chosen from a list: the caller passes the whole CertificateList under
 * ATTENDANCE_CERTIFICATE together with the chosen id as the "id" string extra. onCreate scans the
 * list for the first entry whose id equals that extra and copies its reference number, public URL
 * and image URL into fields. When nothing matches, those fields stay null and the views keep their
 * layout content. The email action sends the id extra unchanged, and the copy and open actions
 * read the URL field at tap time.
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
import com.sysabex.akademi.models.CertificateList;
import com.sysabex.akademi.models.PageCertificate;
import com.sysabex.akademi.util.SysabexDialog;
import com.sysabex.akademi.util.Utils;

import java.util.ArrayList;

/**
 * Sertifika listesinden secilen katilim belgesinin ekrani
 */
public class AttendanceCertificateListActivity extends BaseActivity{

    /**
     * Extras key for the CertificateList object; the value is cast to that type on read.
     */
    public static final String ATTENDANCE_CERTIFICATE = "ATTENDANCE_CERTIFICATE";
    Intent intent;
    /**
     * These three stay null until a matching list entry sets them.
     */
    private String PublicUrl = null;
    private String ReferenceNumber = null;
    private String mainImage = null;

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


        final FrameLayout frame_email_send = (FrameLayout) this.findViewById(R.id.frame_email_send);
        final FrameLayout frame_connection_copy = (FrameLayout) this.findViewById(R.id.frame_connection_copy);
        final TextView text_referance_number = (TextView) this.findViewById(R.id.text_referance_number);
        final EditText edittext_connection_name = (EditText) this.findViewById(R.id.edittext_connection_name);
        // Removing the key listener makes the field display-only.
        edittext_connection_name.setKeyListener(null);
        final ImageView image_certificate = (ImageView) this.findViewById(R.id.image_certificate);
        final FrameLayout frame_certificate_public_url = (FrameLayout) this.findViewById(R.id.frame_certificate_public_url);

        Intent i = getIntent();

        // Compared as a String with each entry's id and also sent as the query value for the email
        // request.
        String id = i.getStringExtra("id");

        CertificateList entrylist = (CertificateList) i.getExtras().get(ATTENDANCE_CERTIFICATE);

        ArrayList<PageCertificate> list;
        // A missing list becomes null, and listsize then becomes 0, so the loop below is skipped.
        if (entrylist != null) {
            list = entrylist.getCertificateList();
        } else {
            list = null;
        }
        int listsize = list != null ? list.size() : 0;

        for (int j = 0; j < listsize; j++) {
            // equals is called on the entry's id, so a null "id" extra never matches. With id "7"
            // and entry ids "3", "7", "7", the loop stops at index 1 because of the break.
            if (list.get(j).getId().equals(id)) {
                 ReferenceNumber = list.get(j).getReferenceNumber();
                 PublicUrl = list.get(j).getPublicUrl();
                 // The image URL is read only when the entry has a main image; otherwise mainImage
                 // stays null and no load starts.
                 mainImage = list.get(j).getMainImage() != null ? list.get(j).getMainImage().geturl() : null;
                break;
            }
        }

        if (mainImage != null){
            // Picasso loads the image in the background at 300x200 pixels, showing ic_certificate
            // until it arrives.
            Picasso.with(this)
                    .load(mainImage)
                    .resize(300, 200)
                    .placeholder(R.drawable.ic_certificate)
                    .into(image_certificate);
        }

        if (ReferenceNumber != null) {
            text_referance_number.setText(ReferenceNumber);
        }
        if (PublicUrl != null) {
            edittext_connection_name.setText(PublicUrl);
        }


        frame_email_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The id extra is appended exactly as received, e.g. "7" gives
                // "<ws_send_mail>?certificateLogId=7".
                String ws_send_mail = getString(R.string.ws_send_mail) + "?certificateLogId=" + id;

                NetworkListener listener = new NetworkListener() {
                    @Override
                    public void OnResponse(String result) {
                        // On success a BASARI-type dialog shows the page-manager text for the
                        // certf_send_email resource string.
                        SysabexDialog dialog = new SysabexDialog(AttendanceCertificateListActivity.this, SysabexDialogType.BASARI);
                        dialog.setMessage(Utils.getPageManagerString(getString(R.string.certf_send_email)));
                        dialog.show();
                    }

                    @Override
                    public void OnFail(Exception ex) {

                    }
                };

                NetworkManager manager = new NetworkManager(AttendanceCertificateListActivity.this);
                manager.call(ws_send_mail, true, listener, null);
            }
        });

        frame_connection_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies whatever PublicUrl holds at tap time.
                ClipData clip = ClipData.newPlainText("label", PublicUrl);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(AttendanceCertificateListActivity.this, getString(R.string.copy_certificate), Toast.LENGTH_SHORT).show();
            }
        });

        frame_certificate_public_url.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = PublicUrl;
                // Without a link there is nothing to open.
                if (url == null)
                    return;
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);

            }
        });


    }
}
