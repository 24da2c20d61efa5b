// Stand-in for the Pelmerio preferences store: keeps the sets in memory, per user DN (in any
// letter case) and name.
package com.pelmerio.commons.preferences;

import com.pelmerio.commons.json.JsonObject;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MemoryPreferencesService implements PreferencesService {

    private final Map<Object,JsonObject> store = new ConcurrentHashMap<>();

    public Preferences getPreferences(String dn, String name) {
        return new Preferences(store, key(dn, name));
    }

    public void deletePreferences(String dn, String name) {
        store.remove(key(dn, name));
    }

    private static Object key(String dn, String name) {
        return List.of(dn.toLowerCase(Locale.ROOT), name);
    }
}
