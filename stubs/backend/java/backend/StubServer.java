/*
 * Stand-in for the app's backend, which cannot be had here: a small HTTP server on 127.0.0.1 that
 * answers every path of src/main/res/values/ws.xml from backend/data.json and what users do
 * (sessions, lists, progress, quizzes, surveys, certificates), kept in memory.
 */
package backend;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static backend.Store.*;

public final class StubServer {
    private static final String COOKIE = "SESSION";
    private static final int NOT_SIGNED_IN = 1001, NOT_FOUND = 1002, INVALID = 1003, NOT_ALLOWED = 1004, UNKNOWN_TOKEN = 3030;

    /** One request: query parameters, JSON body, the signed-in account (null for a guest). */
    static final class Req {
        final Map<String, String> q = new HashMap<>();
        JsonElement body;
        Account acc;
        String sid;
        final HttpExchange ex;

        Req(HttpExchange ex) {
            this.ex = ex;
        }

        String s(String k) {
            return q.get(k);
        }

        long lng(String k, long dflt) {
            try {
                return Long.parseLong(q.get(k).trim());
            } catch (RuntimeException e) {
                return dflt;
            }
        }

        boolean flag(String k) {
            return "true".equalsIgnoreCase(q.get(k));
        }

        JsonObject obj() {
            return body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        }
    }

    private final HttpServer http;
    private final Store store;
    private final Map<String, String> paths;
    private final Map<String, Function<Req, JsonObject>> routes = new HashMap<>();
    private final Map<String, Account> sessions = new HashMap<>();

