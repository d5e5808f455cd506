/*
 * Checks that error, request and bid reports return to the caller before any server answer. A
 * ServerSocket bound to HttpUrl.BASE's host and port accepts connections but reads nothing until
 * all three calls have returned; then each request is read, answered 200, and its JSON body
 * checked against the arguments. Bodies are keyed by posId, so the order in which the background
 * posts arrive does not matter.
 */
package com.jaldavan.sdk.core.api;

import android.content.Context;

import com.jaldavan.sdk.ad.data.IBasePlatformPosInfo;
import com.jaldavan.sdk.core.config.PosInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Error, request and bid reports are posted in the background: the caller never waits for the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    @Test
    public void reportsArePostedWithoutBlockingTheCaller() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The socket must listen where the report calls send, so host and port come from the base
        // URL.
        URI base = URI.create(HttpUrl.BASE);
        // Takes connections; answers only after the calls return.
        try (ServerSocket server = new ServerSocket(base.getPort(), 50, InetAddress.getByName(base.getHost()))) {
            // A one-entry config gives the platform position whose id 7, platform id and ecpm 2.5
            // the request report must carry.
            IBasePlatformPosInfo info = new PosInfo(new JSONObject("{\"platformPositions\":"
                    + "[{\"id\":7,\"platform\":\"csj\",\"platformPosId\":\"csj_p\",\"ecpm\":2.5}]}"))
                    .getPlatformPosInfoList().get(0);
            List<ReportBidEvent> events = new ArrayList<>();
            events.add(new ReportBidEvent("bid", "csj_p", 2.5));

            long start = System.nanoTime();
            ErrorReportApi.reportErrorQuick(app, "load", 3, "no fill", "bqt", "pos_e", "bqt_e", null);
            AdRequestReportApi.reportQuick(app, "request", "pos_r", "reward", info);
            ReportBidApi.report(events, "pos_b", "g_b", "scene");
            // Clearing the caller's list at once checks that the posted bid body still carries its
            // event.
            events.clear();
            // Any one post made on the caller's thread would wait out its 10 s read timeout.
            assertTrue(System.nanoTime() - start < 9_000_000_000L);

            Map<String, JSONObject> received = new HashMap<>();
            // Each accept waits at most 10 s, so a post that never comes ends the test with a
            // timeout instead of a hang.
            server.setSoTimeout(10000);
            // Runs until three distinct posIds are held; a repeat of one posId just overwrites.
            while (received.size() < 3) {
                try (Socket socket = server.accept()) {
                    JSONObject body = readRequest(socket);
                    // Other SDK requests are read and answered too, but only bodies whose posId
                    // starts with "pos_" are kept.
                    if (body.optString("posId").startsWith("pos_")) {
                        received.put(body.getString("posId"), body);
                    }
                }
            }
            assertEquals("/report/error 3 bqt_e", summary(received.get("pos_e"), "code", "platformPosId"));
            assertEquals("/report/request csj_p 7 2.5", summary(received.get("pos_r"), "ch", "id", "ecpm"));
            JSONObject bid = received.get("pos_b");
            assertEquals("/report/bid g_b", summary(bid, "groupId"));
            assertEquals("csj_p", bid.getJSONArray("events").getJSONObject(0).getString("entityId"));
        }
    }

    /**
     * The path, then each key's value separated by spaces; a missing key prints as null.
     */
    private static String summary(JSONObject body, String... keys) {
        StringBuilder text = new StringBuilder(body.optString("path"));
        for (String key : keys) {
            text.append(' ').append(body.opt(key));
        }
        return text.toString();
    }

    /** Reads one request, answers 200, and gives its JSON body with "path" added. */
    private static JSONObject readRequest(Socket socket) throws Exception {
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
        // Request line "METHOD path VERSION": index 0 is the method, 1 the path.
        String[] requestLine = in.readLine().split(" ");
        int length = 0;
        // Headers end at the first empty line; the length header is matched in any letter case.
        for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
            if (line.toLowerCase().startsWith("content-length:")) {
                // 15 is the length of "content-length:".
                length = Integer.parseInt(line.substring(15).trim());
            }
        }
        char[] body = new char[length];
        int read = 0;
        while (read < length) {
            // A read can return fewer chars than asked, so it loops until the body is full.
            read += in.read(body, read, length - read);
        }
        // An empty 200 with Connection: close lets the client finish the post and drop the socket.
        socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes());
        // A request without a POST body still gets an object, so its path is recorded.
        JSONObject json = "POST".equals(requestLine[0]) ? new JSONObject(new String(body)) : new JSONObject();
        return json.put("path", requestLine[1]);
    }
}
