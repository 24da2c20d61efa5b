/*
 * Starts one server on a free port, with the users data file and the two services mounted under U
 * and P, and checks each route with real HTTP calls. Console output is copied into a buffer so
 * tests can search what the server prints. Answers are compared as "status body" text, so JSON key
 * order matters. All tests share this server and its in-memory preferences, so each preferences
 * test uses its own set names.
 */
package com.pelmerio.services.social.rest;

import com.pelmerio.platform.PelmerioServer;
import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Each job through the real server, started as the README starts it.
 */
class SocialRestTest {

    /**
     * DATA is a relative path, so the tests must run from the project root. U and P keep a
     * trailing slash for building request paths.
     */
    static final String DATA = "stubs/data/users.json", U = "/.pelmerio-social/users/", P = "/.pelmerio-social/preferences/";
    /**
     * Expected as exact text, so the key order must match what the server emits, and no content or
     * contentUrl keys may appear.
     */
    static final String ANN = "{\"dn\":\"cn=ann,o=demo\",\"loginid\":\"ann\",\"cn\":\"Ann Lee\",\"mail\":\"ann@demo.example\"}";
    static final String BOB = "{\"dn\":\"cn=bob,o=demo\",\"loginid\":\"bob\",\"cn\":\"Bob Stone\",\"mail\":\"bob@demo.example\"}";
    /**
     * Collects everything printed since start and is never cleared, so checks on it only ask
     * whether a line appears.
     */
    static final ByteArrayOutputStream out = new ByteArrayOutputStream();
    static HttpServer server;
    /**
     * Swapped temporarily by preferencesNotLimitedToCurrentUser to reach a second server.
     */
    static String base;

    @BeforeAll
    static void start() throws Exception {
        PrintStream console = System.out;
        // Each byte goes to both the real console and out; autoflush is on. This must happen
        // before the server starts, or its start-up lines are missed.
        System.setOut(new PrintStream(new OutputStream() {
            public synchronized void write(int b) {
                console.write(b);
                out.write(b);
            }
        }, true));
        // Port 0 lets the system pick a free port, read back on the next line. The factories get
        // the prefixes without the final slash: "/.pelmerio-social/users/" becomes
        // "/.pelmerio-social/users".
        server = PelmerioServer.start(0, DATA, new UserRestFactory(U.substring(0, U.length()-1)), new PreferencesRestFactory(P.substring(0, P.length()-1)));
        base = "http://127.0.0.1:"+server.getAddress().getPort();
    }

    @AfterAll
    static void stop() {
        server.stop(0);
    }

    /**
     * A null body sends no content. A login becomes Basic auth with the fixed password "pw", so
     * "ann" sends the Base64 of "ann:pw". NEVER lets a test see a 301 itself, while NORMAL follows
     * it.
     */
    static HttpResponse<byte[]> call(String method, String path, String login, String body, HttpClient.Redirect redirect) throws Exception {
        HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(base+path)).method(method, body==null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
        if(login!=null) {
            b.header("Authorization", "Basic "+Base64.getEncoder().encodeToString((login+":pw").getBytes()));
        }
        return HttpClient.newBuilder().followRedirects(redirect).build().send(b.build(), HttpResponse.BodyHandlers.ofByteArray());
    }

    /** The status and the body of the answer, as "200 {...}". */
    static String send(String method, String path, String login, String body) throws Exception {
        HttpResponse<byte[]> r = call(method, path, login, body, HttpClient.Redirect.NEVER);
        return r.statusCode()+" "+new String(r.body());
    }

    static String get(String path) throws Exception {
        return send("GET", path, null, null);
    }

    /**
     * Compares the raw bytes and the Content-Type header of a successful answer.
     */
    static void assertBinary(HttpResponse<byte[]> r, String contentType, byte[] content) {
        assertEquals(200, r.statusCode());
        assertEquals(contentType, r.headers().firstValue("Content-Type").orElse(null));
        assertArrayEquals(content, r.body());
    }

    /**
     * The same classpath resource that the anonymous user's photo is read from.
     */
    static byte[] anonymousPhoto() throws Exception {
        return SocialRestTest.class.getResourceAsStream("/anonymous-photo.png").readAllBytes();
    }

    // Build and start

    @Test
    void informationAndUnsupportedMethod() throws Exception {
        // The bare prefix of each service answers with its description, and other methods there
        // are refused.
        assertEquals("200 {\"description\":\"Pelmerio User service\"}", get(U));
        assertEquals("200 {\"description\":\"Pelmerio Preferences service\"}", get(P));
        assertEquals("405 {\"message\":\"Unsupported method POST\"}", send("POST", U, null, "{}"));
        assertTrue(send("POST", P, null, "{}").startsWith("405 "));
    }

