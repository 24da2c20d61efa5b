/*
 * Reads, replaces or deletes one named preferences set for a user through the platform
 * PreferencesService. service first picks the effective user: the path's user, or the caller's DN
 * when the route carries none. It enforces the current-user restriction before dispatching on the
 * HTTP method. Each handler then resolves the effective user to a DN and looks up the service on
 * every call. A missing service answers 404, and a PreferencesException becomes a 500 error.
 */
package com.pelmerio.services.social.rest.preferences;

import com.pelmerio.commons.Platform;
import com.pelmerio.commons.json.JsonObject;
import com.pelmerio.commons.preferences.Preferences;
import com.pelmerio.commons.preferences.PreferencesException;
import com.pelmerio.commons.preferences.PreferencesService;
import com.pelmerio.commons.services.HttpServiceContext;
import com.pelmerio.commons.services.HttpServiceError;
import com.pelmerio.commons.util.StringUtil;
import com.pelmerio.services.social.rest.AbstractSocialRest;

/**
 * Preferences REST service.
 */
public class PreferencesRest extends AbstractSocialRest {
    
    /**
     * User segment from the path; null for routes without one, which means the caller.
     */
    private String user;
    private String preferences;
    /**
     * When true, a user given in the path must resolve to the caller's DN.
     */
    private boolean limitToCurrentUser;
    
    public PreferencesRest(String user, String preferences, boolean limitToCurrentUser) {
        this.user = user;
        this.preferences = preferences;
        this.limitToCurrentUser = limitToCurrentUser;
    }
    
    @Override
    public void service(HttpServiceContext context) {
        String effectiveUser = user;
        if(StringUtil.isEmpty(effectiveUser)) {
            effectiveUser = getCurrentUserDn(context);
        } else {
            if(limitToCurrentUser) {
                // The path user is resolved first so that "@me" passes, and the comparison ignores
                // case. Example: with caller DN "CN=User1/O=Org", a path user "cn=user1/o=org" is
                // allowed, while "CN=User2/O=Org" gets 403.
                if(!StringUtil.equalsIgnoreCase(resolvePseudoUserId(context, effectiveUser), getCurrentUserDn(context))) {
                    // Forbidden
                    throw HttpServiceError.errorForbidden("Preferences access is limited to the current user");
                }
            }
        }

        // The user check above runs before this dispatch for every method, so a forbidden request
        // never reaches the preferences service.
        if(context.isGet()) {
            processGET(context, effectiveUser);
        } else if(context.isPost()) {
            processPOST(context, effectiveUser);
        } else if(context.isDelete()) {
            processDELETE(context, effectiveUser);
        } else {
            throw HttpServiceError.errorUnsupportedMethod(context.getMethod());
        }
    }
    
    // ========================================================================
    //	GET
    // ========================================================================
    
    public void processGET(HttpServiceContext context, String effectiveUser) {
        try {
            PreferencesService svc = Platform.getServiceUnchecked(PreferencesService.class);
            if(svc==null) {
                throw HttpServiceError.errorNotFound(null, "Preferences services is not available");
            }
            // effectiveUser may still be "@me" from the path, so it is resolved here; a DN that is
            // already resolved passes through unchanged, and an empty one becomes "anonymous".
            String dn = resolvePseudoUserId(context, effectiveUser);
            Preferences p = svc.getPreferences(dn, this.preferences);
            context.emitJson(p.toJson());
        } catch(PreferencesException ex) {
            throw HttpServiceError.error500(ex);
        }
    }

    // ========================================================================
    //	POST
    // ========================================================================
    
    public void processPOST(HttpServiceContext context, String effectiveUser) {
        try {
            PreferencesService svc = Platform.getServiceUnchecked(PreferencesService.class);
            if(svc==null) {
                throw HttpServiceError.errorNotFound(null, "Preferences services is not available");
            }
            String dn = resolvePseudoUserId(context, effectiveUser);
            Preferences p = svc.getPreferences(dn, this.preferences);
            // The body must be a JSON object for this cast to succeed. Its content is applied to
            // the loaded preferences and only then persisted, so save has to follow set.
            JsonObject o = (JsonObject)context.getContentAsJson();
            p.set(o);
            p.save();
            // Replies with an empty JSON body rather than the saved preferences.
            context.emitEmptyJson();
        } catch(PreferencesException ex) {
            throw HttpServiceError.error500(ex);
        }
    }

    // ========================================================================
    //	DELETE
    // ========================================================================
    
    public void processDELETE(HttpServiceContext context, String effectiveUser) {
        try {
            PreferencesService svc = Platform.getServiceUnchecked(PreferencesService.class);
            if(svc==null) {
                throw HttpServiceError.errorNotFound(null, "Preferences services is not available");
            }
            String dn = resolvePseudoUserId(context, effectiveUser);
            // Removes the whole named set for the resolved DN instead of loading and editing it.
            svc.deletePreferences(dn, this.preferences);
            context.emitEmptyJson();
        } catch(PreferencesException ex) {
            throw HttpServiceError.error500(ex);
        }
    }
}