    private StubServer(int port, Map<String, String> paths, Store store) throws IOException {
        this.paths = paths;
        this.store = store;
        routes();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on the port, its data as shipped first changed by the given step (a test's own setup). */
    public static StubServer start(int port, Consumer<JsonObject> step) {
        try {
            Path ws = Path.of(System.getProperty("backend.ws", "src/main/res/values/ws.xml"));
            JsonObject data = readData();
            step.accept(data);
            return new StubServer(port, readPaths(ws), new Store(data));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The data it answers from, live: a test may change it (e.g. the forceUpdate answer). */
    public JsonObject data() {
        return store.data;
    }

    /** What it logged: posted error logs, device ids, payment logs. */
    public List<JsonElement> logs() {
        return store.logs;
    }

    /** A user's progress on a page outside any programme, as held here: status, lastPosition, watched seconds; null if never taken up. */
    public JsonObject progress(String user, long pageId) {
        Attendee t = store.find(store.account(user), pageId, 0);
        return t == null ? null : obj("status", t.status, "lastPosition", t.lastPosition, "watched", t.watched);
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, data -> { });
        System.out.println("Stand-in backend on http://127.0.0.1:" + s.port() + " (users: " + s.store.accounts.keySet() + ")");
    }

    /** ws.xml: path value -> resource name, so the app and this server share one table. */
    static Map<String, String> readPaths(Path xml) throws IOException {
        Map<String, String> map = new HashMap<>();
        Matcher m = Pattern.compile("<string\\s+name=\"([^\"]+)\"\\s*>([^<]*)</string>").matcher(Files.readString(xml));
        while (m.find()) map.put(m.group(2).trim(), m.group(1));
        return map;
    }

    private static JsonObject readData() throws IOException {
        String file = System.getProperty("backend.data");
        if (file != null) return JsonParser.parseString(Files.readString(Path.of(file))).getAsJsonObject();
        InputStream in = StubServer.class.getResourceAsStream("/backend/data.json");
        if (in == null) return JsonParser.parseString(Files.readString(Path.of("stubs/backend/resources/backend/data.json"))).getAsJsonObject();
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        Req r = new Req(ex);
        String query = ex.getRequestURI().getRawQuery();
        if (query != null)
            for (String pair : query.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) r.q.put(decode(pair.substring(0, i)), decode(pair.substring(i + 1)));
            }
        byte[] bytes = ex.getRequestBody().readAllBytes();
        try {
            if (bytes.length > 0) r.body = JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8));
        } catch (RuntimeException ignored) {
            // not JSON: handlers see no body
        }
        for (String c : ex.getRequestHeaders().getOrDefault("Cookie", List.of()))
            for (String part : c.split(";"))
                if (part.trim().startsWith(COOKIE + "=")) r.sid = part.trim().substring(COOKIE.length() + 1);
        r.acc = r.sid == null ? null : sessions.get(r.sid);
        Function<Req, JsonObject> route = routes.get(paths.get(ex.getRequestURI().getPath()));
        int code = 200;
        JsonObject answer;
        try {
            answer = route == null ? fail(NOT_FOUND, null) : route.apply(r);
            if (route == null) code = 404;
        } catch (RuntimeException e) {
            code = 500;
            answer = fail(500, null);
            e.printStackTrace();
        }
        byte[] out = new GsonBuilder().disableHtmlEscaping().create().toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    // ---- helpers: envelope, lists ----

    static JsonObject envelope(boolean success, int errorCode, JsonElement data) {
        JsonObject result = new JsonObject();
        result.addProperty("success", success);
        result.addProperty("errorCode", errorCode);
        JsonObject o = new JsonObject();
        o.add("result", result);
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return o;
    }

    static JsonObject ok(JsonElement data) {
        return envelope(true, 0, data);
    }

    static JsonObject ok(boolean data) {
        return ok(new JsonPrimitive(data));
    }

    static JsonObject fail(int code, JsonElement data) {
        return envelope(false, code, data);
    }

    static JsonObject logItem(boolean success, JsonElement value) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.add("value", value);
        return o;
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : v == null ? JsonNull.INSTANCE
                    : v instanceof Number ? new JsonPrimitive((Number) v) : v instanceof Boolean ? new JsonPrimitive((Boolean) v)
                    : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    /** start = item offset, offset = page size (the whole list when absent). */
    static <T> List<T> slice(List<T> list, long start, long offset) {
        int from = (int) Math.min(Math.max(start, 0), list.size());
        return list.subList(from, (int) Math.min(list.size(), from + Math.max(offset, 0)));
    }

    private List<JsonObject> slice(List<JsonObject> list, Req r) {
        return slice(list, r.lng("start", 0), r.lng("offset", list.size()));
    }

    private JsonObject pageList(List<JsonObject> all, List<JsonObject> shown, Account a) {
        return obj("totalRecords", all.size(), "totalDisplayRecords", shown.size(), "pageList", store.views(shown, a));
    }

    private JsonObject pageList(List<JsonObject> all, Req r) {
        return pageList(all, slice(all, r), r.acc);
    }

    private String text(String key) {
        return store.data.getAsJsonObject("messages").get(key).getAsString();
    }

    private JsonObject page(Req r, String param) {
        return store.pages.get(r.lng(param, -1));
    }

    private List<JsonObject> related(JsonObject p) {
        return slice(store.where(store.catalogue(), o -> id(o) != id(p)
                && Objects.equals(str(o, "rootCategorySlug"), str(p, "rootCategorySlug"))), 0, 4);
    }

    // ---- routes: resource name in ws.xml -> handler ----

    private void routes() {
        routes.put("ws_force_update", r -> ok(store.data.get("forceUpdate")));
        routes.put("ws_main", r -> ok(main(r.acc)));
        routes.put("ws_pull_to_refresh", r -> ok(obj("appointedList", store.views(store.myList(r.acc, "appointed"), r.acc),
                "purchasedList", store.views(store.myList(r.acc, "purchased"), r.acc))));
        routes.put("ws_popularity_course", r -> ok(highlights(r.acc)));
        routes.put("ws_news", r -> ok(store.data.get("news")));
        routes.put("ws_token_digital_gate", this::signIn);
        routes.put("ws_logout", r -> {
            sessions.remove(r.sid);
            r.ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=; Path=/; Max-Age=0");
            return ok(JsonNull.INSTANCE);
        });
        routes.put("ws_user_token", r -> r.acc == null ? fail(NOT_SIGNED_IN, logItem(false, null))
                : ok(logItem(true, new JsonPrimitive(UUID.nameUUIDFromBytes((r.sid + "guide").getBytes()).toString()))));

        routes.put("ws_check_permission", this::checkPermission);
        routes.put("ws_send_unique_id", r -> {
            store.logs.add(obj("uniqueId", r.s("uuid")));
            return ok(r.s("uuid") != null);
        });
        routes.put("ws_user_agreement", r -> ok(obj("aggrementData", store.data.get("agreements"))));
        routes.put("ws_write_permission", this::writePermission);

        routes.put("ws_pagingbyslug", r -> {
            JsonObject c = r.s("slug") == null ? null : store.categoryBySlug(r.s("slug"));
            if (c == null) return fail(NOT_FOUND, new JsonObject());
            return ok(pageList(store.where(store.catalogue(), p -> store.catIds(p).contains(id(c))), r));
        });
        routes.put("ws_showallbypaging", r -> ok(pageList(store.sort(store.catalogue(), r.s("sortField")), r)));
        routes.put("ws_get_popular_all", r -> ok(pageList(store.sort(store.catalogue(), Objects.requireNonNullElse(r.s("sortField"), "popularity")), r)));
        routes.put("ws_forsegment_withpaging", r -> ok(pageList(store.segmentPages(r.acc), r)));
        routes.put("ws_filter_result", r -> {
            JsonObject f = r.obj();
            List<JsonObject> all = store.filter(f, r.acc);
            // the "for you" list filters within the user's segment pages
            if ("segment".equals(str(f, "sortField"))) all = store.where(all, store.segmentPages(r.acc)::contains);
            return ok(pageList(all, slice(all, num(f, "start", 0), num(f, "offset", 15)), r.acc));
        });
        routes.put("ws_search_extended", this::search);
        routes.put("ws_filter_extended", this::search);

        routes.put("ws_egitim_only", this::course);
        routes.put("ws_program_only", this::program);
        routes.put("ws_statuslistforpage", r -> {
            JsonObject p = page(r, "pageId");
            return isProgram(p) ? ok(store.programStatus(r.acc, p)) : fail(NOT_FOUND, obj("courseStatusList", new JsonArray()));
        });
        routes.put("ws_like_course", r -> {
            JsonObject p = page(r, "courseId");
            if (r.acc == null || p == null || r.s("likeUnlike") == null) return fail(r.acc == null ? NOT_SIGNED_IN : INVALID, new JsonPrimitive(false));
            r.acc.likes.put(id(p), r.flag("likeUnlike"));
            return ok(true);
        });
        routes.put("ws_get_like_percentage", r -> {
            JsonObject p = page(r, "courseId");
            return p == null ? fail(NOT_FOUND, null) : ok(new JsonPrimitive(store.likePercentage(id(p))));
        });
        routes.put("ws_user_agent", r -> {
            store.logs.add(obj("courseId", r.s("courseId"), "userAgent", r.s("userAgentString"), "attendeeId", r.s("attendeeId")));
            return ok(true);
        });

        // the user's lists
        routes.put("ws_complete_tracklist", r -> {
            if (r.acc == null) return fail(NOT_SIGNED_IN, obj("trackList", new JsonObject()));
            return ok(obj("trackList", obj("value", store.views(slice(store.myList(r.acc, "trackList"), r), r.acc))));
        });
        routes.put("ws_add_delete_bulk_track_list", this::bulkTrackList);
        routes.put("ws_notcompleted_list", r -> r.acc == null ? fail(NOT_SIGNED_IN, null)
                : ok(obj("notCompletedContents", store.views(slice(store.myList(r.acc, "notCompleted"), r), r.acc))));
        routes.put("ws_completed_list", r -> {
            if (r.acc == null) return fail(NOT_SIGNED_IN, null);
            List<JsonObject> certified = new ArrayList<>();
            for (JsonObject c : r.acc.certificates) certified.add(store.pages.get(Long.parseLong(str(c, "trainingId"))));
            return ok(obj("completedContents", store.views(slice(store.myList(r.acc, "completed"), r), r.acc),
                    "certificateList", store.views(certified, r.acc)));
        });
        routes.put("ws_purchased_list", r -> r.acc == null ? fail(NOT_SIGNED_IN, obj("pageList", new JsonArray()))
                : ok(obj("pageList", store.views(store.myList(r.acc, "purchased"), r.acc))));
        routes.put("ws_appointed_list", r -> r.acc == null ? fail(NOT_SIGNED_IN, null)
                : ok(store.views(slice(store.myList(r.acc, "appointed"), r), r.acc)));
        routes.put("ws_certificate_list", r -> {
            if (r.acc == null) return fail(NOT_SIGNED_IN, null);
            JsonArray list = new JsonArray();
            r.acc.certificates.forEach(list::add);
            return ok(obj("certificateList", list));
        });

        // external players and sites
        routes.put("ws_papagei_login", r -> r.acc == null ? fail(NOT_SIGNED_IN, new JsonObject())
                : ok(obj("papageResponse", obj("token", UUID.nameUUIDFromBytes((r.sid + "papagei").getBytes()).toString()))));
        routes.put("ws_elearning_url", r -> {
            JsonObject p = page(r, "courseId");
            if (p == null || !"ELEARNING".equals(str(p, "courseType"))) return fail(NOT_FOUND, null);
            if (r.acc == null && !r.flag("isCoursePublic")) return fail(NOT_SIGNED_IN, null);
            Attendee t = visit(r);
            return ok(new JsonPrimitive("//elearning.learning.example/player/" + id(p) + (t == null ? "" : "?attendee=" + t.id)));
        });
        routes.put("ws_osp_url", r -> {
            JsonObject p = page(r, "courseId");
            if (p == null) return fail(NOT_FOUND, null);
            Attendee t = visit(r);
            return ok(obj("ospUrl", "https://osp.learning.example/course/" + id(p) + (r.flag("isResultScreen") ? "/result" : "")
                    + (t == null ? "" : "?attendee=" + t.id)));
        });
        routes.put("ws_external_site_visit_notify", r -> {
            JsonObject p = page(r, "courseId");
            Attendee t = p == null ? null : visit(r);
            if (t == null) return ok(false);
            if (List.of("EXTERNAL_SITE", "ELEARNING").contains(str(p, "courseType"))) store.complete(t);
            return ok(true);
        });

        // progress reports
        routes.put("ws_audio_listened", r -> {
            Attendee t = store.ownAttendee(r.acc, r.lng("attendeeId", -1));
            boolean done = store.progress(t, r.lng("duration", 0), r.lng("lastPosition", 0));
            return envelope(t != null, t != null ? 0 : NOT_FOUND, obj("isContentCompleted", done, "preconditionedCoursesMap", new JsonObject()));
        });
        routes.put("ws_video_watch_by_attendee_id_with_duration_extended", r ->
                watched(store.ownAttendee(r.acc, r.lng("attendeeId", -1)), r));
        routes.put("ws_video_watch_with_duration_extended", r ->
                watched(page(r, "courseId") == null ? null : store.attendee(r.acc, r.lng("courseId", -1), 0, true), r));
        routes.put("ws_program_video_watch_with_duration_extended", r -> {
            JsonObject program = page(r, "programId");
            boolean inProgram = isProgram(program) && store.courseIds(program).contains(r.lng("courseId", -1));
            return watched(inProgram ? store.attendee(r.acc, r.lng("courseId", -1), id(program), true) : null, r);
        });
        routes.put("ws_set_pdf_page", this::setPdfPage);
        routes.put("ws_get_pdf_page", r -> {
            if (r.acc == null) return fail(NOT_SIGNED_IN, null);
            Attendee t = r.lng("attendeeId", 0) > 0 ? store.ownAttendee(r.acc, r.lng("attendeeId", 0))
                    : store.find(r.acc, r.lng("courseId", -1), Math.max(0, r.lng("programId", 0)));
            return ok(obj("lastPosition", t == null ? 1 : Math.max(1, t.lastPosition),
                    "courseCompleteStatus", t == null ? NOT_STARTED : t.status));
        });
        routes.put("ws_content_watch_started", r -> {
            Attendee t = store.ownAttendee(r.acc, r.lng("attendeeId", -1));
            store.start(t);
            return t == null ? fail(NOT_FOUND, null) : ok(true);
        });
        routes.put("ws_content_completed", r -> {
            Attendee t = store.ownAttendee(r.acc, r.lng("attendeeId", -1));
            store.complete(t);
            return t == null ? fail(NOT_FOUND, null) : ok(true);
        });

        // quiz
        routes.put("ws_start_quiz", r -> {
            JsonObject c = page(r, "courseId"), program = page(r, "programId");
            if (r.acc == null) return fail(NOT_SIGNED_IN, logItem(false, null));
            if (c == null || !c.has("examinationForm") || !isProgram(program) || !store.courseIds(program).contains(id(c)))
                return fail(NOT_FOUND, logItem(false, null));
            return startQuiz(store.attendee(r.acc, id(c), id(program), true));
        });
        routes.put("ws_start_quiz_by_attendee_id", r -> {
            Attendee t = store.ownAttendee(r.acc, r.lng("attendeeId", -1));
            if (t == null || !store.pages.get(t.pageId).has("examinationForm")) return fail(NOT_FOUND, logItem(false, null));
            return startQuiz(t);
        });
        routes.put("ws_answer_question", this::answerQuestion);
        routes.put("ws_finish_quiz", r -> {
            Attempt at = store.attempts.get(r.lng("attemptId", -1));
            if (at == null || at.acc != r.acc) return fail(NOT_FOUND, null);
            JsonObject course = store.pages.get(at.courseId), result = score(course.getAsJsonObject("examinationForm"), at.answers);
            Attendee t = store.attendee(at.acc, at.courseId, at.programId, true);
            boolean pass = result.get("passed").getAsBoolean();
            if (pass) store.complete(t);
            t.successStatus = pass ? "SUCCESS" : COMPLETED.equals(t.status) ? t.successStatus : "FAILED";
            store.attempts.remove(at.id);
            return ok(result);
        });
        routes.put("ws_get_public_user_success_rate", r -> {
            JsonObject form = null;
            for (JsonObject p : store.pages.values())
                if (p.has("examinationForm") && id(p.getAsJsonObject("examinationForm")) == r.lng("quizId", -1)) form = p.getAsJsonObject("examinationForm");
            if (form == null) return fail(NOT_FOUND, null);
            Map<Long, Set<Long>> answers = new HashMap<>();
            for (Map.Entry<String, JsonElement> e : r.obj().entrySet()) {
                Set<Long> options = new HashSet<>();
                if (e.getValue().isJsonArray()) for (JsonElement o : e.getValue().getAsJsonArray()) options.add(o.getAsLong());
                answers.put(Long.parseLong(e.getKey().trim()), options);
            }
            return ok(score(form, answers));
        });

        // survey, certificates, club, registration, logs
        routes.put("ws_complete_survey", this::completeSurvey);
        routes.put("ws_create_certificate", this::certificateForm);
        routes.put("ws_cert_create", this::createCertificate);
        routes.put("ws_send_mail", r -> {
            JsonObject cert = r.acc == null ? null : certificate(r.acc, "id", r.s("certificateLogId"));
            if (cert == null) return fail(r.acc == null ? NOT_SIGNED_IN : NOT_FOUND, new JsonPrimitive(false));
            store.logs.add(obj("mail", str(r.acc.user, "email"), "certificateLogId", str(cert, "id")));
            return ok(true);
        });
        routes.put("ws_club_subscribe", r -> {
            if (r.acc == null) return fail(NOT_SIGNED_IN, logItem(false, null));
            for (JsonElement c : store.data.getAsJsonArray("clubs"))
                if (c.getAsJsonObject().get("clubId").getAsLong() == r.lng("clubId", -1)) {
                    r.acc.clubs.add(r.lng("clubId", -1));
                    return ok(logItem(true, new JsonPrimitive(r.lng("clubId", -1))));
                }
            return fail(NOT_FOUND, logItem(false, null));
        });
        routes.put("ws_agreement_detail", r -> ok(store.data.get("registrationAgreement")));
        routes.put("ws_register_for_content", r -> {
            String name = r.s("name"), email = r.s("email"), msisdn = r.s("msisdn");
            JsonObject p = page(r, "courseId");
            if (p == null || name == null || name.isBlank() || email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")
                    || msisdn == null || !msisdn.matches("\\d{10}")) return fail(INVALID, new JsonPrimitive(false));
            store.registrations.computeIfAbsent(msisdn, k -> new LinkedHashSet<>()).add(id(p));
            if (r.acc != null) r.acc.registered.add(id(p));
            return ok(true);
        });
        routes.put("ws_native_payment_logger", r -> {
            // A log entry only: nothing here marks content as purchased.
            store.logs.add(obj("payment", r.ex.getRequestURI().getRawQuery(), "body", r.body, "user", r.acc == null ? null : r.acc.name));
            return ok(true);
        });
        routes.put("insert_errorlog", r -> {
            store.logs.add(r.body == null ? JsonNull.INSTANCE : r.body);
            return ok(true);
        });
    }

    // ---- handlers ----

    private JsonObject main(Account a) {
        JsonObject d = new JsonObject();
        d.add("pageManager", store.data.get("pageManager"));
        JsonArray banners = store.data.getAsJsonArray("banners");
        d.addProperty("showBanner", banners.size() > 0);
        d.add("nativeBanners", banners);
        StringJoiner clubs = new StringJoiner(",");
        if (a != null) a.clubs.forEach(c -> clubs.add(c.toString()));
        d.addProperty("userClubIdList", clubs.toString());
        d.add("popularContents", store.views(slice(store.sort(store.catalogue(), "popularity"), 0, 10), a));
        d.add("updatedContents", store.views(slice(store.sort(store.catalogue(), "createdAt"), 0, 10), a));
        d.add("segmentContents", store.views(store.segmentPages(a), a));
        d.add("categoryList", obj("value", store.data.get("categories")));
        d.add("faqList", store.data.get("faq"));
        d.add("filteredClubList", store.data.get("clubs"));
        JsonArray withContent = new JsonArray();
        for (JsonElement c : store.data.getAsJsonArray("clubs")) {
            long clubId = c.getAsJsonObject().get("clubId").getAsLong();
            if (!store.where(store.catalogue(), p -> store.inClubs(p, Set.of(clubId))).isEmpty())
                withContent.add(c);
        }
        d.add("segmentWithContent", withContent);
        JsonArray purchased = store.views(store.myList(a, "purchased"), a);
        d.add("purchasedList", purchased);
        d.add("viewablePurchasedList", purchased);
        d.add("appointedList", store.views(store.myList(a, "appointed"), a));
        JsonArray registered = new JsonArray();
        if (a != null) a.registered.forEach(registered::add);
        d.add("registeredPageIdList", registered);
        d.addProperty("purchasableCount", store.where(store.catalogue(), p -> Store.price(p, false) != null).size());
        if (a != null) {
            JsonArray segments = new JsonArray();
            a.segments.forEach(segments::add);
            d.add("userSegmentIdList", segments);
        }
        return d;
    }

    private JsonObject highlights(Account a) {
        JsonArray collections = new JsonArray();
        for (JsonElement h : store.data.getAsJsonArray("highlights")) {
            JsonObject c = store.categoryBySlug(str(h.getAsJsonObject(), "slug"));
            List<JsonObject> content = store.where(store.sort(store.catalogue(), "popularity"), p -> store.catIds(p).contains(id(c)));
            collections.add(obj("id", id(c), "title", str(c, "title"), "slugName", str(c, "slug"), "slug", str(c, "slug"),
                    "imageUrl", str(c, "mainIconURL"), "viewAllUrl", "/kategoriler/" + str(c, "slug"), "status", "ACTIVE",
                    "channelTypes", Store.arr("NATIVE"), "contentList", store.views(slice(content, 0, 10), a)));
        }
        return obj("collectionList", collections, "topTen", store.views(slice(store.sort(store.catalogue(), "popularity"), 0, 10), a));
    }

    private JsonObject signIn(Req r) {
        Account a = store.account(r.s("token"));
        if (a == null) return fail(UNKNOWN_TOKEN, new JsonObject());
        if (r.sid != null) sessions.remove(r.sid);
        String sid = UUID.randomUUID().toString();
        sessions.put(sid, a);
        r.ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + sid + "; Path=/; HttpOnly");
        JsonObject user = a.user.deepCopy();
        user.addProperty("token", r.s("token").trim());
        user.addProperty("sessionId", sid);
        return ok(obj("user", user));
    }