    @Test
    void staticResources() throws Exception {
        // Files under images/ come from the classpath. An unknown name and a path too deep for any
        // route both give 404.
        assertBinary(call("GET", U+"images/anonymous-photo.png", null, null, HttpClient.Redirect.NEVER), "image/png", anonymousPhoto());
        assertEquals("404 {\"message\":\"Cannot find static user resource other.png\"}", get(U+"images/other.png"));
        assertTrue(get(U+"users/a/b/c/d").startsWith("404 "));
    }

    @Test
    void startPrintsServiceDescriptions() {
        // Start-up prints one line per API group with its OpenAPI file; d doubles as the failure
        // message.
        for(String d : new String[] {"users-misc: Users - Miscellaneous (/openapi/Users_Misc.json)", "users-query: Users - Query (/openapi/Users_Query.json)",
                "users-access: Users - Access (/openapi/Users_User Access.json)", "preferences: Preferences (/openapi/Preferences_Access Preferences.json)"}) {
            assertTrue(out.toString().contains(d), d);
        }
    }

    @Test
    void requestLineHasProfilerKey() throws Exception {
        get(U+"users/cn=x/content/photo?redirect=false");
        get(U+"user/ann");
        // The log line shows the route pattern with ids replaced by *. The unknown user's photo
        // still gives 200 (the anonymous photo), while "user/ann" gives 404 because "ann" is not a
        // DN without loginid.
        assertTrue(out.toString().contains("GET users/*/content/photo 200 "));
        assertTrue(out.toString().contains("GET user/* 404 "));
    }

    // Users

    @Test
    void signIn() throws Exception {
        // No Authorization header means the anonymous user; an unknown login is refused with 401.
        assertEquals("200 {\"dn\":\"anonymous\"}", get(U+"user"));
        assertEquals("200 "+ANN, send("GET", U+"user", "ann", null));
        assertEquals("401 {\"message\":\"Unknown user zed\"}", send("GET", U+"user", "zed", null));
    }

    @Test
    void userById() throws Exception {
        // Both users/ and user/ address one user. DN matching ignores case, and "@me" needs a
        // login.
        assertEquals("200 "+BOB, get(U+"users/cn=bob,o=demo"));
        assertEquals("200 "+BOB, get(U+"user/CN=BOB,O=DEMO"));
        assertEquals("200 "+BOB, get(U+"user/bob?loginid=true"));
        assertEquals("200 "+ANN, send("GET", U+"users/@me", "ann", null));
        assertEquals("404 {\"message\":\"Cannot find user with id cn=nobody\"}", get(U+"users/cn=nobody"));
    }

    @Test
    void usersByIds() throws Exception {
        // The answer keeps the order of the ids, with null for the unknown one.
        assertEquals("200 ["+ANN+","+BOB+",null]", send("POST", U+"users", "ann", "[\"@me\",\"cn=bob,o=demo\",\"cn=nobody\"]"));
        assertTrue(get(U+"users").startsWith("405 "));
    }

    @Test
    void contentBytesWithCacheHeader() throws Exception {
        // Bytes come from the data folder with an Expires header; redirect=false forces bytes even
        // for a photo.
        HttpResponse<byte[]> r = call("GET", U+"users/cn=ann,o=demo/content/payload", null, null, HttpClient.Redirect.NEVER);
        assertBinary(r, "application/json", Files.readAllBytes(Path.of("stubs/data/ann.json")));
        assertTrue(r.headers().firstValue("Expires").isPresent());
        r = call("GET", U+"user/cn=ann,o=demo/content/photo?redirect=false", null, null, HttpClient.Redirect.NEVER);
        assertBinary(r, "image/png", Files.readAllBytes(Path.of("stubs/data/ann.png")));
        assertTrue(r.headers().firstValue("Expires").isPresent());
    }

    @Test
    void contentRedirectRules() throws Exception {
        // Bob's photo is served by URL, so a 301 points to it. Ann's payload has no URL in
        // provider demo, so bytes come back despite redirect=true, while provider=other finds
        // nothing.
        HttpResponse<byte[]> r = call("GET", U+"users/cn=bob,o=demo/content/photo", null, null, HttpClient.Redirect.NEVER);
        assertEquals(301, r.statusCode());
        assertEquals("http://photos.demo.example/bob.png", r.headers().firstValue("Location").orElse(null));
        r = call("GET", U+"users/cn=ann,o=demo/content/payload?redirect=true&provider=demo", null, null, HttpClient.Redirect.NEVER);
        assertBinary(r, "application/json", Files.readAllBytes(Path.of("stubs/data/ann.json")));
        assertTrue(get(U+"users/cn=ann,o=demo/content/photo?redirect=false").startsWith("200 "));
        assertTrue(get(U+"users/cn=ann,o=demo/content/photo?redirect=false&provider=other").startsWith("404 "));
    }

