/*
 * A Page that also carries a nested page list, an image URL, a slug name and a view-all URL; only
 * contentList and slugName have getters.
 */
package com.sysabex.akademi.models;

import java.util.ArrayList;

public class HighLightsContentList extends Page {

    private ArrayList<Page> contentList;
    private String imageUrl;
    private String slugName;
    private String viewAllUrl;


    public ArrayList<Page> getContentList() {
        return contentList;
    }

    public String getSlugName() {
        return slugName;
    }
}
