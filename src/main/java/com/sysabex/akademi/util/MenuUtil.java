/*
 * Builds the navigation menu model as a new list of new MenuItem objects on every call, with
 * nothing cached between calls. Seven top-level entries are added in a fixed order. Three of them
 * are groups whose children are built here too, and one of those groups is filled from the
 * category list held by App.getMainObject(). Leaf entries name a target activity and close the
 * menu after a click, while group entries leave the target unset and stay open. The activity
 * passed in decides the initial selection and is the context used to size the category icon URLs.
 */
package com.sysabex.akademi.util;

import android.app.Activity;
import android.util.Log;

import com.sysabex.akademi.App;
import com.sysabex.akademi.AramaActivity;
import com.sysabex.akademi.AramaSonucuListActivity;
import com.sysabex.akademi.CategoryListActivity;
import com.sysabex.akademi.EgitimListActivity;
import com.sysabex.akademi.HaberlerActivity;
import com.sysabex.akademi.MainActivity;
import com.sysabex.akademi.OneCikanlarActivity;
import com.sysabex.akademi.R;
import com.sysabex.akademi.SssActivity;
import com.sysabex.akademi.models.Category;
import com.sysabex.akademi.models.MenuItem;

import java.util.ArrayList;

/**
 * Stateless holder for one factory method. Each call builds new items and a new list, so a caller
 * can change flags on the result without touching what a later call returns.
 */
public class MenuUtil {

