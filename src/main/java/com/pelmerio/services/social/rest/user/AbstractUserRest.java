package com.pelmerio.services.social.rest.user;

import com.pelmerio.commons.security.acl.User;
import com.pelmerio.commons.security.acl.UserContextFactory;
import com.pelmerio.commons.security.acl.UserException;
import com.pelmerio.commons.services.HttpServiceContext;
import com.pelmerio.platform.PelmerioContext;
import com.pelmerio.services.social.rest.AbstractSocialRest;

/**
 * Common ancestor for users REST service.
 */
public abstract class AbstractUserRest extends AbstractSocialRest {
    
    /**
     * For the current user, returns the instance-specific context from the UserContextFactory.
     * Otherwise, or without a Pelmerio context or factory, the given user is returned as is.
     */
    public User getUserContext(HttpServiceContext context, User user, boolean currentUser) throws UserException {
        // If this is the current user, get a custom context
        if(currentUser) {
            PelmerioContext ctx = PelmerioContext.getUnchecked();
            if(ctx!=null) {
                UserContextFactory uf = ctx.getUserContextFactory();
                if(uf!=null) {
                    return uf.getUserContext(user, ctx.getInstanceId());
                }
            }
        }
        return user;
    }
}
