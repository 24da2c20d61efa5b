// Stand-in for the Pelmerio platform: the store of named preferences sets, per user.
package com.pelmerio.commons.preferences;

public interface PreferencesService {

    /**
     * The set, empty when it was never saved.
     */
    Preferences getPreferences(String dn, String name) throws PreferencesException;

    void deletePreferences(String dn, String name) throws PreferencesException;
}
