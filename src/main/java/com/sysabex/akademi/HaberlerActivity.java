/*
 * Lists news items in a ListView beneath the shared left slide menu. The items arrive as a
 * serialized list under LIST_OF_NEWS, the same key HaberDetayActivity uses when it rebuilds this
 * screen.
 */
package com.sysabex.akademi;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.sysabex.akademi.adapter.LvHaberlerAdapter;
import com.sysabex.akademi.models.NativeNews;
import com.sysabex.akademi.util.Fonts;

import java.util.ArrayList;

public class HaberlerActivity extends MenuActivity {

    /**
     * Starts empty, so the list shows no rows when the activity is launched without extras.
     */
    private ArrayList<NativeNews> newsList = new ArrayList<>();
    public static final String LIST_OF_NEWS = "LIST_OF_NEWS";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_haberler);

        // Must follow setContentView, since the menu setup looks up its views in this layout.
        super.initializeLeftMenu();

        TextView text_toolbar_title = (TextView) findViewById(R.id.text_toolbar_title);
        Fonts.setTypeface("BOLD", text_toolbar_title, getBaseContext());

        text_toolbar_title.setText(getString(R.string.haberler));

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            newsList = (ArrayList<NativeNews>) extras.get(LIST_OF_NEWS);
        }

        setupLayout();
    }

    private void setupLayout() {

        ListView listview = (ListView) findViewById(R.id.listview_haberler);

        LvHaberlerAdapter adapter = new LvHaberlerAdapter(HaberlerActivity.this);

        adapter.addAll(newsList);

        listview.setAdapter(adapter);

    }
}
