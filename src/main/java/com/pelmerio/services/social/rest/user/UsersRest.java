package com.pelmerio.services.social.rest.user;

import com.pelmerio.commons.security.acl.UserException;
import com.pelmerio.commons.services.HttpServiceContext;
import com.pelmerio.commons.services.HttpServiceError;

import java.util.ArrayList;
import java.util.List;

/**
 * Users rest service: the directory attributes of several users.
 */
public class UsersRest extends AbstractUserRest {
    
    @Override
    public void service(HttpServiceContext context) {
        if(context.isPost()) {
            processPOST(context);
        } else {
            throw HttpServiceError.errorUnsupportedMethod(context.getMethod());
        }
    }
    
    // ========================================================================
    //  POST 
    // ========================================================================
    
    /*
     * The content is a JSON array of user ids, "@me" allowed. The result has the users in the same
     * order, as UserRest emits them, null for an unknown id.
     */
    public void processPOST(HttpServiceContext context) {
        try {
            // The body must be a JSON array of strings.
            List<?> ids = (List<?>)context.getContentAsJson();
            List<Object> users = new ArrayList<>();
            for(Object id : ids) {
                // Each id gets its own UserRest, so "@me" resolves per entry, and the request's
                // loginid parameter applies to every id. A UserException on any id fails the whole
                // list.
                users.add(new UserRest((String)id).readUser(context));
            }
            context.emitJson(users);
        } catch(UserException ex) {
            throw HttpServiceError.error500(ex);
        }
    }
}
