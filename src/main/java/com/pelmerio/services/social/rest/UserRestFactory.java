/*
 * Registers the user REST routes and their OpenAPI descriptions. Each binder pairs a path pattern
 * with a factory that builds the service from the matched segments; a null entry in the pattern is
 * a variable segment, read back from path at the same position. The "user" and "users" prefixes
 * both reach the same single-user and content services, and a bare "user" targets the caller
 * through the "@me" pseudo id. The two content routes also change how the content type feeds
 * profiler keys.
 */
package com.pelmerio.services.social.rest;

import com.pelmerio.commons.services.HttpService;
import com.pelmerio.commons.services.HttpServiceContext;
import com.pelmerio.commons.services.HttpServiceDescription;
import com.pelmerio.commons.services.impl.PelmerioHttpServiceDescription;
import com.pelmerio.commons.services.rest.RestServiceBinder;
import com.pelmerio.commons.services.rest.RestServiceFactory;
import com.pelmerio.services.social.rest.user.InformationRest;
import com.pelmerio.services.social.rest.user.QueryRest;
import com.pelmerio.services.social.rest.user.StaticDemoRest;
import com.pelmerio.services.social.rest.user.TypeAheadRest;
import com.pelmerio.services.social.rest.user.UserContentRest;
import com.pelmerio.services.social.rest.user.UserRest;
import com.pelmerio.services.social.rest.user.UsersRest;

import java.util.List;

public class UserRestFactory extends RestServiceFactory {

    public UserRestFactory(String pathInfo) {
        super(pathInfo);
    }

    @Override
    public void getServicesDescriptions(List<HttpServiceDescription> list) {
        // Adds three described API groups after the inherited descriptions; the last argument of
        // each is the OpenAPI JSON resource for that group.
        super.getServicesDescriptions(list);
        
        list.add(new PelmerioHttpServiceDescription(this, "users-misc", "Users - Miscellaneous", "Miscellaneous user APIs", "Users/Miscellaneous", "/openapi/Users_Misc.json")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-4$
        list.add(new PelmerioHttpServiceDescription(this, "users-query", "Users - Query", "Query the user directory APIs", "Users/Query", "/openapi/Users_Query.json")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-4$
        list.add(new PelmerioHttpServiceDescription(this, "users-access", "Users - Access", "Access to usesr APIs", "Users/Access", "/openapi/Users_User Access.json")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-4$
    }


    @Override
    protected void createServicesBinders(List<RestServiceBinder> binders) {

        // An empty pattern matches the factory root and answers with a short service description.
        binders.add(new RestServiceBinder(new String[0]) {
            @Override
            public HttpService createService(HttpServiceContext context, String[] path) {
                return new InformationRest();
            }
        });

        // images/{name}: path[1] is the static resource name; only names that StaticDemoRest
        // recognizes are served, and any other name gives 404.
        binders.add(new RestServiceBinder(new String[]{"images",null}) { //$NON-NLS-1$
            @Override
            public HttpService createService(HttpServiceContext context, String[] path) {
                return new StaticDemoRest(path[1]);
            }
        });
        // With no id segment the service targets the caller, because ME_ID is later resolved to
        // the current user's DN.
        binders.add(new RestServiceBinder(new String[]{"user"}) { //$NON-NLS-1$
            @Override
            public HttpService createService(HttpServiceContext context, String[] path) {
                return new UserRest(AbstractSocialRest.ME_ID);
            }
        });
        // users alone, without an id, goes to the collection service, while users/{id} below goes
        // to UserRest.
        binders.add(new RestServiceBinder(new String[]{"users"}) { //$NON-NLS-1$
            @Override
            public HttpService createService(HttpServiceContext context, String[] path) {
                return new UsersRest();
            }
        });
        binders.add(new RestServiceBinder(new String[]{"users",null}) { //$NON-NLS-1$
            @Override
            public HttpService createService(HttpServiceContext context, String[] path) {
                return new UserRest(path[1]);
            }
        });
        // users/{id}/content/{type}: path[1] is the user id, which may be "@me", and path[3] is
        // the content type, such as "photo" or "payload".
        binders.add(new RestServiceBinder(new String[]{"users",null,"content",null}) { //$NON-NLS-1$ //$NON-NLS-2$
            @Override
            public HttpService createService(HttpServiceContext context, String[] path) {
                return new UserContentRest(path[1], path[3]);
            }
            @Override
            public String getProfilerKeyPart(HttpServiceContext context, String signature, String value, int idx) {
                // For segment index 3, the content type, the raw value becomes part of the
                // profiler key, so "photo" and "payload" requests are keyed apart; other segments,
                // such as the user id at index 1, keep the inherited handling.
                if(idx==3) {
                    return value;
                }
                return super.getProfilerKeyPart(context, signature, value, idx);
            }
        });
        // Same as users/{id}: the singular prefix reaches the same UserRest.
        binders.add(new RestServiceBinder(new String[]{"user",null}) { //$NON-NLS-1$
            @Override
            public HttpService createService(HttpServiceContext context, String[] path) {
                return new UserRest(path[1]);
            }
        });
        // Repeats the users/{id}/content/{type} binding, including the profiler key override, for
        // the singular prefix.
        binders.add(new RestServiceBinder(new String[]{"user",null,"content",null}) { //$NON-NLS-1$ //$NON-NLS-2$
            @Override
            public HttpService createService(HttpServiceContext context, String[] path) {
                return new UserContentRest(path[1], path[3]);
            }
            @Override
            public String getProfilerKeyPart(HttpServiceContext context, String signature, String value, int idx) {
                if(idx==3) {
                    return value;
                }
                return super.getProfilerKeyPart(context, signature, value, idx);
            }
        });

        // query and typeahead both search the user directory and read their search settings from
        // query parameters.
        binders.add(new RestServiceBinder(new String[]{"query"}) { //$NON-NLS-1$
            @Override
            public HttpService createService(HttpServiceContext context, String[] path) {
                return new QueryRest();
            }
        });
        binders.add(new RestServiceBinder(new String[]{"typeahead"}) { //$NON-NLS-1$
            @Override
            public HttpService createService(HttpServiceContext context, String[] path) {
                return new TypeAheadRest();
            }
        });
    }
}
