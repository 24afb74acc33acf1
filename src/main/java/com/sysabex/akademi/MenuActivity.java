/*
 * Base for screens with a slide-out left menu. It binds the SlideHolder drawer, then builds rows
 * for the menu items App supplies, hiding login-only entries while no user is signed in. Each
 * row's FrameLayout carries its MenuItem as a view tag, and a group header's left image carries
 * its submenu container; the shared click listener uses these tags to decide what to expand,
 * collapse or open. Selection and open state live on the MenuItem objects and scroll position in a
 * static field, so each rebuild redraws the same state. Subclasses call initializeLeftMenu after
 * setContentView.
 */
package com.sysabex.akademi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.sysabex.akademi.enums.SysabexDialogType;
import com.sysabex.akademi.httpclient.NetworkManager;
import com.sysabex.akademi.listeners.NetworkListener;
import com.sysabex.akademi.listeners.SysabexDialogListener;
import com.sysabex.akademi.models.HighLightsResponse;
import com.sysabex.akademi.models.MenuItem;
import com.sysabex.akademi.slideholder.SlideHolder;
import com.sysabex.akademi.util.AboutDialog;
import com.sysabex.akademi.util.Fonts;
import com.sysabex.akademi.util.LoginUtil;
import com.sysabex.akademi.util.TaskUtil;
import com.sysabex.akademi.util.SysabexDialog;
import com.sysabex.akademi.util.SysabexInputDialog;
import com.sysabex.akademi.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class MenuActivity extends BaseActivity {

    /**
     * Drawer that holds the menu; null when the layout has none, in which case no menu wiring
     * happens.
     */
    SlideHolder mSlideHolder;
    /**
     * Static, so the scroll offset saved on a row tap carries over into the menu built by the next
     * activity or resume.
     */
    private static int scrollY;
    private ScrollView scrollView;
    /**
     * Consulted by setMenuImage before loading by URL; a hit sets the bitmap without Picasso.
     */
    private final HashMap<String, Bitmap> categoryImages = new HashMap<>();

    /**
     * Wires the drawer and schedules the menu build; runs from the subclass's onCreate and again
     * from onResume.
     */
    void initializeLeftMenu() {
        // Layouts without a slideHolder view get no menu at all; everything after this depends on
        // the drawer existing.
        mSlideHolder = (SlideHolder) findViewById(R.id.slideHolder);

        if (mSlideHolder == null) {
            return;
        }
        mSlideHolder.setAllowInterceptTouch(false);
        // Both open and close hide the soft keyboard first, so it does not stay up over the
        // drawer.
        mSlideHolder.setOnBeforeCloseListener(new SlideHolder.OnBeforeCloseListener() {
            @Override
            public void onBeforeClose() {
                Utils.hideKeyboard(MenuActivity.this);
            }
        });

        mSlideHolder.setOnBeforeOpenListener(new SlideHolder.OnBeforeOpenListener() {
            @Override
            public void onBeforeOpen() {
                Utils.hideKeyboard(MenuActivity.this);
            }
        });

        findViewById(R.id.relative_toolbar_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSlideHolder.toggle();

            }
        });

        // The menu build is posted to the thread's message queue, so it runs after the current
        // onCreate or onResume call returns rather than inside it.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                createMenuLayout();
            }
        });

    }

    /**
     * Shows exactly one of the log-in and log-out buttons, chosen by whether App has a current
     * user. Both buttons route to setLogInOut, which checks the user again at tap time.
     */
    private void setupAuthButton() {
        Button buttonLogOut = (Button) findViewById(R.id.button_cikis_yap);
        Button buttonLogIn = (Button) findViewById(R.id.button_giris_yap);

        if (App.getUser_2() != null) {
            buttonLogOut.setVisibility(View.VISIBLE);
            buttonLogIn.setVisibility(View.INVISIBLE);
        } else {
            buttonLogIn.setVisibility(View.VISIBLE);
            buttonLogOut.setVisibility(View.INVISIBLE);
        }

        buttonLogOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLogInOut();
            }
        });

        buttonLogIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLogInOut();
            }
        });
    }

    /**
     * Closes the drawer instantly by switching immediate mode on around close, then back off for
     * later opens. A signed-in user gets a yes/no confirmation before logout; a signed-out user
     * goes straight to login.
     */
    private void setLogInOut() {
        mSlideHolder.setImmediate(true);
        mSlideHolder.close();
        mSlideHolder.setImmediate(false);

        if (App.getUser_2() != null) {
            SysabexInputDialog inputDialog = new SysabexInputDialog(MenuActivity.this);
            inputDialog.setMessage(Utils.getPageManagerString(getString(R.string.exit_message)));
            inputDialog.setPositiveButtonText(getString(R.string.evet));
            inputDialog.setNegativeButtonText(getString(R.string.hayir));
            inputDialog.setDialogListener(new SysabexDialogListener() {
                @Override
                public void OnPositive() {
                    LoginUtil.logInOrOut(MenuActivity.this, true, true, true, LoginUtil.REQUEST_LOGOUT);
                }

                @Override
                public void OnNegative() {

                }
            });

            inputDialog.show();
        } else {
            LoginUtil.logInOrOut(MenuActivity.this, true, true, true, LoginUtil.REQUEST_LOGIN);
        }
    }

    /**
     * Clears linear_menu before adding rows, so calling this again, as each resume does, never
     * duplicates rows.
     */
    private void createMenuLayout() {

        setupAuthButton();
        final ArrayList<MenuItem> menuItems = App.getInstance().getMenuItems(this, false);

        LinearLayout linear_menu = (LinearLayout) findViewById(R.id.linear_menu);
        linear_menu.removeAllViews();

        for (MenuItem item : menuItems) {

            // Login-only entries are skipped while no user is signed in; the same check applies to
            // children below.
            if (item.isLoginRequired() && App.getUser_2() == null) {
                continue;
            }

            LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.item_left_menu_layout, linear_menu, false);

            FrameLayout item_layout = (FrameLayout) view.findViewById(R.id.menu_item);
            // The tag ties the row back to its MenuItem; the click listener reads it instead of
            // capturing the item.
            item_layout.setBackgroundResource(item.isSelected() ? R.drawable.menu_item_active : R.drawable.menu_item_passive);
            item_layout.setTag(item);

            ImageView image_category_left = (ImageView) view.findViewById(R.id.image_menu_left);
            setMenuImage(item, image_category_left);

            TextView text_category_title = (TextView) view.findViewById(R.id.text_menu_field);
            text_category_title.setText(item.getTitle());

            Fonts.setTypeface("BOLD", text_category_title, getBaseContext());

            ImageView image_category_right = (ImageView) view.findViewById(R.id.image_menu_right);

            // The right arrow shows a group's open state; plain items keep its space but hide it.
            if (item.isMenuGroup()) {
                if (item.isOpened()) {
                    image_category_right.setImageResource(R.drawable.ic_category_open);
                } else {
                    image_category_right.setImageResource(R.drawable.ic_category_closed);
                }
            } else {
                image_category_right.setVisibility(View.INVISIBLE); //INVISIBLE
            }

            item_layout.setOnClickListener(getItemOnClickListener());

            linear_menu.addView(view);

            // A group's children go into their own vertical container added right after the header
            // row, so showing or hiding that one view expands or collapses the whole group.
            if (item.isMenuGroup()) {

                LinearLayout linear_submenu_layout = new LinearLayout(getBaseContext());
                linear_submenu_layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                linear_submenu_layout.setOrientation(LinearLayout.VERTICAL);

                linear_menu.addView(linear_submenu_layout);

                for (MenuItem subItem : item.getChildren()) {

                    if (subItem.isLoginRequired() && App.getUser_2() == null) {
                        continue;
                    }

                    View view_sub_item = inflater.inflate(R.layout.subitem_left_menu_layout, linear_submenu_layout, false);

                    FrameLayout subItem_layout = (FrameLayout) view_sub_item.findViewById(R.id.frame_submenu);
                    subItem_layout.setBackgroundResource(subItem.isSelected() ? R.drawable.menu_item_active : R.drawable.menu_item_passive);
                    subItem_layout.setTag(subItem);

                    ImageView image_menu_left = (ImageView) view_sub_item.findViewById(R.id.image_submenu_left);
                    setMenuImage(subItem, image_menu_left);

                    TextView text_submenu_field = (TextView) view_sub_item.findViewById(R.id.text_submenu_field);
                    text_submenu_field.setText(subItem.getTitle());

                    Fonts.setTypeface("BOLD", text_submenu_field, getBaseContext());

                    subItem_layout.setOnClickListener(getItemOnClickListener());

                    linear_submenu_layout.addView(view_sub_item);
                }
                // Initial visibility comes from the item's stored open flag, so a group left open
                // stays open after a rebuild.
                if (item.isOpened()) {
                    linear_submenu_layout.setVisibility(View.VISIBLE);
                } else {
                    linear_submenu_layout.setVisibility(View.GONE);
                }

                // The click handler finds this container through the header's left image, which it
                // looks up inside the row's FrameLayout, so that image must stay a descendant of
                // menu_item.
                image_category_left.setTag(linear_submenu_layout);
            }
        }

        scrollView = (ScrollView) findViewById(R.id.scrollView);

        // Restoring the scroll offset is posted so it runs once the new rows are in place.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, scrollY);
            }
        });

    }

    /**
     * Remote images are used only when both active and passive URLs are set, picking one by
     * selection state; otherwise the matching drawable id is used. While Picasso loads, a default
     * icon for the same state is shown.
     */
    private void setMenuImage(MenuItem item, ImageView image) {
        if (item.getActiveImageUrl() != null && item.getPassiveImageUrl() != null) {
            String imageUrl = item.isSelected() ? item.getActiveImageUrl() : item.getPassiveImageUrl();

            if (categoryImages.containsKey(imageUrl)) {
                image.setImageBitmap(categoryImages.get(imageUrl));
            } else {
                int placeHolderId = item.isSelected() ? R.drawable.ic_default_active : R.drawable.ic_default;

                Picasso.with(this).load(imageUrl)
                        .placeholder(placeHolderId)
                        .into(image);
            }
        } else { //picture from resource
            image.setImageResource(item.isSelected() ? item.getActiveImageId() : item.getPassiveImageId());
        }
    }

    /**
     * Returns a new listener per row. Each one reads the tapped row's MenuItem from its tag, so
     * one implementation serves headers, plain items and subitems.
     */
    private View.OnClickListener getItemOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Saved on every tap, so the next menu build, here or in the activity this tap
                // opens, scrolls to the same spot.
                scrollY = scrollView.getScrollY();

                FrameLayout item_layout = (FrameLayout) v;
                MenuItem item = (MenuItem) item_layout.getTag();

                boolean menu_group_item = item.isMenuGroup();

                // Group headers only toggle their submenu; they never select or navigate.
                if (menu_group_item) {
                    item.setOpened(!item.isOpened());

                    ImageView image_category_left = (ImageView) item_layout.findViewById(R.id.image_menu_left);
                    ImageView image_category_right = (ImageView) item_layout.findViewById(R.id.image_menu_right);
                    final LinearLayout group = (LinearLayout) image_category_left.getTag();

                    if (item.isOpened()) {
                        //acildi
                        image_category_right.setImageResource(R.drawable.ic_category_open);
                        group.setVisibility(View.VISIBLE);

                        // Opening scales the container's height from 0 to 1 over 300 ms, pivoted
                        // at its top edge, so it unfolds downward while width stays at full scale.
                        ScaleAnimation anim = new ScaleAnimation(
                                1.0f, 1.0f,
                                0.0f, 1.0f,
                                Animation.RELATIVE_TO_SELF, 0.0f,
                                Animation.RELATIVE_TO_SELF, 0.0f);
                        anim.setDuration(300);
                        group.startAnimation(anim);

                    } else {
                        //kapandi
                        image_category_right.setImageResource(R.drawable.ic_category_closed);
                        // Closing runs the reverse scale and sets GONE only in onAnimationEnd,
                        // because hiding first would cut the animation off.
                        ScaleAnimation anim = new ScaleAnimation(
                                1.0f, 1.0f,
                                1.0f, 0.0f,
                                Animation.RELATIVE_TO_SELF, 0.0f,
                                Animation.RELATIVE_TO_SELF, 0.0f);
                        anim.setDuration(300);

                        anim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                group.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        group.startAnimation(anim);
                    }
                } else {
                    // clear the previous selection before marking this item
                    final ArrayList<MenuItem> menuItems = App.getInstance().getMenuItems(getInstance(), false);
                    for (MenuItem item_ : menuItems) {
                        item_.setSelected(false);
                        for (MenuItem sub_item : item_.getChildren()) {
                            sub_item.setSelected(false);
                        }
                    }
                    // The tapped item is marked after all items and children are cleared, and the
                    // next menu build draws it with the active background and image.
                    item.setSelected(true);
                    mSlideHolder.close();

                    // Routing order: the KESFET tag shows the about dialog and stays here. A news
                    // target runs TaskUtil.newsTask, a highlights target fetches data first, and
                    // anything else starts its target activity directly.
                    if (item.getMenuTag() != null && item.getMenuTag().equals("KESFET")) {
                        AboutDialog aboutDialog = new AboutDialog(MenuActivity.this);
                        aboutDialog.show();

                        //kesfet ekranına gidilmeyecek dialog çıkacak
                    } else if (item.getTargetActivity().equals(HaberlerActivity.class)) {
                        TaskUtil.newsTask(MenuActivity.this);
                    } else if (item.getTargetActivity().equals(OneCikanlarActivity.class)) {

                        NetworkManager networkManager = new NetworkManager(MenuActivity.this);

                        networkManager.call(getString(R.string.ws_popularity_course), true, new NetworkListener() {
                            @Override
                            public void OnResponse(String response) {

                                // The response is accepted only if it parses, reports success and
                                // carries a collection list. A failed result or missing data shows
                                // the highlight error dialog and stays on this screen.
                                final HighLightsResponse highLightsResponse = new Gson().fromJson(response, HighLightsResponse.class);
                                if (highLightsResponse != null) {
                                    if (!highLightsResponse.getResult().isSuccess()) {
                                        SysabexDialog sysabexDialog = new SysabexDialog(MenuActivity.this, SysabexDialogType.HATA);
                                        sysabexDialog.setMessage(getString(R.string.error_gethighlighttask));
                                        sysabexDialog.show();
                                        return;
                                    }

                                    if (highLightsResponse.getData() == null || highLightsResponse.getData().getCollectionList() == null) {
                                        SysabexDialog sysabexDialog = new SysabexDialog(MenuActivity.this, SysabexDialogType.HATA);
                                        sysabexDialog.setMessage(getString(R.string.error_gethighlighttask));
                                        sysabexDialog.show();

                                        return;
                                    }

                                    // On success the fetched data travels as
                                    // HIGHLIGHT_ONLY_OBJECT, and this activity is finished after
                                    // the new one starts.
                                    Intent i = new Intent(MenuActivity.this, OneCikanlarActivity.class);
                                    i.putExtra("HIGHLIGHT_ONLY_OBJECT", highLightsResponse.getData());
                                    startActivity(i);
                                    overridePendingTransition(0, 0);
                                    Utils.finishActivity(MenuActivity.this);
                                }
                            }

                            @Override
                            public void OnFail(Exception ex) {

                            }
                        }, getString(R.string.error_gethighlighttask));
                        //one cikanlar

                    } else {
                        if (item.getMenuTag() != null) {
                            // count acts as a flag: it stays 0 to navigate and becomes -1 only for
                            // the assigned-trainings tag, which shows a warning instead. Each
                            // other known tag adds one boolean extra that tells the target which
                            // subset to show. An unknown tag navigates with no extra.
                            int count = 0;
                            String menuTag = item.getMenuTag();
                            Intent intent = new Intent(getBaseContext(), item.getTargetActivity());
                            //izleyeceklerim
                            //devam edenler
                            //tamamlananlar
                            //satin alinanlar
                            //size atanan egitimler
                            //sertifikalarim

                            switch (menuTag) {
                                case "izleyeceklerim":
                                    intent.putExtra("SHOW_TRACK_LIST", true);
                                    break;
                                case "devamEdenler":
                                    intent.putExtra("SHOW_NOT_COMPLETED", true);
                                    break;
                                case "tamamlananlar":
                                    intent.putExtra("SHOW_COMPLETED", true);
                                    break;
                                case "satinAlinanlar":
                                    intent.putExtra("SHOW_PURCHASED", true);
                                    break;
                                case "sizeAtananEgitimler":
                                    SysabexDialog sysabexDialog = new SysabexDialog(MenuActivity.this, SysabexDialogType.UYARI);
                                    sysabexDialog.setMessage(getString(R.string.error_atananlar_girilemez));
                                    sysabexDialog.show();
                                    count = -1;
                                    break;
                                case "sertifikalarim":
                                    intent.putExtra("SHOW_CERTIFICATE", true);
                                    break;

                                default:
                                    break;
                            }

                            if (count == 0) {
                                startActivity(intent);
                                overridePendingTransition(0, 0);
                                Utils.finishActivity(MenuActivity.this);
                            }

                        } else {
                            // Untagged items pass their payload as DATA_OBJECT. When the target is
                            // MainActivity and one is alive, that instance is finished first so
                            // the new one replaces it.
                            Intent intent = new Intent(getBaseContext(), item.getTargetActivity());
                            intent.putExtra("DATA_OBJECT", item.getObject());

                            if (item.getTargetActivity().equals(MainActivity.class) && MainActivity.instance != null) {
                                MainActivity.instance.finish();
                            }

                            startActivity(intent);
                            overridePendingTransition(0, 0);
                            Utils.finishActivity(MenuActivity.this);
                        }
                    }
                }
            }
        };
    }

    @Override
    protected void onResume() {
        // Rebuilding the menu on each resume picks up a changed sign-in state and the current
        // selection flags.
        super.onResume();
        initializeLeftMenu();
    }
}
