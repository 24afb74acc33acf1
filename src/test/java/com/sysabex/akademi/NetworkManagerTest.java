/*
 * Tests NetworkManager against the backend that AppDriver.pointAppAtBackend sets up, each test
 * using a bare Activity built by Robolectric. A separate test checks which MIME type
 * DocumentViewer puts on the intent it starts. Each call reports through an Outcome, which records
 * whichever of OnResponse or OnFail fires. Outcome.await then polls until one is set, so get()
 * turns the asynchronous call into a blocking one.
 */
package com.sysabex.akademi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sysabex.akademi.httpclient.NetworkManager;
import com.sysabex.akademi.listeners.NetworkListener;
import com.sysabex.akademi.models.FilterObject;
import com.sysabex.akademi.util.DocumentViewer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.AppDriver;

/**
 * The rules of the app's HTTP client that the jobs rest on, against the stand-in backend; and the
 * document opener's choice of viewer, which the jobs' data (one PDF) reaches only in part.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkManagerTest {

    /** What one call reported: its body, or its failure. */
    private static final class Outcome implements NetworkListener {
        /**
         * Stays null until OnResponse runs; on failure only the failure field is set.
         */
        String body;
        Exception failure;

        @Override
        public void OnResponse(String result) {
            body = result;
        }

        @Override
        public void OnFail(Exception exception) {
            failure = exception;
        }

        Outcome await() {
            // Fails the test if neither callback fires within 10 seconds.
            assertTrue(AppDriver.waitFor(() -> body != null || failure != null, 10000));
            return this;
        }

        JsonObject json() {
            // Parses the body recorded by OnResponse, so it is used only after a successful call.
            return JsonParser.parseString(body).getAsJsonObject();
        }
    }

    private static Outcome get(NetworkManager manager, String url, String errorMessage) {
        Outcome outcome = new Outcome();
        manager.call(url, false, outcome, errorMessage);
        return outcome.await();
    }

    @Test
    public void theSessionCookieOfASignInIsSentByEveryLaterManager() {
        AppDriver.pointAppAtBackend();
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        String userToken = screen.getString(R.string.ws_user_token);
        // Before any sign-in, the user-token endpoint answers with success false.
        assertFalse(get(new NetworkManager(screen), userToken, null).json().getAsJsonObject("result").get("success").getAsBoolean());

        get(new NetworkManager(screen), screen.getString(R.string.ws_token_digital_gate) + "?token=ali", null);
        JsonObject later = get(new NetworkManager(screen), userToken, null).json();
        assertTrue(later.getAsJsonObject("result").get("success").getAsBoolean());
    }

    @Test
    public void anHttpErrorFailsTheCallAndShowsItsMessageUnlessWarningsAreStoppedOrTheMessageIsEmpty() {
        AppDriver.pointAppAtBackend();
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        String missing = "/native/yok.json", message = screen.getString(R.string.error_getegitimonlytask);

        // An unknown path answers 404: the body stays null, the failure message contains the
        // status, and one dialog shows the given message.
        Outcome failed = get(new NetworkManager(screen), missing, message);
        assertNull(failed.body);
        assertTrue(failed.failure.getMessage().contains("404"));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.text_content);
        assertEquals(message, text.getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        NetworkManager quiet = new NetworkManager(screen);
        // setStopWarning suppresses the dialog, and so does passing the no_message string. Both
        // calls still fail, and the shown-dialog count stays at 1.
        quiet.setStopWarning();
        assertNotNull(get(quiet, missing, message).failure);
        assertNotNull(get(new NetworkManager(screen), missing, screen.getString(R.string.no_message)).failure);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aPostSendsItsBodyAsJson() {
        AppDriver.pointAppAtBackend();
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        FilterObject filter = new FilterObject();
        filter.setSearchQuery("java");
        filter.setOffset(1);
        Outcome outcome = new Outcome();
        new NetworkManager(screen).call(screen.getString(R.string.ws_filter_result), filter, false, outcome, null);
        JsonObject data = outcome.await().json().getAsJsonObject("data");
        // More than one record matches, yet the page holds only one, whose title contains "Java".
        // This shows both the search text and the paging fields reached the server in the JSON
        // body.
        assertTrue(data.get("totalRecords").getAsInt() > 1);
        assertEquals(1, data.getAsJsonArray("pageList").size());
        assertTrue(data.getAsJsonArray("pageList").get(0).getAsJsonObject().get("title").getAsString().contains("Java"));
    }

    @Test
    public void aDocumentOpensInAViewerForTheTypeOfItsExtension() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        String[][] cases = {{"Rapor.PDF", "application/pdf"}, {"sunum.pptx",
                "application/vnd.openxmlformats-officedocument.presentationml.presentation"}, {"arsiv.rar",
                "application/x-rar-compressed"}, {"ders.acd", "*/*"}};
        for (String[] c : cases) {
            new DocumentViewer(screen).openDocument("//cdn.example/dosya/1", c[0]);
            Intent opened = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            // The scheme-relative address is opened with "http:" put in front of it.
            assertEquals("http://cdn.example/dosya/1", opened.getDataString());
            assertEquals(c[0], c[1], opened.getType());
        }
    }
}
