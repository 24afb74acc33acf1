/*
 * Shows one news item in detail. It reads the item, an optional news list and an app-link flag
 * from the launching intent, then fills the toolbar, banner image, title, date, short description
 * and HTML body. The back button and the share entry of the bottom sheet both act on the same
 * newsItem. The list is only carried so that, on an app-link launch, back can rebuild the news
 * list screen with it.
 */
package com.sysabex.akademi;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cocosw.bottomsheet.BottomSheet;
import com.squareup.picasso.Picasso;
import com.sysabex.akademi.httpclient.NetworkManager;
import com.sysabex.akademi.models.NativeNews;
import com.sysabex.akademi.util.Fonts;
import com.sysabex.akademi.util.MyTagHandler;
import com.sysabex.akademi.util.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class HaberDetayActivity extends BaseActivity {

    public static final String NEWS_OBJ = "NEWS_OBJ";
    private NativeNews newsItem;
    /**
     * Carried through unchanged so the app-link back path can hand it to HaberlerActivity under
     * its LIST_OF_NEWS key.
     */
    private ArrayList<NativeNews> newsList;
    private boolean isFromAppLink = false;

    @Override
    @SuppressLint("SetTextI18n")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_haber_detay);

        // The rest of onCreate dereferences newsItem without a check, so callers must always
        // supply NEWS_OBJ.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            isFromAppLink = extras.getBoolean("isFromAppLink", false);
            newsItem = (NativeNews) extras.getSerializable(NEWS_OBJ);
            newsList = (ArrayList<NativeNews>) extras.getSerializable(HaberlerActivity.LIST_OF_NEWS);
        }

        findViewById(R.id.frame_toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A normal launch just finishes. An app-link launch starts the list screen with
                // the carried list first, so back leads to the news list. The hardware back key
                // skips this and always just closes.
                if (!isFromAppLink) {
                    closeWindow();
                } else {
                    Intent i = new Intent(HaberDetayActivity.this, HaberlerActivity.class);
                    i.putExtra(HaberlerActivity.LIST_OF_NEWS, newsList);
                    startActivity(i);
                    finish();
                    // Passing 0, 0 right after finish suppresses the exit animation, here and in
                    // closeWindow.
                    overridePendingTransition(0, 0);
                }

            }
        });

        ImageButton imagebutton_menu = (ImageButton) findViewById(R.id.imagebutton_menu);
        imagebutton_menu.setVisibility(View.VISIBLE);
        imagebutton_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBottomSheet(R.menu.menu_haber_detay_paylas);
            }
        });

        TextView text_toolbar_title = (TextView) findViewById(R.id.text_toolbar_title);
        Fonts.setTypeface("BOLD", text_toolbar_title, getBaseContext());
        text_toolbar_title.setText(newsItem.getTitle());

        ImageView image_banner_detail = (ImageView) findViewById(R.id.image_detay);
        TextView text_title = (TextView) findViewById(R.id.text_baslik);
        TextView text_category = (TextView) findViewById(R.id.text_kategori);
        TextView text_time = (TextView) findViewById(R.id.text_tarih);
        TextView text_short_desc = (TextView) findViewById(R.id.text_short_desc);
        WebView text_desc = (WebView) findViewById(R.id.text_detay);

        Fonts.setTypeface("BOLD", text_title, getBaseContext());
        Fonts.setTypeface("MEDIUM", text_category, getBaseContext());
        Fonts.setTypeface("MEDIUM", text_time, getBaseContext());

        // Only a scheme is prepended, so the stored URL is expected to start with //. With no URL
        // the banner is removed from the layout rather than left blank.
        if (newsItem.getImageUrl() != null) {
            Picasso.with(this).load("http:" + newsItem.getImageUrl()).into(image_banner_detail);
        } else {
            image_banner_detail.setVisibility(View.GONE);
        }

        text_title.setText(newsItem.getTitle());
        text_category.setText(this.getString(R.string.turkcellakademi));

        // The server date, with milliseconds and a numeric zone offset, is re-rendered as
        // day/month/year. If parsing fails the view keeps its layout text. A missing date shows an
        // ellipsis.
        if (newsItem.getNewsDate() != null) {
            try {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault());
                Date serverDate = formatter.parse(newsItem.getNewsDate()); // parse input

                String datePattern = "dd/MM/yyyy";
                SimpleDateFormat localFormatter = new SimpleDateFormat(datePattern, Locale.getDefault());
                text_time.setText(localFormatter.format(serverDate)); // format output
            } catch (ParseException e) {

            }
        } else {
            text_time.setText("...");
        }

        // Root-relative href values are made absolute on the academy site before HTML conversion,
        // and LinkMovementMethod makes the links tappable inside the TextView.
        text_short_desc.setText(Html.fromHtml(newsItem.getDescription().replace("href=\"/", "href=\"http://www.academy.example/"), null, new MyTagHandler()));
        text_short_desc.setMovementMethod(LinkMovementMethod.getInstance());

        String html = Utils.formatStrToHTML(newsItem.getText());
        // Loaded as a page's text, not as a data URL, so '#' and '%' in the body stay as written.
        text_desc.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);

    }

    /**
     * Builds a bottom sheet from the given menu resource; only the share entry is handled, and
     * other ids do nothing.
     */
    private void showBottomSheet(int menu) {
        new BottomSheet.Builder(this).sheet(menu).listener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    //paylas
                    case R.id.menu_paylas:
                        // The link is BASE_URL plus the slug, or the bare base URL without one.
                        // The shared text joins title, link and description with line breaks.
                        String shareUrl = NetworkManager.BASE_URL;
                        if (newsItem.getSlug() != null) {
                            shareUrl += newsItem.getSlug();
                        }
                        Intent shareintent = new Intent(Intent.ACTION_SEND);
                        shareintent.setType("text/plain");
                        shareintent.putExtra(Intent.EXTRA_SUBJECT, newsItem.getTitle());

                        shareintent.putExtra(Intent.EXTRA_TEXT, newsItem.getTitle() + " \n" + shareUrl + " \n" + newsItem.getDescription());
                        startActivity(Intent.createChooser(shareintent, getResources().getText(R.string.paylas)));

                        break;

                }
            }
        }).show();
    }

    @Override
    public void onBackPressed() {
        closeWindow();
    }

    /**
     * Finishes without a transition animation; used by onBackPressed and by the toolbar back on
     * normal launches.
     */
    private void closeWindow() {
        finish();
        overridePendingTransition(0, 0);
    }
}
