/*
 * Builds and shows a modal subscription dialog for one club: a logo or name header, HTML terms
 * with tappable links, an acceptance checkbox and yes/no buttons. Pressing yes with the box ticked
 * builds a URL whose query string carries the club id, the rank id, and the encoded club title and
 * user email, then passes it to NetworkManager. The JSON reply is parsed with Gson. It either
 * records the club id in the app's user club list and closes the dialog, or it shows an error
 * dialog. Without the tick, only an error dialog appears.
 */
package com.sysabex.akademi.util;

import android.app.Activity;
import android.app.Dialog;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.sysabex.akademi.App;
import com.sysabex.akademi.R;
import com.sysabex.akademi.enums.SysabexDialogType;
import com.sysabex.akademi.httpclient.NetworkManager;
import com.sysabex.akademi.listeners.NetworkListener;
import com.sysabex.akademi.models.ClubSubscribeResponse;
import com.sysabex.akademi.models.ClubSummary;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Holds one static entry point and keeps no state, so each call builds a fresh dialog.
 */
class ClubSubscriptionUtil {

    public static void showDialog(final Activity activity, final ClubSummary clubToSubscribe) {

        final Dialog dialog = new Dialog(activity, R.style.AkademiDialogTheme);
        dialog.setContentView(R.layout.dialog_club_subscription);
        TextView title = (TextView) dialog.findViewById(R.id.text_title);
        Fonts.setTypeface("BOLD", title, activity.getBaseContext());

        ImageView logo = (ImageView) dialog.findViewById(R.id.image_logo);
        TextView clubTitle = (TextView) dialog.findViewById(R.id.text_club_title);
        Fonts.setTypeface("BOLD", clubTitle, activity.getBaseContext());

        // The logo and the text title exclude each other. A non-empty image URL loads the logo
        // through Picasso and hides the title. A null or empty URL shows the filter segment name
        // instead.
        if (clubToSubscribe.getImageUrl() != null && clubToSubscribe.getImageUrl().length() > 0) {
            Picasso.with(activity).load(clubToSubscribe.getImageUrl()).into(logo);
            logo.setVisibility(View.VISIBLE);
            clubTitle.setVisibility(View.GONE);
        } else {
            clubTitle.setText(clubToSubscribe.getFilterSegmentName());
            clubTitle.setVisibility(View.VISIBLE);
            logo.setVisibility(View.GONE);
        }

        TextView termsTitle = (TextView) dialog.findViewById(R.id.text_terms_title);
        Fonts.setTypeface("BOLD", termsTitle, activity.getBaseContext());

        TextView terms = (TextView) dialog.findViewById(R.id.text_terms);
        Fonts.setTypeface("MEDIUM", terms, activity.getBaseContext());

        // Relative links in the terms are made absolute so they can be opened
        Spanned termsText = Html.fromHtml(clubToSubscribe.getTerms().replace("href=\"/", "href=\"http://www.portal.example/"),
                null, new MyTagHandler());
        terms.setText(termsText);
        // LinkMovementMethod makes the link spans respond to taps; without it the links are drawn
        // but do nothing.
        terms.setMovementMethod(LinkMovementMethod.getInstance());

        final CheckBox acceptCheckBox = (CheckBox) dialog.findViewById(R.id.checkbox_accept_terms);

        TextView acceptCondition = (TextView) dialog.findViewById(R.id.text_accept_terms);
        Fonts.setTypeface("BOLD", acceptCondition, activity.getBaseContext());

        // The close frame and the no button both only dismiss the dialog, and neither sends
        // anything.
        dialog.findViewById(R.id.frame_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        Button no = (Button) dialog.findViewById(R.id.button_hayir);
        Fonts.setTypeface("BOLD", no, activity.getBaseContext());
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        Button yes = (Button) dialog.findViewById(R.id.button_evet);
        Fonts.setTypeface("BOLD", yes, activity.getBaseContext());
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checkbox is read at click time, so ticking it after a refused press lets the
                // next press go through.
                if (acceptCheckBox.isChecked()) {

                    // Final because the response callback adds this id to the user club list.
                    final Long clubId = clubToSubscribe.getClubId();
                    Long rankId = clubToSubscribe.getRankId();
                    String clubTitle = clubToSubscribe.getFilterSegmentName();
                    String email = App.getUser_2().getEmail();
                    try {
                        // String.valueOf turns a null title or email into the text "null", which
                        // is then encoded and sent.
                        clubTitle = URLEncoder.encode(String.valueOf(clubTitle), "UTF-8");
                        email = URLEncoder.encode(String.valueOf(email), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        // UTF-8 is always supported
                    }

                    // The club title and email are URL-encoded. Example: clubId 5 and rankId 2 give
                    // "...?clubId=5&rankId=2&clubTitle=<name>&email=<email>".
                    String subscribeUrl = activity.getResources().getString(R.string.ws_club_subscribe) + "?" +
                            "clubId=" + clubId
                            + "&rankId=" + rankId
                            + "&clubTitle=" + clubTitle
                            + "&email=" + email;

                    // A new NetworkManager is made for each press. The trailing argument is the
                    // same error_clubsubscribetask text that the failure branches below show.
                    NetworkManager networkManager = new NetworkManager(activity);
                    networkManager.call(subscribeUrl, true, new NetworkListener() {
                        @Override
                        public void OnFail(Exception exception) {
                        }

                        @Override
                        public void OnResponse(String response) {

                            ClubSubscribeResponse mClubSubscribeResponse = (new Gson()).fromJson(response, ClubSubscribeResponse.class);
                            // A null parse result is ignored, which leaves the subscription dialog
                            // open with no message.
                            if (mClubSubscribeResponse != null) {
                                // A failed result envelope, and a successful envelope whose data
                                // is missing or unsuccessful, both end in the same error dialog.
                                // Only a data success closes the subscription dialog.
                                if (!mClubSubscribeResponse.getResult().isSuccess()) {
                                    SysabexDialog dialog = new SysabexDialog(activity, SysabexDialogType.HATA);
                                    dialog.setMessage(activity.getString(R.string.error_clubsubscribetask));
                                    dialog.show();

                                } else {
                                    if (mClubSubscribeResponse.getData() != null && mClubSubscribeResponse.getData().getSuccess()) {
                                        // The contains check keeps the club id list free of
                                        // duplicates when the same club is subscribed twice.
                                        if (!App.getMainObject().getUserClubIdList().contains(clubId)) {
                                            App.getMainObject().getUserClubIdList().add(clubId);
                                        }
                                        // This dialog is the subscription dialog; the
                                        // SysabexDialog locals with the same name exist only
                                        // inside their own branches.
                                        dialog.dismiss();
                                    } else {
                                        SysabexDialog dialog = new SysabexDialog(activity, SysabexDialogType.HATA);
                                        dialog.setMessage(activity.getString(R.string.error_clubsubscribetask));
                                        dialog.show();
                                    }
                                }
                            }
                        }
                    }, activity.getResources().getString(R.string.error_clubsubscribetask));

                } else {
                    // Unticked terms stop the request entirely and show error_accept_conditions
                    // instead.
                    SysabexDialog dialog = new SysabexDialog(activity, SysabexDialogType.HATA);
                    dialog.setMessage(activity.getString(R.string.error_accept_conditions));
                    dialog.show();
                }
            }
        });

        // The method returns right after showing the dialog; every outcome arrives later through
        // the listeners set above.
        dialog.show();
    }

}
