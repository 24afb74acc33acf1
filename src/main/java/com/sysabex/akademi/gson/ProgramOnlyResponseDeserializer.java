/*
 * Maps the program-detail service's JSON answer onto a ProgramOnlyResponse. A plain Gson maps the
 * result object. Each key found under data is copied onto one ProgramOnly, which is attached to
 * the response at the end. Nested objects go through Gson with their model classes, and lists use
 * a TypeToken. Counts, strings and the permission flag are read straight from the JSON primitives.
 * Every read is guarded by has(), so a key that is missing and a key set to JSON null are handled
 * the same way.
 */
package com.sysabex.akademi.gson;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.sysabex.akademi.models.CertificateStatusMap;
import com.sysabex.akademi.models.Course;
import com.sysabex.akademi.models.CourseStatusMap;
import com.sysabex.akademi.models.Document;
import com.sysabex.akademi.models.NativeQueryResult;
import com.sysabex.akademi.models.Page;
import com.sysabex.akademi.models.Program;
import com.sysabex.akademi.models.ProgramOnly;
import com.sysabex.akademi.models.ProgramOnlyResponse;
import com.sysabex.akademi.models.ProgramStatus;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * <p>
 * Programın detayının açılacağı servisten dönen object'i java sınıfına çevirir.
 * </p>
 * result is always set (callers read getResult().isSuccess() without a null check). Every key
 * under data is optional and is read only when present and not JSON null; data itself is always
 * set, even when the answer has no data.
 */
public class ProgramOnlyResponseDeserializer implements JsonDeserializer<ProgramOnlyResponse> {

    /**
     * Nested values are mapped by a fresh Gson built below rather than through context, so type
     * adapters registered on the calling Gson do not apply to them.
     */
    @Override
    public ProgramOnlyResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        final Gson gson = new Gson();
        final ProgramOnlyResponse programOnlyResponse = new ProgramOnlyResponse();
        final ProgramOnly programOnly = new ProgramOnly();
        // getAsJsonObject throws IllegalStateException when the root is not a JSON object, for
        // example an array.
        final JsonObject jsonObject = json.getAsJsonObject();
        // result okunuyor; a missing result counts as a failed answer
        NativeQueryResult result = null;
        if (has(jsonObject, "result"))
            result = gson.fromJson(jsonObject.get("result"), NativeQueryResult.class);
        // With "result": null or no result key, has() is false and result stays null, so an empty
        // NativeQueryResult is set in its place.
        programOnlyResponse.setResult(result != null ? result : new NativeQueryResult());

        // Only an object under data is read; an array, string or number there is skipped without
        // error, and programOnly keeps its default field values.
        if (has(jsonObject, "data") && jsonObject.get("data").isJsonObject()) {
            final JsonObject data = jsonObject.get("data").getAsJsonObject();
            // program özeti ve açık olan eğitim
            if (has(data, "programSummary"))
                programOnly.setProgramSummary(gson.fromJson(data.get("programSummary"), Program.class));
            if (has(data, "currentCourse"))
                programOnly.setCurrentCourse(gson.fromJson(data.get("currentCourse"), Course.class));
            // içerik sayıları
            if (has(data, "videoCount"))
                programOnly.setVideoCount(data.get("videoCount").getAsInt());
            // getAsInt accepts a number or a numeric string such as "3". It throws
            // NumberFormatException for "abc" and UnsupportedOperationException for an object or
            // array.
            if (has(data, "quizCount"))
                programOnly.setQuizCount(data.get("quizCount").getAsInt());
            if (has(data, "eLearningCount"))
                programOnly.seteLearningCount(data.get("eLearningCount").getAsInt());
            if (has(data, "pdfCount"))
                programOnly.setPdfCount(data.get("pdfCount").getAsInt());
            if (has(data, "pptCount"))
                programOnly.setPptCount(data.get("pptCount").getAsInt());
            if (has(data, "htmlCount"))
                programOnly.setHtmlCount(data.get("htmlCount").getAsInt());
            if (has(data, "audioCount"))
                programOnly.setAudioCount(data.get("audioCount").getAsInt());
            if (has(data, "interval"))
                programOnly.setInterval(data.get("interval").getAsInt());
            // The anonymous TypeToken subclass keeps the element type, so list items become Page
            // objects rather than generic maps.
            if (has(data, "orderedRelatedContent"))
                programOnly.setOrderedRelatedContent(gson.<ArrayList<Page>>fromJson(data.get("orderedRelatedContent"),
                        new TypeToken<ArrayList<Page>>() {}.getType()));
            // kaltura session verileri
            if (has(data, "KALTURA_SESSION_KEY"))
                programOnly.setKALTURA_SESSION_KEY(data.get("KALTURA_SESSION_KEY").getAsString());
            if (has(data, "KALTURA_HEARING_IMPAIRED_SESSION_KEY"))
                programOnly.setKALTURA_HEARING_IMPAIRED_SESSION_KEY(data.get("KALTURA_HEARING_IMPAIRED_SESSION_KEY").getAsString());
            if (has(data, "KALTURA_PREVIEW_SESSION_KEY"))
                programOnly.setKALTURA_PREVIEW_SESSION_KEY(data.get("KALTURA_PREVIEW_SESSION_KEY").getAsString());
            if (has(data, "videoId"))
                programOnly.setVideoId(data.get("videoId").getAsString());
            if (has(data, "programAttendeeId"))
                programOnly.setprogramAttendeeId(data.get("programAttendeeId").getAsString());
            // The server key certificateStatus is stored under the setter named for
            // CertificateStatusMap, so the JSON name and the model name differ.
            if (has(data, "certificateStatus"))
                programOnly.setCertificateStatusMap(gson.fromJson(data.get("certificateStatus"), CertificateStatusMap.class));
            if (has(data, "urlForSocialSharing"))
                programOnly.setUrlForSocialSharing(data.get("urlForSocialSharing").getAsString());
            // eğitim durumları ve dokümanlar
            if (has(data, "courseStatusMap"))
                programOnly.setCourseStatusMap(gson.fromJson(data.get("courseStatusMap"), CourseStatusMap.class));
            // Like the page list, documents need a TypeToken to be read as Document items.
            if (has(data, "contentDocuments"))
                programOnly.setContentDocuments(gson.<ArrayList<Document>>fromJson(data.get("contentDocuments"),
                        new TypeToken<ArrayList<Document>>() {}.getType()));
            if (has(data, "contentStatus"))
                programOnly.setContentStatus(gson.fromJson(data.get("contentStatus"), ProgramStatus.class));
            if (has(data, "contentPurchaseStatus"))
                programOnly.setContentPurchaseStatus(data.get("contentPurchaseStatus").getAsString());
            if (has(data, "contentCompatibilityWarnings"))
                programOnly.setContentCompatibilityWarnings(data.get("contentCompatibilityWarnings").getAsString());
            // The JSON key has an "is" prefix that the setter lacks. On a string value,
            // getAsBoolean is true only for "true" in any letter case.
            if (has(data, "isContentPermitted"))
                programOnly.setContentPermitted(data.get("isContentPermitted").getAsBoolean());
        }
        // Set outside the data check, so a response without data still carries a ProgramOnly with
        // default counts and null fields.
        programOnlyResponse.setData(programOnly);
        return programOnlyResponse;
    }

    private static boolean has(JsonObject object, String key) {
        // get returns null for an absent key and JsonNull for an explicit null; both make this
        // false, so a present value of any other type passes.
        return object.get(key) != null && !object.get(key).isJsonNull();
    }
}
