// Part of the backend stand-in (see LbtServer): one request as the stand-in received it, with the
// query, form, JSON-body and multipart values the app sent, read case-insensitively by name.
package com.telvorix.lbt.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.RecordedRequest;

public class Req {

    /** One multipart part: its file name (null for a plain field), content type and bytes. */
    public static class Part {
        public final String filename, contentType;
        public final byte[] data;

        Part(String filename, String contentType, byte[] data) {
            this.filename = filename;
            this.contentType = contentType;
            this.data = data;
        }

        public String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    public final String method;
    /** Path without the leading "/" and "lbt-client-server/", e.g. "interface/teacher/user/checkLoginTeacher.do". */
    public final String route;
    /** Query parameters and form fields together. */
    public final Map<String, String> params = new LinkedHashMap<>();
    public final Map<String, Part> parts = new LinkedHashMap<>();
    public final String body;
    /** The body when it is a JSON object (a Retrofit @Body), else null. */
    public final JsonObject json;
    public final String token;

    Req(RecordedRequest rr) {
        method = rr.getMethod();
        route = routeOf(rr.getPath());
        token = rr.getHeader("token");
        HttpUrl url = rr.getRequestUrl();
        if (url != null) {
            for (String name : url.queryParameterNames()) {
                params.put(name, url.queryParameter(name));
            }
        }
        String type = rr.getHeader("Content-Type");
        byte[] bytes = rr.getBody().readByteArray();
        body = new String(bytes, StandardCharsets.UTF_8);
        JsonObject parsed = null;
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            for (String pair : body.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        } else if (type != null && type.startsWith("multipart/")) {
            parseMultipart(bytes, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        } else if (body.trim().startsWith("{")) {
            try {
                parsed = JsonParser.parseString(body).getAsJsonObject();
            } catch (RuntimeException ignored) {
            }
        }
        json = parsed;
    }

    /** "/lbt-client-server//a/b.do?x" and "a/b.do" both give "a/b.do". */
    public static String routeOf(String path) {
        String p = path;
        int q = p.indexOf('?');
        if (q >= 0) p = p.substring(0, q);
        p = p.replaceAll("/+", "/");
        if (p.startsWith("/")) p = p.substring(1);
        if (p.startsWith("lbt-client-server/")) p = p.substring("lbt-client-server/".length());
        return p;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    // The body is read as ISO-8859-1 so that each byte stays one char and file bytes survive the split.
    private void parseMultipart(byte[] bytes, String boundary) {
        String all = new String(bytes, StandardCharsets.ISO_8859_1);
        for (String chunk : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headEnd = chunk.indexOf("\r\n\r\n");
            if (headEnd < 0) continue;
            String head = chunk.substring(0, headEnd);
            String data = chunk.substring(headEnd + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            String name = null, filename = null, ctype = null;
            for (String line : head.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    name = attr(line, "name");
                    filename = attr(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    ctype = line.substring(13).trim();
                }
            }
            if (name == null) continue;
            Part part = new Part(filename, ctype, data.getBytes(StandardCharsets.ISO_8859_1));
            parts.put(name, part);
            if (filename == null) params.put(name, part.text());
        }
    }

    private static String attr(String line, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(line);
        return m.find() ? new String(m.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8) : null;
    }

    /** The first of the names that the app sent (query, form, multipart or JSON body), case-insensitive; else null. */
    public String s(String... names) {
        for (String n : names) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey().equalsIgnoreCase(n)) return e.getValue();
            }
            if (json != null) {
                for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                    if (e.getKey().equalsIgnoreCase(n) && !e.getValue().isJsonNull()) {
                        return e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString();
                    }
                }
            }
        }
        return null;
    }

    /** Like {@link #s} as an int; def when absent, blank or not a number. */
    public int i(int def, String... names) {
        String v = s(names);
        try {
            return v == null || v.trim().isEmpty() ? def : (int) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The first JSON-body member (object or array) of the names, or null. */
    public JsonElement j(String... names) {
        if (json == null) return null;
        for (String name : names) {
            for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name)) return e.getValue();
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return method + " " + route + " " + params + (json != null ? " " + json : "");
    }
}
