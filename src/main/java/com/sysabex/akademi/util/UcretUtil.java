/*
 * Decides whether a page must be bought before its content is used. It updates the price layout
 * and video icon visibility, records the decision in a shared ValueHolder, and reports it through
 * OnPurchaseSetupCompleteListener. setupUcret checks, in order: for an active non-CERTIFICATE
 * price, then login state, then, for DISC or DERSPEKTIF external-site courses, the page's own
 * purchase status and trial data. Other logged-in cases ask the server for the user's purchased
 * list and match by page id. On that path the listener fires from the network callback, possibly
 * after setupUcret has returned.
 */
package com.sysabex.akademi.util;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.sysabex.akademi.App;
import com.sysabex.akademi.R;
import com.sysabex.akademi.enums.CourseType;
import com.sysabex.akademi.enums.EntityType;
import com.sysabex.akademi.enums.Status;
import com.sysabex.akademi.httpclient.NetworkManager;
import com.sysabex.akademi.listeners.NetworkListener;
import com.sysabex.akademi.models.Course;
import com.sysabex.akademi.models.Page;
import com.sysabex.akademi.models.PagePrice;
import com.sysabex.akademi.models.PurchasedList;
import com.sysabex.akademi.models.PurchasedListResponse;
import com.sysabex.akademi.models.ValueHolder;

import java.util.ArrayList;
import java.util.List;

