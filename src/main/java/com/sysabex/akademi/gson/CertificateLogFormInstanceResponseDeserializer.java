/*
 * Turns a certificate-log reply into a CertificateLogFormInstanceResponse for Gson. deserialize
 * reads the top-level result as a NativeQueryResult, then fills one CertificateLogFirstCreate from
 * the data object's certificateMainImage and certificateLog members. Each member is converted
 * through the passed context, so adapters registered on the same Gson apply. A member that is
 * missing or JSON null is skipped and left unset on the holder.
 */
package com.sysabex.akademi.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sysabex.akademi.models.CertificateLogFirstCreate;
import com.sysabex.akademi.models.CertificateLogFormInstanceResponse;
import com.sysabex.akademi.models.MainImage;
import com.sysabex.akademi.models.NativeQueryResult;
import com.sysabex.akademi.models.PageCertificate;
import com.sysabex.akademi.util.ALog;

import java.lang.reflect.Type;

/**
 * <p>
 * Bu sınıf kullanıcının sertifika log bilgisinin döndüğü servisten gelen
 * object'inin tekrardan java sınıfına dönmesini sağlar
 * </p>
 */
public class CertificateLogFormInstanceResponseDeserializer implements JsonDeserializer<CertificateLogFormInstanceResponse> {

    @Override
    public CertificateLogFormInstanceResponse deserialize(JsonElement json,
                                                          Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        final CertificateLogFormInstanceResponse certificateLogFormInstanceResponse = new CertificateLogFormInstanceResponse();
        final CertificateLogFirstCreate certificateLogFirstCreate = new CertificateLogFirstCreate();
        // The reply must be a JSON object; any other element makes getAsJsonObject throw before
        // anything is filled.
        final JsonObject jsonObject = json.getAsJsonObject();
        // result okunuyor
        certificateLogFormInstanceResponse.setResult(context.<NativeQueryResult>deserialize(jsonObject.get("result"), NativeQueryResult.class));
        // The data member must be present, since get returns null for a missing key and the
        // getAsJsonObject call would then throw.
        final JsonObject data = jsonObject.get("data").getAsJsonObject();
        // Both the missing-key case and an explicit JSON null are checked, so either one leaves
        // the main image unset instead of failing.
        if (data.get("certificateMainImage") != null && !data.get("certificateMainImage").isJsonNull()) {
            ALog.d("Khan Academy", "certificateMainImage: " + data.get("certificateMainImage").toString());
            certificateLogFirstCreate.setmainImage(context
                    .<MainImage>deserialize(data.get("certificateMainImage"),
                            MainImage.class));
        }
        if (data.get("certificateLog") != null && !data.get("certificateLog").isJsonNull()) {
            // The raw JSON is logged at debug level before conversion, so it still appears if
            // conversion into PageCertificate throws.
            ALog.d("Khan Academy", "certificateLog: " + data.get("certificateLog").toString());
            certificateLogFirstCreate.setcertificateLog(context
                    .<PageCertificate>deserialize(data.get("certificateLog"),
                            PageCertificate.class));
        }
        // The holder is attached even when both members were absent, so a reply parsed here always
        // carries a data object.
        certificateLogFormInstanceResponse.setData(certificateLogFirstCreate);
        return certificateLogFormInstanceResponse;
    }
}
