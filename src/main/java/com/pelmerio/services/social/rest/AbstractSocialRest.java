/*
 * Base class for the social REST services that turns user identifiers from request paths into user
 * DNs. An empty id becomes "anonymous", the "@me" pseudo id becomes the current user's DN, and any
 * other id passes through unchanged. The current DN comes from the request context when one is
 * passed, or else from the thread's Pelmerio context.
 */
package com.pelmerio.services.social.rest;

import com.pelmerio.commons.security.acl.User;
import com.pelmerio.commons.services.HttpService;
import com.pelmerio.commons.services.HttpServiceContext;
import com.pelmerio.commons.util.StringUtil;
import com.pelmerio.platform.PelmerioContext;

public abstract class AbstractSocialRest extends HttpService {
    
    public static final String ME_ID = "@me";
        
    public String resolvePseudoUserId(HttpServiceContext context, String id) {
        if(StringUtil.isEmpty(id)) {
            return "anonymous";
        }
        // Resolve @me
        if(ME_ID.equals(id)) {
            return getCurrentUserDn(context);
        }
        return id;
    }
    
    /**
     * Compares case-insensitively, so a DN that differs only in letter case still counts as the
     * current user; u must not be null.
     */
    public boolean isCurrentUser(HttpServiceContext context, User u) {
        String id = getCurrentUserDn(context);
        return StringUtil.equalsIgnoreCase(id, u.getDn());
    }
    
    
    /**
     * Prefers the request context, then the thread's Pelmerio context, and returns "anonymous" only
     * when neither is available.
     */
    public String getCurrentUserDn(HttpServiceContext context) {
        if(context!=null) {
            return context.getUserDn();
        }
        PelmerioContext ctx = PelmerioContext.getUnchecked();
        if(ctx!=null) {
            return ctx.getUser().getDn();
        }
        return "anonymous";
    }
}
