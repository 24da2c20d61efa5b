/*
 * Serves one user's merged directory attributes as JSON for GET. The id given at construction is
 * resolved and looked up on each call of readUser. An unknown user gives a 404 and a directory
 * failure gives a 500. UsersRest reuses readUser by building one UserRest per requested id.
 */
package com.pelmerio.services.social.rest.user;

import com.pelmerio.commons.Platform;
import com.pelmerio.commons.security.acl.User;
import com.pelmerio.commons.security.acl.UserException;
import com.pelmerio.commons.security.acl.UserService;
import com.pelmerio.commons.security.acl.impl.UserServiceImpl;
import com.pelmerio.commons.services.HttpServiceContext;
import com.pelmerio.commons.services.HttpServiceError;
import com.pelmerio.commons.util.StringUtil;

import java.util.Map;

/**
 * User rest service: the directory attributes of one user.
 */
public class UserRest extends AbstractUserRest {
    
    private String id;
    
    public UserRest(String id) {
        this.id = id;
    }
    
    @Override
    public void service(HttpServiceContext context) {
        // Any method but GET is rejected with an unsupported-method error.
        if(context.isGet()) {
            processGET(context);
        } else {
            throw HttpServiceError.errorUnsupportedMethod(context.getMethod());
        }
    }
    
    // ========================================================================
    //  GET 
    // ========================================================================
    
    public void processGET(HttpServiceContext context) {
        try {
            Map<String,Object> u = readUser(context);
            if(u==null) {
                // The raw id, not the resolved DN, fills {0}: for "cn=nobody" the message reads
                // "Cannot find user with id cn=nobody".
                throw HttpServiceError.errorNotFound(null, "Cannot find user with id {0}", id);
            }
            context.emitJson(u);
        } catch(UserException ex) {
            throw HttpServiceError.error500(ex);
        }
    }

    /**
     * The attributes of the user, looked up as UserContentRest does, or null for an unknown user.
     */
    public Map<String,Object> readUser(HttpServiceContext context) throws UserException {
        // "anonymous" after resolution maps to the built-in anonymous user instead of a directory
        // search.
        String dn = resolvePseudoUserId(context, id);
        User o;
        if(StringUtil.equals(dn, "anonymous")) { //$NON-NLS-1$
            o = User.ANONYMOUS_USER;
        } else {
            // findUser and findUserByLoginId are declared on UserServiceImpl, not on the
            // UserService interface, so the registered service must be that class or this cast
            // throws ClassCastException.
            UserServiceImpl svc = (UserServiceImpl)Platform.getService(UserService.class);
            // With loginid=true the id is matched against login names, so "bob?loginid=true" finds
            // cn=bob,o=demo.
            boolean loginId = context.getQueryParameterBoolean("loginid"); //$NON-NLS-1$
            o = loginId ? svc.findUserByLoginId(dn) : svc.findUser(dn);
        }
        // Null lets each caller choose: processGET answers 404, while UsersRest puts null in its
        // list.
        if(o==null) {
            return null;
        }
        // The attributes come from the user context built for this request, told whether o is the
        // requesting user.
        return getUserContext(context, o, isCurrentUser(context, o)).getAttributes();
    }
}
