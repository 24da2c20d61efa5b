// Stand-in for the Pelmerio platform: one HTTP request and its response, over the JDK's HttpExchange.
package com.pelmerio.commons.services;

import com.pelmerio.commons.httpclnt.HttpBinaryData;
import com.pelmerio.commons.json.JsonException;
import com.pelmerio.commons.json.JsonJavaFactory;
import com.pelmerio.commons.json.JsonObject;
import com.pelmerio.commons.util.StringUtil;
import com.pelmerio.platform.PelmerioContext;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

public class HttpServiceContext {

    private final HttpExchange exchange;
    private final Map<String,String> parameters = new HashMap<>();
    private int status = 200;
    private boolean emitted;
    private String profilerKey;

    public HttpServiceContext(HttpExchange exchange) {
        this.exchange = exchange;
        String query = exchange.getRequestURI().getRawQuery();
        if(StringUtil.isNotEmpty(query)) {
            for(String p : StringUtil.splitString(query, '&')) {
                String[] nv = p.split("=", 2);
                parameters.put(URLDecoder.decode(nv[0], StandardCharsets.UTF_8), nv.length>1 ? URLDecoder.decode(nv[1], StandardCharsets.UTF_8) : "");
            }
        }
    }

    public String getMethod() {
        return exchange.getRequestMethod();
    }

    public boolean isGet() {
        return "GET".equals(getMethod());
    }

    public boolean isPost() {
        return "POST".equals(getMethod());
    }

    public boolean isDelete() {
        return "DELETE".equals(getMethod());
    }

    public boolean hasQueryParameter(String name) {
        return parameters.containsKey(name);
    }

    public String getQueryParameterString(String name) {
        return parameters.get(name);
    }

    public int getQueryParameterInt(String name) {
        String v = parameters.get(name);
        return StringUtil.isEmpty(v) ? 0 : Integer.parseInt(v);
    }

    public boolean getQueryParameterBoolean(String name) {
        return Boolean.parseBoolean(parameters.get(name));
    }

    public Object getContentAsJson() {
        try {
            return JsonJavaFactory.instance.fromJson(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        } catch(JsonException ex) {
            throw HttpServiceError.errorBadRequest("Invalid JSON content: {0}", ex.getMessage());
        } catch(IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    /**
     * The DN of the signed-in caller, that the host sets in the thread's Pelmerio context.
     */
    public String getUserDn() {
        PelmerioContext ctx = PelmerioContext.getUnchecked();
        return ctx!=null ? ctx.getUser().getDn() : "anonymous";
    }

    public String getProfilerKey() {
        return profilerKey;
    }

    public void setProfilerKey(String profilerKey) {
        this.profilerKey = profilerKey;
    }

    public int getResponseStatus() {
        return status;
    }

    public void setResponseStatus(int status) {
        this.status = status;
    }

    public void setResponseHeader(String name, String value) {
        exchange.getResponseHeaders().set(name, value);
    }

    public void emitCacheHeader(String etag, long expiresMillis) {
        if(etag!=null) {
            setResponseHeader("ETag", etag);
        }
        setResponseHeader("Expires", DateTimeFormatter.RFC_1123_DATE_TIME.format(Instant.ofEpochMilli(expiresMillis).atZone(ZoneOffset.UTC)));
    }

    public void emitJson(Object value) {
        try {
            emit("application/json", JsonJavaFactory.instance.toJson(value).getBytes(StandardCharsets.UTF_8));
        } catch(JsonException ex) {
            throw HttpServiceError.error500(ex);
        }
    }

    public void emitEmptyJson() {
        emitJson(new JsonObject());
    }

    /**
     * Absent data answers 404. The data is closed once it is sent.
     */
    public void emitBinary(HttpBinaryData data) {
        if(data==null) {
            throw HttpServiceError.errorNotFound(null, "No content");
        }
        if(data.getExpires()>0) {
            emitCacheHeader(null, data.getExpires());
        }
        try(data) {
            emit(data.getContentType(), data.getStream().readAllBytes());
        } catch(IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    /**
     * Answers an error as {"message": ...}, unless a response was already sent.
     */
    public void emitError(int status, String message) {
        if(!emitted) {
            JsonObject o = new JsonObject();
            o.put("message", message);
            setResponseStatus(status);
            emitJson(o);
        }
    }

    /**
     * Sends the status and headers alone when nothing was emitted, as for a redirect.
     */
    public void finish() throws IOException {
        if(!emitted) {
            emitted = true;
            exchange.sendResponseHeaders(status, -1);
        }
    }

    private void emit(String contentType, byte[] content) {
        try {
            setResponseHeader("Content-Type", contentType);
            emitted = true;
            exchange.sendResponseHeaders(status, content.length==0 ? -1 : content.length);
            exchange.getResponseBody().write(content);
        } catch(IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }
}
