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

public class MenuUtil {

    /**
     * Builds a fresh list on every call, so selection state is never shared between screens. List
     * order is the drawer's top-level display order. Groups (menuGroup true) have no target
     * activity and keep the drawer open (closeAfterClick false). Leaf items set a target and close
     * it.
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
        // On the search results screen no top-level item is marked selected. On every other screen
        // the home item is.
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

        // menuItem is reused for each section, so every block must be added to menuItems before
        // the variable is reassigned.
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
        menuItem.setMenuGroup(true);
        menuItem.setCloseAfterClick(false);
        menuItem.setLoginRequired(false);
        // Category children are built only once the main object and its category list are loaded.
        // Before that the group is added with no children.
        if(App.getMainObject() != null && App.getMainObject().getCategoryList() != null){
            for(Category category : App.getMainObject().getCategoryList()){
                MenuItem menuItemSub = new MenuItem();
                // The "https:" prefix assumes the icon URLs from the main object are
                // scheme-relative (starting with "//"). Width and height use the same converted
                // value, so the requested icon is square.
                String activeImageUrl = "https:" + category.getNativeLeftMenuSelectedIconURL() + "?width=" + Utils.getPxFrom4x(108.0f,activity) + "&height="+ Utils.getPxFrom4x(108.0f,activity);
                String passiveImageUrl = "https:" + category.getNativeLeftMenuIconURL()  + "?width=" + Utils.getPxFrom4x(108.0f,activity) + "&height="+ Utils.getPxFrom4x(108.0f,activity);
                // Both icon URLs are logged for every category on each menu build.
                Log.d("MenuUtil", category.getTitle() + " activeImageUrl:" + activeImageUrl);
                Log.d("MenuUtil", category.getTitle() + " passiveImageUrl:" + passiveImageUrl);
                menuItemSub.setActiveImageUrl(activeImageUrl);
                menuItemSub.setPassiveImageUrl(passiveImageUrl);
                menuItemSub.setSelected(false);
                menuItemSub.setTitle(category.getTitle());
                menuItemSub.setNotificationNumber(0);
                menuItemSub.setMenuGroup(false);
                menuItemSub.setTargetActivity(CategoryListActivity.class);
                menuItemSub.setCloseAfterClick(true);
                menuItemSub.setLoginRequired(false);
                // The category is attached so CategoryListActivity can read which category was
                // tapped.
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
        // This group and all its children require login.
        menuItem.setLoginRequired(true);
        MenuItem menuItem6 = new MenuItem();
        menuItem6.setPassiveImageId(R.drawable.ic_izleyeceklerim);
        menuItem6.setActiveImageId(R.drawable.ic_izleyeceklerim_active);
        menuItem6.setSelected(false);
        menuItem6.setTitle("İzleyeceklerim");
        menuItem6.setNotificationNumber(0);
        menuItem6.setMenuGroup(false);
        menuItem6.setTargetActivity(EgitimListActivity.class);
        menuItem6.setCloseAfterClick(true);
        menuItem6.setLoginRequired(true);
        // All children of this group open EgitimListActivity. The menu tag is the only thing that
        // tells the lists apart.
        menuItem6.setMenuTag("izleyeceklerim");
        MenuItem menuItem7 = new MenuItem();
        menuItem7.setPassiveImageId(R.drawable.ic_devamedenler);
        menuItem7.setActiveImageId(R.drawable.ic_devamedenler_active);
        menuItem7.setSelected(false);
        menuItem7.setTitle("Devam Edenler");
        menuItem7.setNotificationNumber(0);
        menuItem7.setMenuGroup(false);
        menuItem7.setTargetActivity(EgitimListActivity.class);
        menuItem7.setCloseAfterClick(true);
        menuItem7.setLoginRequired(true);
        menuItem7.setMenuTag("devamEdenler");
        MenuItem menuItem8 = new MenuItem();
        menuItem8.setPassiveImageId(R.drawable.ic_tamamlananlar);
        menuItem8.setActiveImageId(R.drawable.ic_tamamlananlar_active);
        menuItem8.setSelected(false);
        menuItem8.setTitle("Tamamlananlar");
        menuItem8.setNotificationNumber(0);
        menuItem8.setMenuGroup(false);
        menuItem8.setTargetActivity(EgitimListActivity.class);
        menuItem8.setCloseAfterClick(true);
        menuItem8.setLoginRequired(true);
        menuItem8.setMenuTag("tamamlananlar");
        MenuItem menuItem9 = new MenuItem();
        menuItem9.setPassiveImageId(R.drawable.ic_satinalinanlar);
        menuItem9.setActiveImageId(R.drawable.ic_satinalinanlar_active);
        menuItem9.setSelected(false);
        menuItem9.setTitle("Satın Alınan Eğitimler");
        menuItem9.setNotificationNumber(0);
        menuItem9.setMenuGroup(false);
        menuItem9.setTargetActivity(EgitimListActivity.class);
        menuItem9.setCloseAfterClick(true);
        menuItem9.setLoginRequired(true);
        menuItem9.setMenuTag("satinAlinanlar");
        MenuItem menuItem10 = new MenuItem();
        menuItem10.setPassiveImageId(R.drawable.ic_assigned_training);
        menuItem10.setActiveImageId(R.drawable.ic_assigned_training_selected);
        menuItem10.setSelected(false);
        menuItem10.setTitle("Size Atanan Eğitimler");
        menuItem10.setNotificationNumber(0);
        menuItem10.setMenuGroup(false);
        menuItem10.setTargetActivity(EgitimListActivity.class);
        menuItem10.setCloseAfterClick(true);
        menuItem10.setLoginRequired(true);
        menuItem10.setMenuTag("sizeAtananEgitimler");
        MenuItem menuItem11 = new MenuItem();
        menuItem11.setPassiveImageId(R.drawable.ic_certificates);
        menuItem11.setActiveImageId(R.drawable.ic_certificates_selected);
        menuItem11.setSelected(false);
        menuItem11.setTitle("Sertifikalarım");
        menuItem11.setNotificationNumber(0);
        menuItem11.setMenuGroup(false);
        menuItem11.setTargetActivity(EgitimListActivity.class);
        menuItem11.setCloseAfterClick(true);
        menuItem11.setLoginRequired(true);
        menuItem11.setMenuTag("sertifikalarim");

        // Children display in the order they are added here, not the order they were created.
        // Assigned trainings come first, then purchased, watch-later, in-progress, completed and
        // certificates.
        menuItem.getChildren().add(menuItem10);
        menuItem.getChildren().add(menuItem9);
        menuItem.getChildren().add(menuItem6);
        menuItem.getChildren().add(menuItem7);
        menuItem.getChildren().add(menuItem8);
        menuItem.getChildren().add(menuItem11);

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
        menuItem.setMenuGroup(true);
        menuItem.setCloseAfterClick(false);
        menuItem.setLoginRequired(false);

        MenuItem menuItem2 = new MenuItem();
        menuItem2.setPassiveImageId(R.drawable.ic_sss);
        menuItem2.setActiveImageId(R.drawable.ic_sss_active);
        menuItem2.setSelected(false);
        menuItem2.setTitle("Sıkça Sorulan Sorular");
        menuItem2.setNotificationNumber(0);
        menuItem2.setMenuGroup(false);
        menuItem2.setTargetActivity(SssActivity.class);
        menuItem2.setCloseAfterClick(true);
        menuItem2.setLoginRequired(false);

        MenuItem menuItem3 = new MenuItem();
        menuItem3.setPassiveImageId(R.drawable.ic_uygulamayikesfet);
        menuItem3.setActiveImageId(R.drawable.ic_uygulamayikesfet_active);
        menuItem3.setSelected(false);
        menuItem3.setTitle("Uygulamayı Keşfet");
        menuItem3.setNotificationNumber(0);
        menuItem3.setMenuGroup(false);
        // This child has no target activity, so only its "KESFET" tag identifies it.
        menuItem3.setMenuTag("KESFET");
        menuItem3.setCloseAfterClick(true);
        menuItem3.setLoginRequired(false);

        menuItem.getChildren().add(menuItem2);
        menuItem.getChildren().add(menuItem3);
        menuItems.add(menuItem);

        return menuItems;
    }
}
