/*
 * Adds pages to and removes them from the signed-in user's watch list with one bulk add/delete web
 * service call. The single-add entry first runs canAddToIzleyeceklerim, which can refuse based on
 * the page's tags and the user's source type and shows its own dialog. The removal entries skip
 * that check. Each entry turns pages into NativeTracklistReceiver items inside a
 * NativeTracklistContainer and passes the container and the matching Page lists to addDelete. The
 * local Page objects' watch-list flags change only when the server reports success for the call
 * and for every item.
 */
package com.sysabex.akademi.util;

import android.app.Activity;

import com.google.gson.Gson;
import com.sysabex.akademi.App;
import com.sysabex.akademi.R;
import com.sysabex.akademi.enums.SysabexDialogType;
import com.sysabex.akademi.httpclient.NetworkManager;
import com.sysabex.akademi.listeners.NetworkListener;
import com.sysabex.akademi.models.AddDeleteTracklistResponse;
import com.sysabex.akademi.models.LogItem;
import com.sysabex.akademi.models.NativeTracklistContainer;
import com.sysabex.akademi.models.NativeTracklistReceiver;
import com.sysabex.akademi.models.Page;
import com.sysabex.akademi.models.Tag;

import java.util.ArrayList;
import java.util.List;

public class IzleyeceklerimUtil {