    private String permissionKey(JsonObject o) {
        String msisdn = str(o, "msisdn"), device = str(o, "deviceId");
        return msisdn != null && !msisdn.isBlank() ? msisdn : device == null ? null : "device:" + device;
    }

    private JsonObject checkPermission(Req r) {
        String key = permissionKey(obj("msisdn", r.s("msisdn"), "deviceId", r.s("deviceId")));
        if (key == null) return fail(INVALID, null);
        Set<String> granted = store.grants.getOrDefault(key, Set.of());
        JsonObject perms = new JsonObject();
        for (String p : List.of("P3", "P15", "L200", "L201")) perms.addProperty(p, granted.contains(p));
        return ok(obj("showTEI", !key.startsWith("device:") && !granted.contains("L200"), "permissionData", perms));
    }

    private JsonObject writePermission(Req r) {
        JsonObject body = r.obj(), answer = new JsonObject();
        for (String set : List.of("guaPermission", "teiPermission")) {
            JsonObject s = body.has(set) && body.get(set).isJsonObject() ? body.getAsJsonObject(set) : null;
            String key = s == null ? null : permissionKey(s);
            answer.addProperty(set.substring(0, 3) + "Data", key != null);
            if (key == null || !s.has("permissionList") || !s.get("permissionList").isJsonArray()) continue;
            for (JsonElement p : s.getAsJsonArray("permissionList"))
                if (!p.isJsonNull()) store.grants.computeIfAbsent(key, k -> new HashSet<>()).add(p.getAsString());
        }
        boolean gua = answer.get("guaData").getAsBoolean();
        JsonObject o = envelope(gua, gua ? 0 : INVALID, answer);
        o.addProperty("guaData", gua);
        return o;
    }