    @Test
    void contentOfUnknownUser() throws Exception {
        // An unknown user still gets the anonymous photo, by 301 unless redirect=false; following
        // that redirect ends on the same bytes. The payload has no such fallback and gives 404.
        assertBinary(call("GET", U+"users/cn=nobody/content/photo?redirect=false", null, null, HttpClient.Redirect.NEVER), "image/png", anonymousPhoto());
        assertEquals("404 {\"message\":\"Cannot find user with id cn=nobody\"}", get(U+"users/cn=nobody/content/payload"));
        assertEquals(301, call("GET", U+"users/cn=nobody/content/photo", null, null, HttpClient.Redirect.NEVER).statusCode());
        assertBinary(call("GET", U+"users/cn=nobody/content/photo", null, null, HttpClient.Redirect.NORMAL), "image/png", anonymousPhoto());
    }

    @Test
    void query() throws Exception {
        // query matches any attribute value containing the text, ignoring case. "DEMO" matches
        // both users, and skip=1 leaves Bob. limit=1 with no text keeps the first user.
        assertEquals("200 ["+ANN+"]", get(U+"query?query=ann"));
        assertEquals("200 [{\"cn\":\"Bob Stone\"}]", get(U+"query?query=DEMO&attributes=cn&skip=1"));
        assertEquals("200 [{\"dn\":\"cn=ann,o=demo\"}]", get(U+"query?limit=1&attributes=dn"));
        assertEquals("200 [{\"mail\":\"bob@demo.example\"}]", get(U+"query?provider=demo&query=bob&attributes=mail"));
        assertEquals("400 {\"message\":\"Provider nope does not exist\"}", get(U+"query?provider=nope"));
        assertTrue(get(U+"query?options=notjson").startsWith("500 "));
    }

    @Test
    void typeAhead() throws Exception {
        assertEquals("200 [{\"cn\":\"Bob Stone\"}]", get(U+"typeahead?query=b&attributes=cn"));
        assertEquals("200 []", get(U+"typeahead?query=demo"));
        assertEquals("400 {\"message\":\"Provider nope does not exist\"}", get(U+"typeahead?provider=nope"));
        assertTrue(get(U+"typeahead?options=notjson").startsWith("500 "));
    }

    // Preferences

    @Test
    void preferencesSetMergeAndDelete() throws Exception {
        // Each POST merges its keys into the saved set and answers {}. Non-JSON content gives 400,
        // PUT is refused, and DELETE empties the set.
        assertEquals("200 {}", send("GET", P+"life", "ann", null));
        assertEquals("200 {}", send("POST", P+"life", "ann", "{\"a\":1}"));
        assertEquals("200 {}", send("POST", P+"life", "ann", "{\"b\":\"x\"}"));
        assertEquals("200 {\"a\":1,\"b\":\"x\"}", send("GET", P+"life", "ann", null));
        assertTrue(send("POST", P+"life", "ann", "nope").startsWith("400 "));
        assertTrue(send("PUT", P+"life", "ann", "{}").startsWith("405 "));
        assertEquals("200 {}", send("DELETE", P+"life", "ann", null));
        assertEquals("200 {}", send("GET", P+"life", "ann", null));
    }

    @Test
    void preferencesKeptPerUserAndName() throws Exception {
        // Sets are kept apart by user, including anonymous, and by name.
        send("POST", P+"iso", "ann", "{\"x\":1}");
        assertEquals("200 {}", send("GET", P+"iso", "bob", null));
        assertEquals("200 {}", get(P+"iso"));
        assertEquals("200 {}", send("GET", P+"iso2", "ann", null));
    }

    @Test
    void preferencesOfUserPath() throws Exception {
        // A path DN matching the current user in any case, and "@me", reach the same set as the
        // short form P+"path". Another user's DN gives 403.
        assertEquals("200 {}", send("POST", P+"users/CN=ANN,O=DEMO/preferences/path", "ann", "{\"k\":1}"));
        assertEquals("200 {\"k\":1}", send("GET", P+"users/@me/preferences/path", "ann", null));
        assertEquals("200 {}", send("DELETE", P+"users/@me/preferences/path", "ann", null));
        assertEquals("200 {}", send("GET", P+"path", "ann", null));
        assertEquals("403 {\"message\":\"Preferences access is limited to the current user\"}", send("GET", P+"users/cn=bob,o=demo/preferences/path", "ann", null));
    }

    @Test
    void preferencesNotLimitedToCurrentUser() throws Exception {
        // The false argument lifts the current-user limit on this separate server. base is
        // restored in finally so the other tests still reach the main server.
        HttpServer open = PelmerioServer.start(0, DATA, new PreferencesRestFactory("/open", false));
        String main = base;
        try {
            base = "http://127.0.0.1:"+open.getAddress().getPort();
            assertEquals("200 {}", send("POST", "/open/users/cn=bob,o=demo/preferences/shared", "ann", "{\"v\":1}"));
            assertEquals("200 {\"v\":1}", send("GET", "/open/shared", "bob", null));
        } finally {
            base = main;
            open.stop(0);
        }
    }
}