    /**
     * Returns false with no dialog when there is no signed-in user. Returns true when the page has
     * a null or empty tag list, or when forceAdd is set and the page has tags. Otherwise a blocked
     * pairing of user source and tag shows an information dialog and returns false, and every
     * other pairing returns true. Example: a "KKTCELL" user adding a page tagged only
     * "Sysabex'lilere Özel" is allowed, because that tag blocks only "NON_SYSABEX" users.
     */
    private static boolean canAddToIzleyeceklerim(Activity activity, Page page, boolean forceAdd) {
        if (App.getUser_2() == null)
            return false;

        if (page.getTagList() != null && page.getTagList().size() != 0) {
            boolean isProfesyoneller = false;
            boolean isSysabexPurchase = false;
            boolean isGnctrkcll = false;
            // Names are matched exactly and case-sensitively. A page can carry several of these
            // tags at once, and each one sets its own flag.
            for (Tag tag : page.getTagList()) {
                if (tag.getName().equals("Profesyoneller")) {
                    isProfesyoneller = true;
                }
                if (tag.getName().equals("Sysabex'lilere Özel")) {
                    isSysabexPurchase = true;
                }
                if (tag.getName().equals("Gnctrkcll")) {
                    isGnctrkcll = true;
                }
            }

            // forceAdd bypasses all the source-type rules below. A page without tags has already
            // fallen through to the final return true, so forceAdd only changes the outcome for
            // tagged pages.
            if (forceAdd)
                return true;

            // "SOL" and "KKTCELL" users are blocked from Profesyoneller and Gnctrkcll pages.
            // "NON_SYSABEX" users are also blocked from "Sysabex'lilere Özel" pages. Each
            // blocked case shows its own message.
            if("SOL".equals(App.getUser_2().getUserSourceType())) {
                if(isProfesyoneller || isGnctrkcll) {
                    SysabexDialog dialog = new SysabexDialog(activity, SysabexDialogType.BILGI);
                    dialog.setMessage(Utils.getPageManagerString("native.lightbox.loggedin.solUser.watchlist.descriptionText"));
                    dialog.show();
                    return false;
                }
            } else if("KKTCELL".equals(App.getUser_2().getUserSourceType())){
                if (isProfesyoneller || isGnctrkcll) {
                    SysabexDialog dialog = new SysabexDialog(activity, SysabexDialogType.BILGI);
                    dialog.setMessage(Utils.getPageManagerString("native.lightbox.loggedin.kkTcell.watchlist.descriptionText"));
                    dialog.show();
                    return false;
                }
            } else if("NON_SYSABEX".equals(App.getUser_2().getUserSourceType())){
                if (isProfesyoneller || isGnctrkcll || isSysabexPurchase) {
                    SysabexDialog dialog = new SysabexDialog(activity, SysabexDialogType.BILGI);
                    dialog.setMessage(Utils.getPageManagerString("native.lightbox.loggedin.nonSysabex.watchlist.descriptionText"));
                    dialog.show();
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Builds a delete-only request for one page. The page goes into the list whose flags addDelete
     * sets to false on success, and the empty add list means no page is flagged as added.
     */
    public static void izleyeceklerimdenCikarMenu(Activity activity, Page page) {
        List<NativeTracklistReceiver> deleteList = new ArrayList<>();

        List<Page> deletedPageList = new ArrayList<>();
        deletedPageList.add(page);

        ArrayList<Page> addPageList = new ArrayList<>();

        NativeTracklistReceiver tracklistReceiver = new NativeTracklistReceiver();
        tracklistReceiver.setCourseId(page.getId());
        tracklistReceiver.setEntityType(page.getContentType().toString());
        // An attendee id is sent only when it is present and positive. A null, zero or negative id
        // leaves the receiver's attendee id unset.
        if (page.getAttendeeId() != null && page.getAttendeeId() > 0)
            tracklistReceiver.setAttendeeId(page.getAttendeeId());

        deleteList.add(tracklistReceiver);

        NativeTracklistContainer container = new NativeTracklistContainer();
        container.setPagesToDelete(deleteList);

        addDelete(activity, container, addPageList, deletedPageList);
    }

    /**
     * Builds the same request shape as the single removal, but with one receiver per page in the
     * order given. An empty list still makes the network call, with an empty delete list.
     */
    public static void izleyeceklerimdenCokluCikarMenu(Activity activity, ArrayList<Page> pages) {
        List<NativeTracklistReceiver> deleteList = new ArrayList<>();

        List<Page> deletedPageList = new ArrayList<>();
        for (Page p : pages) {
            NativeTracklistReceiver tracklistReceiver = new NativeTracklistReceiver();
            tracklistReceiver.setCourseId(p.getId());
            tracklistReceiver.setEntityType(p.getContentType().toString());
            if (p.getAttendeeId() != null && p.getAttendeeId() > 0)
                tracklistReceiver.setAttendeeId(p.getAttendeeId());

            deleteList.add(tracklistReceiver);
            deletedPageList.add(p);
        }

        ArrayList<Page> addPageList = new ArrayList<>();

        NativeTracklistContainer container = new NativeTracklistContainer();
        container.setPagesToDelete(deleteList);

        addDelete(activity, container, addPageList, deletedPageList);
    }

    /**
     * Unlike the removal paths, this runs the eligibility check first. When the check refuses, no
     * request is sent, and any dialog comes from canAddToIzleyeceklerim.
     */
    public static void izleyeceklerimeEkleMenu(Activity activity, Page page, boolean forceAdd) {
        if (!canAddToIzleyeceklerim(activity, page, forceAdd)) {
            return;
        }

        List<NativeTracklistReceiver> addList = new ArrayList<>();

        List<Page> addedPageList = new ArrayList<>();
        addedPageList.add(page);

        ArrayList<Page> deletePageList = new ArrayList<>();

        NativeTracklistReceiver tracklistReceiver = new NativeTracklistReceiver();
        tracklistReceiver.setCourseId(page.getId());
        tracklistReceiver.setEntityType(page.getContentType().toString());
        if (page.getAttendeeId() != null && page.getAttendeeId() > 0)
            tracklistReceiver.setAttendeeId(page.getAttendeeId());

        addList.add(tracklistReceiver);

        NativeTracklistContainer container = new NativeTracklistContainer();
        container.setPagesToAdd(addList);

        addDelete(activity, container, addedPageList, deletePageList);
    }

    /**
     * Posts the container to the bulk track-list service and reports the outcome in a dialog. Only
     * the container is sent. pagesToAdd and pagesToDelete are the local Page objects whose
     * setAddedToTrackList flags are updated on success.
     */
    private static void addDelete(final Activity activity, final NativeTracklistContainer container, final List<Page> pagesToAdd, final List<Page> pagesToDelete) {
        new NetworkManager(activity).call(activity.getString(R.string.ws_add_delete_bulk_track_list), container, true, new NetworkListener() {
            @Override
            public void OnResponse(String response) {
                // If parsing yields null, no dialog is shown and no page flag changes.
                AddDeleteTracklistResponse adtResponse = new Gson().fromJson(response, AddDeleteTracklistResponse.class);

                if (adtResponse != null) {
                    if (!adtResponse.getResult().isSuccess()) {
                        SysabexDialog dialog = new SysabexDialog(activity, SysabexDialogType.HATA);
                        dialog.setMessage(activity.getString(R.string.error_adddeletetracklisttask));
                        dialog.show();
                    } else {
                        if (adtResponse.getData() != null) {
                            boolean hasErrors = false;
                            // The loop does not stop at the first failure. One failed LogItem
                            // turns the whole batch into an error, and then no local Page flag
                            // changes, even for items that succeeded.
                            for (LogItem<Boolean> responseItem : adtResponse.getData()) {
                                if(!responseItem.getSuccess()) {
                                    hasErrors = true;
                                }
                            }

                            if(hasErrors) {
                                SysabexDialog dialog = new SysabexDialog(activity, SysabexDialogType.HATA);
                                dialog.setMessage(activity.getString(R.string.error_adddeletetracklisttask));
                                dialog.show();
                            } else {
                                for (Page addedPage : pagesToAdd) {
                                    addedPage.setAddedToTrackList(true);
                                }

                                for (Page deletedPage : pagesToDelete) {
                                    deletedPage.setAddedToTrackList(false);
                                }

                                SysabexDialog dialog = new SysabexDialog(activity, SysabexDialogType.BASARI);
                                // The message follows the container's list sizes. Adds with no
                                // deletes gives the added text, and deletes with no adds gives the
                                // removed text. Any other mix, including both lists being
                                // non-empty, gives the updated text.
                                if(container.getPagesToAdd().size() > 0 && container.getPagesToDelete().size() == 0) {
                                    dialog.setMessage(activity.getString(R.string.izleyeceklerimeEklendi));
                                } else if(container.getPagesToAdd().size() == 0 && container.getPagesToDelete().size() > 0) {
                                    dialog.setMessage(activity.getString(R.string.izleyeceklerimdenSilindi));
                                } else {
                                    dialog.setMessage(activity.getString(R.string.izleyeceklerimGuncellendi));
                                }
                                dialog.show();
                            }
                        } else {
                            SysabexDialog dialog = new SysabexDialog(activity, SysabexDialogType.HATA);
                            dialog.setMessage(activity.getString(R.string.error_adddeletetracklisttask));
                            dialog.show();
                        }
                    }
                }
            }

            @Override
            public void OnFail(Exception e) {
                // A transport failure shows the same generic error text as a server-side failure,
                // and no page flag is touched.
                SysabexDialog dialog = new SysabexDialog(activity, SysabexDialogType.HATA);
                dialog.setMessage(activity.getString(R.string.error_adddeletetracklisttask));
                dialog.show();
            }
        }, activity.getString(R.string.error_adddeletetracklisttask));
    }
}
