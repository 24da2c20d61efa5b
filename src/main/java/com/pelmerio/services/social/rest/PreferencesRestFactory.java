/*
 * Maps preference URLs to services: the root returns a description, a single segment names a
 * preferences set of the current user, and users/{user}/preferences/{name} names a set of a given
 * user. Every PreferencesRest it builds gets the same limitToCurrentUser flag, which decides
 * whether a request may touch another user's preferences.
 */
package com.pelmerio.services.social.rest;

import com.pelmerio.commons.services.HttpService;
import com.pelmerio.commons.services.HttpServiceContext;
import com.pelmerio.commons.services.HttpServiceDescription;
import com.pelmerio.commons.services.impl.PelmerioHttpServiceDescription;
import com.pelmerio.commons.services.rest.RestServiceBinder;
import com.pelmerio.commons.services.rest.RestServiceFactory;
import com.pelmerio.services.social.rest.preferences.InformationRest;
import com.pelmerio.services.social.rest.preferences.PreferencesRest;

import java.util.List;

public class PreferencesRestFactory extends RestServiceFactory {

    /**
     * Passed to each PreferencesRest; when true, a request that names a user other than the caller
     * is refused with 403.
     */
    private boolean limitToCurrentUser;

    /**
     * Defaults to restricting access to the current user.
     */
    public PreferencesRestFactory(String pathInfo) {
        this(pathInfo, true);
    }

    public PreferencesRestFactory(String pathInfo, boolean limitToCurrentUser) {
        super(pathInfo);
        this.limitToCurrentUser = limitToCurrentUser;
    }

    @Override
    public void getServicesDescriptions(List<HttpServiceDescription> list) {
        super.getServicesDescriptions(list);
        list.add(new PelmerioHttpServiceDescription(this, "preferences", "Preferences", "Preferences APIs", "Preferences", "/openapi/Preferences_Access Preferences.json")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-4$
    }

    @Override
    protected void createServicesBinders(List<RestServiceBinder> binders) {

        binders.add(new RestServiceBinder(new String[0]) {
            @Override
            public HttpService createService(HttpServiceContext context, String[] path) {
                return new InformationRest();
            }
        });

        binders.add(new RestServiceBinder(new String[]{null}) {
            @Override
            public HttpService createService(HttpServiceContext context, String[] path) {
                // A null user makes PreferencesRest use the caller's own DN and skip the user
                // check; path[0] is the preferences name.
                return new PreferencesRest(null, path[0], limitToCurrentUser);
            }
        });

        binders.add(new RestServiceBinder(new String[]{"users",null,"preferences",null}) {  //$NON-NLS-1$ //$NON-NLS-2$
            @Override
            public HttpService createService(HttpServiceContext context, String[] path) {
                // path[1] is the user segment, which may be "@me", and path[3] is the preferences
                // name.
                return new PreferencesRest(path[1], path[3], limitToCurrentUser);
            }
        });

    }
}
