// Stand-in for the Pelmerio platform: one named preferences set of a user, changed in memory until
// it is saved.
package com.pelmerio.commons.preferences;

import com.pelmerio.commons.json.JsonObject;

import java.util.Map;

public class Preferences {

    private final Map<Object,JsonObject> store;
    private final Object key;
    private final JsonObject values = new JsonObject();

    Preferences(Map<Object,JsonObject> store, Object key) {
        this.store = store;
        this.key = key;
        values.putAll(store.getOrDefault(key, new JsonObject()));
    }

    public JsonObject toJson() {
        JsonObject o = new JsonObject();
        o.putAll(values);
        return o;
    }

    /**
     * Puts each of the object's keys.
     */
    public void set(JsonObject o) {
        values.putAll(o);
    }

    public void save() throws PreferencesException {
        store.put(key, toJson());
    }
}