    private JsonObject search(Req r) {
        JsonObject f = r.obj();
        List<JsonObject> all = store.filter(f, r.acc);
        List<JsonObject> academy = store.where(all, p -> !"EXTERNAL_SITE".equals(str(p, "courseType")));
        List<JsonObject> external = store.where(all, p -> "EXTERNAL_SITE".equals(str(p, "courseType")));
        long start = num(f, "start", 0), offset = num(f, "offset", 15);
        JsonObject d = obj("totalRecords", academy.size(), "totalDisplayRecords", external.size(),
                "akademiPageList", store.views(slice(academy, start, offset), r.acc),
                "disSitePageList", store.views(slice(external, start, offset), r.acc));
        if (academy.isEmpty() && str(f, "searchQuery") != null) d.addProperty("suggestion", store.suggestion(str(f, "searchQuery")));
        return ok(d);
    }

    private static long num(JsonObject o, String k, long dflt) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsLong() : dflt;
    }

    private JsonObject course(Req r) {
        JsonObject p = page(r, "courseId");
        if (p == null || isProgram(p)) return fail(NOT_FOUND, new JsonObject());
        Account a = r.acc;
        long programId = Math.max(0, r.lng("programId", 0));
        Attendee t = r.lng("courseAttendeeId", 0) > 0 ? store.ownAttendee(a, r.lng("courseAttendeeId", 0)) : null;
        if (t == null) t = store.find(a, id(p), programId);
        // a signed-in user who may open the course is enrolled on opening it, so reports by attendee id have their attendee
        if (t == null && a != null && programId == 0 && store.permitted(p, a) && "CONTENT_IS_ACCESSABLE".equals(store.purchaseStatus(p, a)))
            t = store.attendee(a, id(p), 0, true);
        JsonObject course = store.view(p, a, true, programId), d = new JsonObject();
        if (t != null) course.addProperty("attendeeId", t.id);
        if (t != null && "ASSIGNED".equals(t.assignType)) course.addProperty("assignedBy", text("assignedBy"));
        d.add("currentCourse", course);
        JsonObject price = Store.price(p, false);
        if (price != null) d.add("activePagePrice", price);
        d.add("orderedRelatedContent", store.views(related(p), a));
        String purchase = store.purchaseStatus(p, a);
        d.addProperty("contentPurchaseStatus", purchase);
        d.addProperty("isContentMustBePurchased", !"CONTENT_IS_ACCESSABLE".equals(purchase));
        d.addProperty("contentRemainingTrialUsage", 0);
        d.addProperty("contentTrialRegistered", false);
        if (p.has("examinationForm")) {
            JsonArray out = new JsonArray();
            for (Map.Entry<String, JsonElement> e : store.data.getAsJsonObject("quizAnswers").entrySet())
                for (JsonElement q : p.getAsJsonObject("examinationForm").getAsJsonArray("examQuestionList"))
                    if (id(q.getAsJsonObject()) == Long.parseLong(e.getKey())) out.add(obj("id", Long.parseLong(e.getKey()), "correctOptionIdList", e.getValue()));
            d.add("quizAnswers", obj("answerOutputVOList", out));
        }
        d.addProperty("interval", 30);
        d.addProperty("urlForSocialSharing", str(p, "urlForSocialSharing"));
        if (a != null) d.add("contentStatus", t != null ? store.courseStatus(a, p, t.programId) : store.courseStatus(a, p, programId));
        if (p.has("surveyRelatedPageId")) d.add("surveyRelatedPage", store.view(store.pages.get(p.get("surveyRelatedPageId").getAsLong()), a, false, 0));
        boolean permitted = store.permitted(p, a);
        d.addProperty("isContentPermitted", permitted);
        if (!permitted) d.addProperty("contentCompatibilityWarnings", text(a == null ? "guest" : "notPermitted"));
        if (p.has("htmlContent")) d.add("HtmlContent", p.get("htmlContent"));
        return ok(d);
    }

    private JsonObject program(Req r) {
        JsonObject p = page(r, "programId");
        if (!isProgram(p)) return fail(NOT_FOUND, new JsonObject());
        Account a = r.acc;
        long pid = id(p);
        JsonObject summary = store.view(p, a, true, 0), d = new JsonObject(), statusMap = new JsonObject();
        JsonArray courses = new JsonArray();
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (String k : List.of("videoCount", "quizCount", "eLearningCount", "pdfCount", "pptCount", "htmlCount", "audioCount")) counts.put(k, 0);
        for (long c : store.courseIds(p)) {
            JsonObject course = store.pages.get(c);
            courses.add(store.view(course, a, true, pid));
            if (a != null) statusMap.add(String.valueOf(c), store.courseStatus(a, course, pid));
            String count = Map.of("VIDEO", "videoCount", "LIVE_STREAM", "videoCount", "QUIZ", "quizCount", "ELEARNING", "eLearningCount",
                    "PDF", "pdfCount", "POWERPOINT", "pptCount", "HTML", "htmlCount", "AUDIO", "audioCount").get(str(course, "courseType"));
            if (count != null) counts.merge(count, 1, Integer::sum);
        }
        summary.add("courseList", courses);
        d.add("programSummary", summary);
        d.add("program", summary);
        JsonObject current = courses.get(0).getAsJsonObject();
        d.add("currentCourse", current);
        d.addProperty("videoId", str(current, "videoId"));
        Attendee own = r.lng("attendeeId", 0) > 0 ? store.ownAttendee(a, r.lng("attendeeId", 0)) : store.find(a, pid, 0);
        if (own != null) {
            d.addProperty("attendeeId", String.valueOf(own.id));
            d.addProperty("programAttendeeId", String.valueOf(own.id));
        }
        counts.forEach(d::addProperty);
        d.addProperty("interval", 30);
        d.add("orderedRelatedContent", store.views(related(p), a));
        d.add("certificateStatus", certificateStatus(a, p));
        d.addProperty("urlForSocialSharing", str(p, "urlForSocialSharing"));
        d.addProperty("isPublicAccess", bool(p, "publicContent"));
        d.add("courseStatusMap", statusMap);
        d.add("contentDocuments", new JsonArray());
        d.add("contentStatus", store.programStatus(a, p));
        String purchase = store.purchaseStatus(p, a);
        d.addProperty("contentPurchaseStatus", purchase);
        d.addProperty("isContentMustBePurchased", !"CONTENT_IS_ACCESSABLE".equals(purchase));
        boolean permitted = store.permitted(p, a);
        d.addProperty("isContentPermitted", permitted);
        if (!permitted) d.addProperty("contentCompatibilityWarnings", text(a == null ? "guest" : "notPermitted"));
        return ok(d);
    }

    private JsonObject certificateStatus(Account a, JsonObject program) {
        JsonObject template = program.getAsJsonObject("certificateTemplate"), price = Store.price(program, true);
        JsonObject cert = a == null ? null : certificate(a, "trainingId", String.valueOf(id(program)));
        boolean mustBuy = price != null && (a == null || !a.purchased.contains(id(program)));
        JsonObject s = obj("certificateExists", template != null, "registeredBefore", cert != null, "mustBePurchased", mustBuy,
                "certificateEnabled", template != null && a != null && COMPLETED.equals(store.status(a, program)),
                "contentPurchaseStatus", mustBuy ? "CONTENT_MUST_BE_PURCHASED" : "CONTENT_IS_ACCESSABLE", "programContinuous", false);
        if (template != null) s.add("certificateTemplate", obj("title", str(template, "title")));
        if (price != null) s.add("activePagePrice", price);
        if (cert != null) {
            s.addProperty("referenceNumber", str(cert, "referenceNumber"));
            s.addProperty("certificateLogId", str(cert, "id"));
            s.addProperty("publicUrl", str(cert, "publicUrl"));
        }
        return s;
    }

    private JsonObject certificate(Account a, String key, String value) {
        for (JsonObject c : a.certificates) if (Objects.equals(str(c, key), value)) return c;
        return null;
    }

    /** The certificate form's prefill for a completed programme: holder, training, completion date. */
    private JsonObject certificateForm(Req r) {
        JsonObject program = page(r, "programId");
        if (r.acc == null) return fail(NOT_SIGNED_IN, null);
        if (!isProgram(program) || !program.has("certificateTemplate")) return fail(NOT_FOUND, null);
        JsonObject status = certificateStatus(r.acc, program);
        if (!bool(status, "certificateEnabled") || bool(status, "mustBePurchased")) return fail(NOT_ALLOWED, null);
        String done = "";
        for (long c : store.courseIds(program)) {
            Attendee t = store.find(r.acc, c, id(program));
            if (t != null && t.completionDate != null && t.completionDate.compareTo(done) > 0) done = t.completionDate;
        }
        Attendee own = store.find(r.acc, id(program), 0);
        JsonObject cert = certificate(r.acc, "trainingId", String.valueOf(id(program)));
        return ok(obj("certificateId", cert == null ? null : str(cert, "id"), "certificateEdit", cert == null ? "true" : "false",
                "certificateShare", cert != null, "certificateTemplate", status.get("certificateTemplate"),
                "completeDate", done.substring(8, 10) + "." + done.substring(5, 7) + "." + done.substring(0, 4),
                "userName", str(r.acc.user, "fullName"), "userEmail", str(r.acc.user, "email"), "educationTitle", str(program, "title"),
                "programId", String.valueOf(id(program)), "programAttendeeId", own == null ? null : String.valueOf(own.id),
                "pageThumbnailImage", program.get("pageThumbnailImage")));
    }

    private JsonObject createCertificate(Req r) {
        JsonObject f = r.obj();
        if (r.acc == null) return fail(NOT_SIGNED_IN, new JsonObject());
        JsonObject program = store.pages.get(num(f, "courseId", -1));
        if (!isProgram(program) || !program.has("certificateTemplate")) return fail(NOT_FOUND, new JsonObject());
        JsonObject status = certificateStatus(r.acc, program), template = program.getAsJsonObject("certificateTemplate");
        if (!bool(status, "certificateEnabled") || bool(status, "mustBePurchased")) return fail(NOT_ALLOWED, new JsonObject());
        for (String k : List.of("name", "email", "edu", "complete"))
            if (str(f, k) == null || str(f, k).isBlank()) return fail(INVALID, new JsonObject());
        JsonObject cert = certificate(r.acc, "trainingId", String.valueOf(id(program)));
        if (cert == null) {
            long id = store.nextId();
            String ref = "AK-" + id, date = new SimpleDateFormat("dd.MM.yyyy").format(new Date());
            String img = "https://img.learning.example/certificates/" + ref;
            cert = obj("id", String.valueOf(id), "certifateId", String.valueOf(id), "referenceNumber", ref, "title", str(program, "title"),
                    "trainingId", String.valueOf(id(program)), "certificateName", str(template, "title"), "entityType", "PROGRAM",
                    "certificateCreateDate", Store.now(), "certificateCreateDateString", date, "categoryName", str(program, "categoryName"),
                    "mobileUrl", "https://m.learning.example/sertifika/" + ref, "publicUrl", "https://www.learning.example/sertifika/" + ref,
                    "mobileSlugWithId", "sertifika/" + ref, "thumbnailImage", obj("url", img + "-thumb.png"), "mainImage", obj("url", img + ".png"),
                    "pagePriceList", program.get("pagePriceList"));
            r.acc.certificates.add(cert);
        }
        cert.addProperty("trainingName", str(f, "edu"));
        cert.addProperty("summaryDescription", str(f, "name") + ", " + str(f, "edu") + " eğitimini " + str(f, "complete") + " tarihinde tamamladı.");
        cert.addProperty("holderName", str(f, "name"));
        cert.addProperty("holderEmail", str(f, "email"));
        return ok(obj("certificateMainImage", obj("url", str(template, "imageUrl")), "certificateLog", cert));
    }

    private JsonObject bulkTrackList(Req r) {
        if (r.acc == null) return fail(NOT_SIGNED_IN, null);
        JsonArray out = new JsonArray();
        for (String k : List.of("pagesToAdd", "pagesToDelete")) {
            if (!r.obj().has(k) || !r.obj().get(k).isJsonArray()) continue;
            for (JsonElement e : r.obj().getAsJsonArray(k)) {
                long id = num(e.getAsJsonObject(), "courseId", -1);
                boolean known = store.pages.containsKey(id);
                if (known && k.equals("pagesToAdd")) r.acc.trackList.add(id);
                if (known && k.equals("pagesToDelete")) r.acc.trackList.remove(id);
                out.add(logItem(known, new JsonPrimitive(known)));
            }
        }
        return out.size() == 0 ? fail(INVALID, out) : ok(out);
    }

    /** The signed-in user's attendee for a launch/visit (attendeeId, else course in programme or alone); started. */
    private Attendee visit(Req r) {
        if (r.acc == null) return null;
        Attendee t = store.ownAttendee(r.acc, r.lng("attendeeId", -1));
        JsonObject program = r.flag("isProgram") ? page(r, "programId") : null;
        if (t == null) t = store.attendee(r.acc, r.lng("courseId", -1), isProgram(program) ? id(program) : 0, true);
        store.start(t);
        return t;
    }

    private JsonObject watched(Attendee t, Req r) {
        boolean done = store.progress(t, r.lng("duration", 0), r.lng("lastPosition", 0));
        return t == null && r.acc != null ? fail(NOT_FOUND, obj("operationResult", false))
                : ok(obj("operationResult", done, "preconditionedCoursesMap", new JsonObject()));
    }

    private JsonObject setPdfPage(Req r) {
        if (r.acc == null) return fail(NOT_SIGNED_IN, null);
        JsonObject p = page(r, "courseId");
        Attendee t = r.lng("attendeeId", 0) > 0 ? store.ownAttendee(r.acc, r.lng("attendeeId", 0))
                : p == null ? null : store.attendee(r.acc, id(p), Math.max(0, r.lng("programId", 0)), true);
        if (t == null) return fail(NOT_FOUND, null);
        JsonObject course = store.pages.get(t.pageId);
        int pages = course.has("fileContentImageList") ? course.getAsJsonArray("fileContentImageList").size() : 1;
        store.start(t);
        t.lastPosition = (int) Math.max(1, Math.min(pages, r.lng("lastPosition", 1)));
        if (t.lastPosition >= pages) store.complete(t);
        JsonObject o = ok(obj("lastPosition", t.lastPosition, "courseCompleteStatus", t.status));
        o.addProperty("courseStatus", t.status);
        return o;
    }

    private JsonObject startQuiz(Attendee t) {
        if (!store.preconditionsMet(t.acc, store.pages.get(t.pageId))) return fail(NOT_ALLOWED, logItem(false, null));
        store.start(t);
        Attempt at = new Attempt();
        at.id = store.nextId();
        at.acc = t.acc;
        at.courseId = t.pageId;
        at.programId = t.programId;
        store.attempts.put(at.id, at);
        return ok(logItem(true, new JsonPrimitive(at.id)));
    }

    private JsonObject answerQuestion(Req r) {
        JsonObject b = r.obj();
        Attempt at = store.attempts.get(num(b, "attemptId", num(b, "trainingAttendeId", -1)));
        if (at == null || at.acc != r.acc) return fail(NOT_FOUND, logItem(false, null));
        long questionId = num(b, "questionId", -1);
        for (JsonElement q : store.pages.get(at.courseId).getAsJsonObject("examinationForm").getAsJsonArray("examQuestionList"))
            if (id(q.getAsJsonObject()) == questionId) {
                Set<Long> options = new HashSet<>();
                Store.longs(b, "optionList", options);
                at.answers.put(questionId, options);
                return ok(logItem(true, obj("questionId", questionId, "correct", options.equals(correct(questionId)))));
            }
        return fail(NOT_FOUND, logItem(false, null));
    }

    private Set<Long> correct(long questionId) {
        Set<Long> ids = new HashSet<>();
        JsonElement e = store.data.getAsJsonObject("quizAnswers").get(String.valueOf(questionId));
        if (e != null) for (JsonElement o : e.getAsJsonArray()) ids.add(o.getAsLong());
        return ids;
    }

    /** Scores answers against the stored correct options; a question counts when exactly its correct options are chosen. */
    private JsonObject score(JsonObject form, Map<Long, Set<Long>> answers) {
        JsonArray questions = form.getAsJsonArray("examQuestionList");
        int right = 0;
        for (JsonElement q : questions) {
            long id = id(q.getAsJsonObject());
            if (answers.containsKey(id) && answers.get(id).equals(correct(id))) right++;
        }
        double percent = questions.size() == 0 ? 0 : right * 100.0 / questions.size();
        boolean passed = !form.has("successPoint") || form.get("successPoint").isJsonNull() || percent >= form.get("successPoint").getAsDouble();
        return obj("completePercentage", percent, "countCorrect", right, "countTotal", questions.size(), "passed", passed);
    }

    private JsonObject completeSurvey(Req r) {
        JsonObject b = r.obj();
        if (r.acc == null) return fail(NOT_SIGNED_IN, new JsonPrimitive(false));
        JsonObject course = store.pages.get(num(b, "courseId", -1));
        if (course == null || !course.has("surveyform")) return fail(NOT_FOUND, new JsonPrimitive(false));
        JsonObject form = course.getAsJsonObject("surveyform");
        Map<Long, Set<Long>> options = new HashMap<>();
        for (JsonElement q : form.getAsJsonArray("formQuestions")) {
            JsonObject question = q.getAsJsonObject().getAsJsonObject("question");
            Set<Long> ids = new HashSet<>();
            for (JsonElement o : question.getAsJsonArray("questionOptions")) ids.add(id(o.getAsJsonObject()));
            options.put(id(question), ids);
        }
        Set<Long> answered = new HashSet<>();
        if (b.has("answers") && b.get("answers").isJsonArray())
            for (JsonElement e : b.getAsJsonArray("answers")) {
                JsonObject a = e.getAsJsonObject();
                List<Long> chosen = new ArrayList<>();
                Store.longs(a, "optionIdList", chosen);
                long q = num(a, "questionId", -1);
                if (!options.containsKey(q) || chosen.size() != 1 || !options.get(q).contains(chosen.get(0))) return ok(false);
                answered.add(q);
            }
        if (answered.isEmpty() || !bool(form, "allowEmpty") && answered.size() < options.size()) return ok(false);
        Attendee t = store.ownAttendee(r.acc, num(b, "attendeeId", -1));
        if (t == null || t.pageId != id(course)) t = store.attendee(r.acc, id(course), 0, true);
        store.complete(t);
        store.logs.add(obj("survey", id(course), "attendeeId", t.id, "answers", b.get("answers")));
        return ok(true);
    }
}
