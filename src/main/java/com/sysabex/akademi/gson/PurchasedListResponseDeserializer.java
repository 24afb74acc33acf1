package com.sysabex.akademi.gson;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sysabex.akademi.models.NativeQueryResult;
import com.sysabex.akademi.models.PurchasedList;
import com.sysabex.akademi.models.PurchasedListResponse;

import java.lang.reflect.Type;

/**
 * <p>
 * Satın alınan eğitimlerin listeleneceği servisten dönen object'i java sınıfına çevirir.
 * </p>
 * result is always set. data (with its pageList) is set only when the answer has a data object,
 * so a caller sees a null data as "nothing purchased".
 */
public class PurchasedListResponseDeserializer implements JsonDeserializer<PurchasedListResponse> {

    @Override
    public PurchasedListResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        final Gson gson = new Gson();
        final PurchasedListResponse purchasedListResponse = new PurchasedListResponse();
        final JsonObject jsonObject = json.getAsJsonObject();
        // result okunuyor; a missing result counts as a failed answer
        NativeQueryResult result = null;
        if (jsonObject.get("result") != null && !jsonObject.get("result").isJsonNull())
            result = gson.fromJson(jsonObject.get("result"), NativeQueryResult.class);
        purchasedListResponse.setResult(result != null ? result : new NativeQueryResult());
        // data.pageList okunuyor
        if (jsonObject.get("data") != null && jsonObject.get("data").isJsonObject())
            purchasedListResponse.setData(gson.fromJson(jsonObject.get("data"), PurchasedList.class));
        return purchasedListResponse;
    }
}
