/*
 * Stand-in server handlers for the analytics collector (TalkingData): not the real service; see StandInServer.
 * POST /g/d?crc=<hex CRC32 of the body>: a gzip-compressed JSON array of events; the collector checks the CRC
 * (400 if it does not match), decompresses the body and keeps its events. GET /g/d answers with every event kept,
 * as one JSON array.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.GZIPInputStream;

final class AnalyticsHandlers {

    /** Each upload's events, the array's content without its brackets. */
    private static final List<String> uploads = new ArrayList<>();

    private AnalyticsHandlers() {
    }

    static void install(StandInServer server) {
        server.handle("/g/d", AnalyticsHandlers::collect);
    }

    private static void collect(HttpExchange exchange) throws IOException {
        if ("GET".equals(exchange.getRequestMethod())) {
            synchronized (uploads) {
                StandInServer.json(exchange, "[" + String.join(",", uploads) + "]");
            }
            return;
        }
        byte[] body = StandInServer.body(exchange);
        CRC32 crc = new CRC32();
        crc.update(body);
        String expected = StandInServer.params(exchange).get("crc");
        if (!Long.toHexString(crc.getValue()).equals(expected)) {
            StandInServer.reply(exchange, 400, "text/plain", ("bad crc: " + expected).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String events;
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(body))) {
            events = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        }
        if (!events.startsWith("[") || !events.endsWith("]")) {
            StandInServer.reply(exchange, 400, "text/plain", "not a JSON array".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String content = events.substring(1, events.length() - 1).trim();
        if (!content.isEmpty()) {
            synchronized (uploads) {
                uploads.add(content);
            }
        }
        StandInServer.json(exchange, "{\"status\":\"ok\"}");
    }
}
