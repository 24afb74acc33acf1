/*
 * Turns the course-detail reply into an EgitimOnlyResponse. Unlike the other deserializers, it
 * parses with a fresh Gson instead of the passed context, so adapters registered on the calling
 * Gson are not used for these nested types. deserialize copies each optional member of data into
 * an EgitimOnly, skipping any that is missing or JSON null. It then copies the purchase fields
 * onto the current course and finally looks up the organisation name of the planned training that
 * matches contentStatus. The order matters: the last two steps read values set by the earlier
 * ones.
 */
package com.sysabex.akademi.gson;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sysabex.akademi.models.Course;
import com.sysabex.akademi.models.CourseStatus;
import com.sysabex.akademi.models.EgitimOnly;
import com.sysabex.akademi.models.EgitimOnlyResponse;
import com.sysabex.akademi.models.NativeQueryResult;
import com.sysabex.akademi.models.Page;
import com.sysabex.akademi.models.PagePrice;
import com.sysabex.akademi.models.QuizAnswers;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * <p>
 * Bu sınıf egitimin detayinin acilacagi service den dönen
 * object'in tekrardan java sınıfına dönmesini sağlar
 * </p>
 */
public class EgitimOnlyResponseDeserializer implements JsonDeserializer<EgitimOnlyResponse> {

