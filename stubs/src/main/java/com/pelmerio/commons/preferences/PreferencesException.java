// Stand-in for the Pelmerio platform: a failure of the preferences store.
package com.pelmerio.commons.preferences;

public class PreferencesException extends Exception {

    public PreferencesException(String message) {
        super(message);
    }
}
