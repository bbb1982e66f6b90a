/* Part of the stand-in server (see Server): the object store (Aliyun OSS) that the publish screen
 * uploads to. With the endpoint pointed at this server (an address, with the Host the app gives for
 * it, or a name that is not OSS's own) the SDK takes it for the bucket's own domain and sends the
 * object key as the path.
 * - PUT /{key}: keeps the body as the object, when the request carries a set of upload credentials
 *   that VideoApi issued (header Authorization "OSS {accessKeyId}:{signature}" and that set's
 *   x-oss-security-token); else HTTP 403 with an OSS error (XML). Answers 200 with the ETag (the
 *   body's MD5).
 * - GET /{key}: serves a kept object back (a path that no route and no object has: HTTP 404).
 * video/diy_video.json takes the key of a kept object (as the app sends picUrl and videoUrl) as
 * that object's address on this server (urlOf). */
package server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

final class OssApi {

    private OssApi() {
    }

    /** The area's state: key -> the object's bytes. */
    static final class Objects {
        final Map<String, byte[]> byKey = new LinkedHashMap<>();
    }

    /** Answers a PUT, or a GET of a kept object; returns false for any other request, which the routes then answer. */
    static boolean serve(Server server, HttpExchange exchange, byte[] body) throws IOException {
        State state = server.state();
        // the key is the whole path (the SDK sends "//key" to an address, which Front sends as "/key")
        String path = exchange.getRequestURI().getRawSchemeSpecificPart();
        if (path.indexOf('?') >= 0) {
            path = path.substring(0, path.indexOf('?'));
        }
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        path = URI.create("/" + path).getPath().substring(1);
        String method = exchange.getRequestMethod();
        if ("GET".equals(method)) {
            byte[] object;
            synchronized (state) {
                object = state.area(Objects.class).byKey.get(path);
            }
            if (object == null) {
                return false;
            }
            answer(exchange, 200, "application/octet-stream", object);
            return true;
        }
        if (!"PUT".equals(method)) {
            return false;
        }
        if (path.isEmpty()) {
            error(exchange, 400, "InvalidObjectName", "no key");
            return true;
        }
        synchronized (state) {
            String refused = refusal(state, exchange);
            if (refused != null) {
                error(exchange, 403, "AccessDenied", refused);
                return true;
            }
            state.area(Objects.class).byKey.put(path, body);
        }
        try {
            exchange.getResponseHeaders().set("ETag", "\"" + hex(MessageDigest.getInstance("MD5").digest(body)) + "\"");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        answer(exchange, 200, "application/xml", new byte[0]);
        return true;
    }

    /** The address on this server of the kept object with this key, else value as it is. */
    static String urlOf(Server server, String value) {
        return server.state().area(Objects.class).byKey.containsKey(value) ? server.url() + value : value;
    }

    /** Why the PUT is refused (no credentials, unknown ones, a wrong token), or null. */
    private static String refusal(State state, HttpExchange exchange) {
        String authorization = header(exchange, "Authorization");
        if (!authorization.startsWith("OSS ") || authorization.indexOf(':') < 0) {
            return "not signed";
        }
        // Only the accessKeyId and the security token are checked here, and the signature after
        // the colon is never verified, unlike OSS, which recomputes the signature from the request
        // and refuses a mismatch with SignatureDoesNotMatch.
        String keyId = authorization.substring(4, authorization.lastIndexOf(':'));
        JsonObject credential = VideoApi.store(state).credentials.get(keyId);
        if (credential == null) {
            return "unknown accessKeyId " + keyId;
        }
        if (!credential.get("securityToken").getAsString().equals(header(exchange, "x-oss-security-token"))) {
            return "wrong security token";
        }
        return null;
    }

    private static String header(HttpExchange exchange, String name) {
        String value = exchange.getRequestHeaders().getFirst(name);
        return value == null ? "" : value;
    }

    private static void error(HttpExchange exchange, int status, String code, String message) throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>" + message
                + "</Message><RequestId>0</RequestId><HostId>" + header(exchange, "Host") + "</HostId></Error>";
        answer(exchange, status, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
    }

    private static void answer(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        // The request id is always "0" in this stub, in this header and in the error XML, unlike
        // OSS, which gives every request its own id.
        exchange.getResponseHeaders().set("x-oss-request-id", "0");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) {
            out.append(String.format("%02X", b));
        }
        return out.toString();
    }
}