    @Override
    public EgitimOnlyResponse deserialize(JsonElement json,
                                          Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        // gson nesnesi olusturuluyor
        final Gson gson = new Gson();
        // One response and one EgitimOnly are filled, and the EgitimOnly is attached at the end.
        final EgitimOnlyResponse egitimOnlyResponse = new EgitimOnlyResponse();
        final EgitimOnly egitimOnly = new EgitimOnly();
        final JsonObject jsonObject = json.getAsJsonObject();
        // result okunuyor
        egitimOnlyResponse.setResult(gson.fromJson(jsonObject.get("result"), NativeQueryResult.class));
        // data must exist as an object, or this call throws.
        final JsonObject data = jsonObject.get("data").getAsJsonObject();
        // currentCourse verileri alınıyor
        if (data.get("currentCourse") != null && !data.get("currentCourse").isJsonNull()) {
            // currentCourse is stored only when present; the purchase copy and the organisation
            // lookup below both depend on it.
            final Course course = gson.fromJson(data.get("currentCourse"), Course.class);
            // activePagePrice is dropped when there is no course to hang it on.
            if (data.get("activePagePrice") != null && !data.get("activePagePrice").isJsonNull() && course != null) {
                final PagePrice activePagePrice = gson.fromJson(data.get("activePagePrice"), PagePrice.class);
                course.setActivePagePrice(activePagePrice);
            }
            egitimOnly.setCurrentCourse(course);
        }
        // kaltura session verileri alınıyor
        // KALTURA_SESSION_KEY
        if (data.get("KALTURA_SESSION_KEY") != null && !data.get("KALTURA_SESSION_KEY").isJsonNull()) {
            egitimOnly.setKALTURA_SESSION_KEY(data.get("KALTURA_SESSION_KEY").getAsString());
        }
        // KALTURA_PREVIEW_SESSION_KEY
        if (data.get("KALTURA_PREVIEW_SESSION_KEY") != null && !data.get("KALTURA_PREVIEW_SESSION_KEY").isJsonNull()) {
            egitimOnly.setKALTURA_PREVIEW_SESSION_KEY(data.get("KALTURA_PREVIEW_SESSION_KEY").getAsString());
        }
        // KALTURA_HEARING_IMPAIRED_SESSION_KEY
        if (data.get("KALTURA_HEARING_IMPAIRED_SESSION_KEY") != null && !data.get("KALTURA_HEARING_IMPAIRED_SESSION_KEY").isJsonNull()) {
            egitimOnly.setKALTURA_HEARING_IMPAIRED_SESSION_KEY(data.get("KALTURA_HEARING_IMPAIRED_SESSION_KEY").getAsString());
        }
        // orderedRelatedContent verisi alınıyor
        if (data.get("orderedRelatedContent") != null && !data.get("orderedRelatedContent").isJsonNull()) {
            // Related pages keep the JSON array order; an empty array gives an empty list.
            final JsonArray orderedRelatedContentJsonArray = data.getAsJsonArray("orderedRelatedContent");
            ArrayList<Page> orderedRelatedContentPagesList = new ArrayList<Page>();
            for (final JsonElement orderedRelatedContentJsonElement : orderedRelatedContentJsonArray) {
                Page page = gson.fromJson(orderedRelatedContentJsonElement, Page.class);
                orderedRelatedContentPagesList.add(page);
            }
            egitimOnly.setOrderedRelatedContent(orderedRelatedContentPagesList);
        }
        // satın alım status bilgileri alınıyor
        if (data.get("contentPurchaseStatus") != null && !data.get("contentPurchaseStatus").isJsonNull()) {
            egitimOnly.setContentPurchaseStatus(data.get("contentPurchaseStatus").getAsString());
        }
        if (data.get("contentRemainingTrialUsage") != null && !data.get("contentRemainingTrialUsage").isJsonNull()) {
            // The remaining trial usage is read as a long, so a non-numeric value makes getAsLong
            // throw.
            egitimOnly.setContentRemainingTrialUsage(data.get("contentRemainingTrialUsage").getAsLong());
        }
        if (data.get("contentTrialRegistered") != null && !data.get("contentTrialRegistered").isJsonNull()) {
            egitimOnly.setContentTrialRegistered(data.get("contentTrialRegistered").getAsBoolean());
        }
        // quizAnswers verisi alınıyor
        if (data.get("quizAnswers") != null && !data.get("quizAnswers").isJsonNull()) {
            final QuizAnswers quizAnswers = gson.fromJson(data.get("quizAnswers"), QuizAnswers.class);
            egitimOnly.setQuizAnswers(quizAnswers);
        }
        // satın alım bilgileri currentCourse'a aktarılıyor
        if (egitimOnly.getCurrentCourse() != null) {
            // This runs after all three purchase fields are read, so the course gets the same
            // values, including whatever EgitimOnly holds for fields that were absent.
            egitimOnly.getCurrentCourse().setContentPurchaseStatus(egitimOnly.getContentPurchaseStatus());
            egitimOnly.getCurrentCourse().setContentRemainingTrialUsage(egitimOnly.getContentRemainingTrialUsage());
            egitimOnly.getCurrentCourse().setContentTrialRegistered(egitimOnly.getContentTrialRegistered());
        }
        // interval verisi alınıyor
        if (data.get("interval") != null && !data.get("interval").isJsonNull()) {
            // interval is read as an int; a fractional JSON number is cut to its integer part by
            // getAsInt.
            egitimOnly.setInterval(data.get("interval").getAsInt());
        }
        // sosyal medya paylaşım url bilgisi alınıyor
        if (data.get("urlForSocialSharing") != null && !data.get("urlForSocialSharing").isJsonNull()) {
            egitimOnly.setUrlForSocialSharing(data.get("urlForSocialSharing").getAsString());
        }
        // content status bilgisi alınıyor
        if (data.get("contentStatus") != null && !data.get("contentStatus").isJsonNull()) {
            // contentStatus must be read before the lookup below, which needs its
            // plannedTrainingId.
            CourseStatus courseStatus = gson.fromJson(data.get("contentStatus"), CourseStatus.class);
            egitimOnly.setContentStatus(courseStatus);
        }
        // surveyRelatedPage bilgisi alınıyor
        if (data.get("surveyRelatedPage") != null && !data.get("surveyRelatedPage").isJsonNull()) {
            Page surveyRelatedPage = gson.fromJson(data.get("surveyRelatedPage"), Page.class);
            egitimOnly.setSurveyRelatedPage(surveyRelatedPage);
        }
        // isContentPermitted bilgisi alınıyor
        if (data.get("isContentPermitted") != null && !data.get("isContentPermitted").isJsonNull()) {
            // The JSON key isContentPermitted maps to setContentPermitted.
            egitimOnly.setContentPermitted(data.get("isContentPermitted").getAsBoolean());
        }
        // contentCompatibilityWarnings bilgisi alınıyor
        if (data.get("contentCompatibilityWarnings") != null && !data.get("contentCompatibilityWarnings").isJsonNull()) {
            egitimOnly.setContentCompatibilityWarnings(data.get("contentCompatibilityWarnings").getAsString());
        }
        // planlı eğitimin organizasyon adı assignedBy olarak alınıyor
        if (data.get("currentCourse") != null && !data.get("currentCourse").isJsonNull() && egitimOnly.getContentStatus() != null && egitimOnly.getContentStatus().getPlannedTrainingId() != null) {
            // plannedTrainingList is taken from the raw currentCourse JSON, not from the parsed
            // Course.
            final JsonObject currentCourseJsonObject = data.get("currentCourse").getAsJsonObject();
            if (currentCourseJsonObject.get("plannedTrainingList") != null && !currentCourseJsonObject.get("plannedTrainingList").isJsonNull()) {
                final JsonArray plannedTrainingListJsonArray = currentCourseJsonObject.get("plannedTrainingList").getAsJsonArray();
                // The loop does not stop at a match, so if several entries share the id, the last
                // one with an organisation sets assignedBy.
                for (int i = 0; i < plannedTrainingListJsonArray.size(); i++) {
                    final JsonObject plannedTrainingJsonObject = plannedTrainingListJsonArray.get(i).getAsJsonObject();
                    // Each entry needs a numeric id; a missing id makes get return null and
                    // getAsLong throw.
                    final Long trainigId = plannedTrainingJsonObject.get("id").getAsLong();
                    // Long.equals compares values, not references. Example: with plannedTrainingId
                    // 42 and entries with ids 7 and 42, only the second entry's organisation name
                    // becomes assignedBy.
                    if (egitimOnly.getContentStatus().getPlannedTrainingId().equals(trainigId)) {
                        if (plannedTrainingJsonObject.get("organisation") != null && !plannedTrainingJsonObject.get("organisation").isJsonNull()) {
                            final JsonObject organisationJsonObject = plannedTrainingJsonObject.get("organisation").getAsJsonObject();
                            // The organisation must carry a string name; an entry without an
                            // organisation leaves assignedBy untouched.
                            egitimOnly.getCurrentCourse().setAssignedBy(organisationJsonObject.get("name").getAsString());
                        }
                    }
                }
            }
        }
        // The EgitimOnly is attached even when every optional member was absent.
        egitimOnlyResponse.setData(egitimOnly);
        return egitimOnlyResponse;
    }
}
