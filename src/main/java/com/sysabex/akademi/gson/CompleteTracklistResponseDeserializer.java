/*
 * Builds a CompleteTracklistResponse from the tracked-list reply. deserialize reads result through
 * the context, then walks data.trackList.value, turning each element into a Page and marking it as
 * added to the track list before collecting it. The page list is attached only when value is
 * present and not JSON null. Otherwise the CompleteTracklist is still attached, with its list left
 * unset.
 */
package com.sysabex.akademi.gson;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sysabex.akademi.models.CompleteTracklist;
import com.sysabex.akademi.models.CompleteTracklistResponse;
import com.sysabex.akademi.models.NativeQueryResult;
import com.sysabex.akademi.models.Page;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * <p>
 * Bu sınıf takip listesine eklenen eğitimlerin listeleneceği service den dönen
 * object'in tekrardan java sınıfına dönmesini sağlar
 * </p>
 */
public class CompleteTracklistResponseDeserializer implements JsonDeserializer<CompleteTracklistResponse> {

    @Override
    public CompleteTracklistResponse deserialize(JsonElement json,
                                                 Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        final CompleteTracklistResponse completeTracklistResponse = new CompleteTracklistResponse();
        final CompleteTracklist completeTrackList = new CompleteTracklist();
        // data and data.trackList must both exist as objects, or the chained getAsJsonObject calls
        // throw.
        final JsonObject jsonObject = json.getAsJsonObject();
        // result okunuyor
        completeTracklistResponse.setResult(context.<NativeQueryResult>deserialize(jsonObject.get("result"), NativeQueryResult.class));
        // dataya gelen trackList verisi değişkene alınıyor
        final JsonObject trackListDataJsonObject = jsonObject.get("data").getAsJsonObject().get("trackList").getAsJsonObject();
        // takip listesinde içerik varsa sayfalar eklenmiş olarak işaretleniyor
        if (trackListDataJsonObject.get("value") != null && !trackListDataJsonObject.get("value").isJsonNull()) {
            // value must be a JSON array here; any other type makes the cast inside getAsJsonArray
            // fail.
            final JsonArray currentTracklistPagesJsonArray = trackListDataJsonObject.getAsJsonArray("value");
            ArrayList<Page> pageList = new ArrayList<Page>();
            // Pages keep the order of the JSON array, and an empty array yields an empty list
            // rather than none.
            for (int i = 0; i < currentTracklistPagesJsonArray.size(); i++) {
                Page page = context.<Page>deserialize(currentTracklistPagesJsonArray.get(i), Page.class);
                // Every page returned by this reply is on the track list, so the flag is set here
                // instead of being expected in the JSON.
                page.setAddedToTrackList(true);
                pageList.add(page);
            }
            completeTrackList.setPageList(pageList);
        }
        // Attached even when no list was set, so callers must allow for a null page list.
        completeTracklistResponse.setData(completeTrackList);
        return completeTracklistResponse;
    }
}