public class UcretUtil {
    /**
     * buySetupLogicBulunduMu receives true when purchase is required and false otherwise, and it
     * is set before the matching listener method is called.
     */
    public static void setupUcret(final Activity activity, final Page page, int ucretResId, final ValueHolder<Boolean> buySetupLogicBulunduMu, final OnPurchaseSetupCompleteListener onCompleteListener) {
        final View ucretLayout = activity.findViewById(ucretResId);
        final ImageView videoIcon = (ImageView) activity.findViewById(R.id.image_video_tl_icon);
        // Example: a price list holding only an ACTIVE CERTIFICATE price fails this test, so the
        // page is treated as not needing purchase. Adding an ACTIVE price of any other type sends
        // it into the login and purchase checks.
        if (page.getPagePriceList() != null && page.getPagePriceList().size() > 0 && isThereActivePagePriceCertificate(page.getPagePriceList())) {
            if (App.getUser_2() != null) {
                if (page.getContentType().equals(EntityType.COURSE) && page.getCourseType().equals(CourseType.EXTERNAL_SITE)) {
                    Course course = (Course) page;
                    // These two external-site kinds decide from the page's own purchase status
                    // without a network call. Other external-site courses fall through to the
                    // purchased-list request below.
                    if ("DISC".equals(course.getExternalSiteType())||"DERSPEKTIF".equals(course.getExternalSiteType())) {
                        // A missing status is treated as needing purchase.
                        if (page.getContentPurchaseStatus() == null) {
                            buySetupLogicBulunduMu.setValue(true);
                            showUcretLayout(ucretLayout, videoIcon);
                            onCompleteListener.onPurchaseRequired();
                            return;
                        } else if (page.getContentPurchaseStatus().equals("CONTENT_IS_ACCESSABLE")) {
                            buySetupLogicBulunduMu.setValue(false);
                            ucretLayout.setVisibility(View.GONE);
                            onCompleteListener.onPurchaseNotRequired();
                            return;
                        } else if (page.getContentPurchaseStatus().equals("CONTENT_MUST_BE_PURCHASED")) {
                            // A registered trial with uses left, for example 2, lets the content
                            // open. A count of 0 or less reports onDerspektifTrialEnded instead.
                            // No registered trial means purchase is required.
                            if (page.getContentTrialRegistered()) {
                                if (page.getContentRemainingTrialUsage() > 0) {
                                    buySetupLogicBulunduMu.setValue(false);
                                    ucretLayout.setVisibility(View.GONE);
                                    onCompleteListener.onPurchaseNotRequired();
                                    return;
                                } else {
                                    buySetupLogicBulunduMu.setValue(false);
                                    ucretLayout.setVisibility(View.GONE);
                                    onCompleteListener.onDerspektifTrialEnded();
                                    return;
                                }
                            } else {
                                buySetupLogicBulunduMu.setValue(true);
                                showUcretLayout(ucretLayout, videoIcon);
                                onCompleteListener.onPurchaseRequired();
                                return;
                            }
                        } else {
                            // Any other status string is treated as needing purchase.
                            buySetupLogicBulunduMu.setValue(true);
                            showUcretLayout(ucretLayout, videoIcon);
                            onCompleteListener.onPurchaseRequired();
                            return;
                        }
                    }
                }
                //user logged in, so purchase may not be required. Check.
                NetworkManager networkManager = new NetworkManager(activity);
                networkManager.call("/native/user/purchasedList.json", true, new NetworkListener() {
                    @Override
                    public void OnResponse(String response) {
                        // If the parsed response, its data or its page list is null, purchasedList
                        // stays empty, and that counts as not purchased.
                        PurchasedListResponse purchasedListResponse = new Gson().fromJson(response, PurchasedListResponse.class);
                        ArrayList<Page> purchasedList = new ArrayList<>();
                        if (purchasedListResponse != null) {
                            if (purchasedListResponse.getData() != null && ((PurchasedList) purchasedListResponse.getData()).getPageList() != null) {
                                purchasedList.addAll(((PurchasedList) purchasedListResponse.getData()).getPageList());
                            }
                        }
                        boolean bulundu = false;
                        // Matches by page id. The loop does not stop at the first hit, so
                        // duplicate entries give the same result.
                        for (Page p : purchasedList) {
                            if (p.getId().equals(page.getId())) {
                                bulundu = true;
                            }
                        }
                        if (bulundu) {
                            //purchase not required because it's purchased already
                            buySetupLogicBulunduMu.setValue(false);
                            ucretLayout.setVisibility(View.GONE);
                            onCompleteListener.onPurchaseNotRequired();
                            videoIcon.setVisibility(View.VISIBLE);
                        } else {
                            //purchase required because it's not purchased yet
                            buySetupLogicBulunduMu.setValue(true);
                            showUcretLayout(ucretLayout, videoIcon);
                            onCompleteListener.onPurchaseRequired();
                        }
                    }

                    @Override
                    public void OnFail(Exception e) {
                    }
                }, null);
            } else {
                //user not logged in, so require purchase.
                buySetupLogicBulunduMu.setValue(true);
                showUcretLayout(ucretLayout, videoIcon);
                onCompleteListener.onPurchaseRequired();
            }
        } else {
            //purchase not required because there is no active non-certificate price
            buySetupLogicBulunduMu.setValue(false);
            ucretLayout.setVisibility(View.GONE);
            videoIcon.setVisibility(View.VISIBLE);
            onCompleteListener.onPurchaseNotRequired();
        }
    }

    private static void showUcretLayout(View ucretLayout, ImageView videoIcon) {
        ucretLayout.setVisibility(View.GONE);
        videoIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Accepts a null list. It returns true for any ACTIVE price regardless of type, and false for
     * a null or empty list.
     */
    public static boolean isThereActivePagePrice(List<PagePrice> pagePriceList) {
        if (pagePriceList != null) {
            for (PagePrice pp : pagePriceList) {
                if (pp.getStatus().equals(Status.ACTIVE)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns true when at least one ACTIVE price has a type other than CERTIFICATE. Unlike
     * isThereActivePagePrice it does not accept null, so setupUcret checks the list first.
     */
    public static boolean isThereActivePagePriceCertificate(List<PagePrice> pagePriceList) {
        for (PagePrice pp : pagePriceList) {
            if (pp.getStatus().equals(Status.ACTIVE)) {
                if (!pp.getPriceType().equals("CERTIFICATE")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * setupUcret calls one of these per decided outcome. onDerspektifTrialEnded comes only from
     * the external-site trial path with no uses left.
     */
    public interface OnPurchaseSetupCompleteListener {
        void onPurchaseNotRequired();
        void onPurchaseRequired();
        void onDerspektifTrialEnded();
    }
}