    /**
     * Returns ANA SAYFA, ARAMA, ÖNE ÇIKANLAR, TÜM KATEGORİLER, EĞİTİMLERİM, HABERLER and YARDIM in
     * that order. Every notification count starts at 0. The activity argument is read only for the
     * selection check and for the category icon sizes.
     */
    public static ArrayList<MenuItem> getMenuItems(Activity activity){
        ArrayList<MenuItem> menuItems = new ArrayList<>();

        MenuItem menuItem = new MenuItem();
        menuItem.setPassiveImageId(R.drawable.ic_anasayfa);
        menuItem.setActiveImageId(R.drawable.ic_anasayfa_active);
        menuItem.setTitle("ANA SAYFA");
        menuItem.setNotificationNumber(0);
        menuItem.setMenuGroup(false);
        menuItem.setTargetActivity(MainActivity.class);
        menuItem.setCloseAfterClick(true);
        menuItem.setLoginRequired(false);
        // When the menu is built for AramaSonucuListActivity, setSelected is not called here and
        // this entry keeps MenuItem's default, while every other entry sets false explicitly. For
        // any other activity, including AramaActivity, this entry starts selected.
        if(!(activity instanceof AramaSonucuListActivity)) {
            menuItem.setSelected(true);
        }
        menuItems.add(menuItem);

        menuItem = new MenuItem();
        menuItem.setPassiveImageId(R.drawable.ic_arama);
        menuItem.setActiveImageId(R.drawable.ic_arama_active);
        menuItem.setSelected(false);
        menuItem.setTitle("ARAMA");
        menuItem.setNotificationNumber(0);
        menuItem.setMenuGroup(false);
        menuItem.setTargetActivity(AramaActivity.class);
        menuItem.setCloseAfterClick(true);
        menuItem.setLoginRequired(false);
        menuItems.add(menuItem);

        menuItem = new MenuItem();
        menuItem.setPassiveImageId(R.drawable.ic_onecikanlar);
        menuItem.setActiveImageId(R.drawable.ic_onecikanlar_active);
        menuItem.setSelected(false);
        menuItem.setTitle("ÖNE ÇIKANLAR");
        menuItem.setNotificationNumber(0);
        menuItem.setMenuGroup(false);
        menuItem.setTargetActivity(OneCikanlarActivity.class);
        menuItem.setCloseAfterClick(true);
        menuItem.setLoginRequired(false);
        menuItems.add(menuItem);

        menuItem = new MenuItem();
        menuItem.setPassiveImageId(R.drawable.ic_tumkategoriler);
        menuItem.setActiveImageId(R.drawable.ic_tumkategoriler_active);
        menuItem.setSelected(false);
        menuItem.setTitle("TÜM KATEGORİLER");
        menuItem.setNotificationNumber(0);
        // Group entry: it has no target activity, it does not close the menu on click, and its
        // children are the category entries built below.
        menuItem.setMenuGroup(true);
        menuItem.setCloseAfterClick(false);
        menuItem.setLoginRequired(false);
        // If the main object or its category list is still null, the group is added with no
        // children rather than left out.
        if(App.getMainObject() != null && App.getMainObject().getCategoryList() != null){
            for(Category category : App.getMainObject().getCategoryList()){
                MenuItem menuItemSub = new MenuItem();
                // Each icon string from the category is prefixed with https: and followed by
                // square size parameters. For example, if Utils.getPxFrom4x returns 81 for 108 on
                // this activity, the suffix is ?width=81&height=81. The helper is called four
                // times per category with the same input.
                String activeImageUrl = "https:" + category.getNativeLeftMenuSelectedIconURL() + "?width=" + Utils.getPxFrom4x(108.0f,activity) + "&height="+ Utils.getPxFrom4x(108.0f,activity);
                String passiveImageUrl = "https:" + category.getNativeLeftMenuIconURL()  + "?width=" + Utils.getPxFrom4x(108.0f,activity) + "&height="+ Utils.getPxFrom4x(108.0f,activity);
                Log.d("MenuUtil", category.getTitle() + " activeImageUrl:" + activeImageUrl);
                Log.d("MenuUtil", category.getTitle() + " passiveImageUrl:" + passiveImageUrl);
                // These children get only image URLs; no drawable id is set on them, unlike every
                // top-level entry.
                menuItemSub.setActiveImageUrl(activeImageUrl);
                menuItemSub.setPassiveImageUrl(passiveImageUrl);
                menuItemSub.setSelected(false);
                menuItemSub.setTitle(category.getTitle());
                menuItemSub.setNotificationNumber(0);
                menuItemSub.setMenuGroup(false);
                menuItemSub.setTargetActivity(CategoryListActivity.class);
                menuItemSub.setCloseAfterClick(true);
                menuItemSub.setLoginRequired(false);
                // All category children share CategoryListActivity as their target, so the
                // attached Category object is what tells them apart.
                menuItemSub.setObject(category);
                menuItem.getChildren().add(menuItemSub);
            }
        }
        menuItems.add(menuItem);

        menuItem = new MenuItem();
        menuItem.setPassiveImageId(R.drawable.ic_egitimlerim);
        menuItem.setActiveImageId(R.drawable.ic_egitimlerim_active);
        menuItem.setSelected(false);
        menuItem.setTitle("EĞİTİMLERİM");
        menuItem.setNotificationNumber(0);
        menuItem.setMenuGroup(true);
        menuItem.setCloseAfterClick(false);
        // This group and each of its six children require login; every other entry in the menu
        // sets loginRequired to false.
        menuItem.setLoginRequired(true);
        // The six children below all target EgitimListActivity and differ only in title, icons and
        // menu tag, so the tag string is what distinguishes them.
        MenuItem izleyeceklerimItem = new MenuItem();
        izleyeceklerimItem.setPassiveImageId(R.drawable.ic_izleyeceklerim);
        izleyeceklerimItem.setActiveImageId(R.drawable.ic_izleyeceklerim_active);
        izleyeceklerimItem.setSelected(false);
        izleyeceklerimItem.setTitle("İzleyeceklerim");
        izleyeceklerimItem.setNotificationNumber(0);
        izleyeceklerimItem.setMenuGroup(false);
        izleyeceklerimItem.setTargetActivity(EgitimListActivity.class);
        izleyeceklerimItem.setCloseAfterClick(true);
        izleyeceklerimItem.setLoginRequired(true);
        izleyeceklerimItem.setMenuTag("izleyeceklerim");
        MenuItem devamEdenlerItem = new MenuItem();
        devamEdenlerItem.setPassiveImageId(R.drawable.ic_devamedenler);
        devamEdenlerItem.setActiveImageId(R.drawable.ic_devamedenler_active);
        devamEdenlerItem.setSelected(false);
        devamEdenlerItem.setTitle("Devam Edenler");
        devamEdenlerItem.setNotificationNumber(0);
        devamEdenlerItem.setMenuGroup(false);
        devamEdenlerItem.setTargetActivity(EgitimListActivity.class);
        devamEdenlerItem.setCloseAfterClick(true);
        devamEdenlerItem.setLoginRequired(true);
        devamEdenlerItem.setMenuTag("devamEdenler");
        MenuItem tamamlananlarItem = new MenuItem();
        tamamlananlarItem.setPassiveImageId(R.drawable.ic_tamamlananlar);
        tamamlananlarItem.setActiveImageId(R.drawable.ic_tamamlananlar_active);
        tamamlananlarItem.setSelected(false);
        tamamlananlarItem.setTitle("Tamamlananlar");
        tamamlananlarItem.setNotificationNumber(0);
        tamamlananlarItem.setMenuGroup(false);
        tamamlananlarItem.setTargetActivity(EgitimListActivity.class);
        tamamlananlarItem.setCloseAfterClick(true);
        tamamlananlarItem.setLoginRequired(true);
        tamamlananlarItem.setMenuTag("tamamlananlar");
        MenuItem satinAlinanlarItem = new MenuItem();
        satinAlinanlarItem.setPassiveImageId(R.drawable.ic_satinalinanlar);
        satinAlinanlarItem.setActiveImageId(R.drawable.ic_satinalinanlar_active);
        satinAlinanlarItem.setSelected(false);
        satinAlinanlarItem.setTitle("Satın Alınan Eğitimler");
        satinAlinanlarItem.setNotificationNumber(0);
        satinAlinanlarItem.setMenuGroup(false);
        satinAlinanlarItem.setTargetActivity(EgitimListActivity.class);
        satinAlinanlarItem.setCloseAfterClick(true);
        satinAlinanlarItem.setLoginRequired(true);
        satinAlinanlarItem.setMenuTag("satinAlinanlar");
        MenuItem sizeAtananItem = new MenuItem();
        // This child and the certificates child use drawables with a _selected suffix as the
        // active icon, where the others use _active.
        sizeAtananItem.setPassiveImageId(R.drawable.ic_assigned_training);
        sizeAtananItem.setActiveImageId(R.drawable.ic_assigned_training_selected);
        sizeAtananItem.setSelected(false);
        sizeAtananItem.setTitle("Size Atanan Eğitimler");
        sizeAtananItem.setNotificationNumber(0);
        sizeAtananItem.setMenuGroup(false);
        sizeAtananItem.setTargetActivity(EgitimListActivity.class);
        sizeAtananItem.setCloseAfterClick(true);
        sizeAtananItem.setLoginRequired(true);
        sizeAtananItem.setMenuTag("sizeAtananEgitimler");
        MenuItem sertifikalarimItem = new MenuItem();
        sertifikalarimItem.setPassiveImageId(R.drawable.ic_certificates);
        sertifikalarimItem.setActiveImageId(R.drawable.ic_certificates_selected);
        sertifikalarimItem.setSelected(false);
        sertifikalarimItem.setTitle("Sertifikalarım");
        sertifikalarimItem.setNotificationNumber(0);
        sertifikalarimItem.setMenuGroup(false);
        sertifikalarimItem.setTargetActivity(EgitimListActivity.class);
        sertifikalarimItem.setCloseAfterClick(true);
        sertifikalarimItem.setLoginRequired(true);
        sertifikalarimItem.setMenuTag("sertifikalarim");

        // Children are appended in this order, not in the order they were built. The group's child
        // list therefore starts with sizeAtananItem and ends with sertifikalarimItem.
        menuItem.getChildren().add(sizeAtananItem);
        menuItem.getChildren().add(satinAlinanlarItem);
        menuItem.getChildren().add(izleyeceklerimItem);
        menuItem.getChildren().add(devamEdenlerItem);
        menuItem.getChildren().add(tamamlananlarItem);
        menuItem.getChildren().add(sertifikalarimItem);

        menuItems.add(menuItem);

        menuItem = new MenuItem();
        menuItem.setPassiveImageId(R.drawable.ic_haberler);
        menuItem.setActiveImageId(R.drawable.ic_haberler_active);
        menuItem.setSelected(false);
        menuItem.setTitle("HABERLER");
        menuItem.setNotificationNumber(0);
        menuItem.setMenuGroup(false);
        menuItem.setTargetActivity(HaberlerActivity.class);
        menuItem.setCloseAfterClick(true);
        menuItem.setLoginRequired(false);
        menuItems.add(menuItem);

        menuItem = new MenuItem();
        menuItem.setPassiveImageId(R.drawable.ic_yardim);
        menuItem.setActiveImageId(R.drawable.ic_yardim_active);
        menuItem.setSelected(false);
        menuItem.setTitle("YARDIM");
        menuItem.setNotificationNumber(0);
        // Another group entry; its two children do not require login.
        menuItem.setMenuGroup(true);
        menuItem.setCloseAfterClick(false);
        menuItem.setLoginRequired(false);

        MenuItem sssItem = new MenuItem();
        sssItem.setPassiveImageId(R.drawable.ic_sss);
        sssItem.setActiveImageId(R.drawable.ic_sss_active);
        sssItem.setSelected(false);
        sssItem.setTitle("Sıkça Sorulan Sorular");
        sssItem.setNotificationNumber(0);
        sssItem.setMenuGroup(false);
        sssItem.setTargetActivity(SssActivity.class);
        sssItem.setCloseAfterClick(true);
        sssItem.setLoginRequired(false);

        // No target activity is set on this child. It is marked only by the KESFET menu tag,
        // unlike sssItem, which opens SssActivity.
        MenuItem kesfetItem = new MenuItem();
        kesfetItem.setPassiveImageId(R.drawable.ic_uygulamayikesfet);
        kesfetItem.setActiveImageId(R.drawable.ic_uygulamayikesfet_active);
        kesfetItem.setSelected(false);
        kesfetItem.setTitle("Uygulamayı Keşfet");
        kesfetItem.setNotificationNumber(0);
        kesfetItem.setMenuGroup(false);
        kesfetItem.setMenuTag("KESFET");
        kesfetItem.setCloseAfterClick(true);
        kesfetItem.setLoginRequired(false);

        menuItem.getChildren().add(sssItem);
        menuItem.getChildren().add(kesfetItem);
        menuItems.add(menuItem);

        // Nested entries are reachable only through getChildren() of the three group entries.
        return menuItems;
    }
}
