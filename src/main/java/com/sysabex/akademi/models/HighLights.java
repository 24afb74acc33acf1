/*
 * Groups highlighted content into a list of HighLightsContentList collections and a topTen page
 * list. Only getters exist, so both lists are null on a newly constructed instance.
 */
package com.sysabex.akademi.models;

import java.io.Serializable;
import java.util.ArrayList;

public class HighLights implements Serializable {

    private static final long serialVersionUID = 8048606608730511237L;

    private ArrayList<HighLightsContentList> collectionList;
    private ArrayList<Page> topTen;

    public ArrayList<Page> getTopTen() {
        return topTen;
    }

    public ArrayList<HighLightsContentList> getCollectionList() {
        return this.collectionList;
    }
}
