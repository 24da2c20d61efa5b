// Stand-in for the Pelmerio platform: JSON text to and from Java maps and lists, through Jackson.
package com.pelmerio.commons.json;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;

import java.util.Map;

public class JsonJavaFactory {

    public static final JsonJavaFactory instance = new JsonJavaFactory();

    // JSON objects are read as JsonObject
    private final ObjectMapper mapper = new ObjectMapper()
            .enable(DeserializationFeature.FAIL_ON_TRAILING_TOKENS)
            .registerModule(new SimpleModule().addAbstractTypeMapping(Map.class, JsonObject.class));

    public Object fromJson(String json) throws JsonException {
        try {
            return mapper.readValue(json, Object.class);
        } catch(JsonProcessingException ex) {
            throw new JsonException(ex);
        }
    }

    public String toJson(Object value) throws JsonException {
        try {
            return mapper.writeValueAsString(value);
        } catch(JsonProcessingException ex) {
            throw new JsonException(ex);
        }
    }
}
