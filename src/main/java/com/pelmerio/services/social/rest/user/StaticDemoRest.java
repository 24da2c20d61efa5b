/*
 * Serves built-in binary user resources by file name for GET requests, with findResource mapping a
 * name to its data. Only "anonymous-photo.png" is known here, which is the file named by the
 * default photo URL in UserContentRest; any other name answers 404.
 */
package com.pelmerio.services.social.rest.user;

import com.pelmerio.commons.httpclnt.HttpBinaryData;
import com.pelmerio.commons.security.acl.UserException;
import com.pelmerio.commons.security.acl.impl.UserImpl;
import com.pelmerio.commons.services.HttpServiceContext;
import com.pelmerio.commons.services.HttpServiceError;

public class StaticDemoRest extends AbstractUserRest {

    /**
     * Resource file name taken from the images/{name} path segment.
     */
    private String res;
    
    public StaticDemoRest(String res) {
        this.res = res;
    }
    
    @Override
    public void service(HttpServiceContext context) {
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
            
            HttpBinaryData bdata = findResource(res);
            if(bdata==null) {
                throw HttpServiceError.errorNotFound(null, "Cannot find static user resource {0}", res);
            }
            context.emitBinary(bdata);
    
        } catch(UserException ex) {
            throw HttpServiceError.error500(ex);
        }
    }
    
    //
    // Special cases
    //
    
    protected HttpBinaryData findResource(String res) throws UserException {
        if(res.equals("anonymous-photo.png")) { //$NON-NLS-1$
            return UserImpl.getAnonymousPhoto();
        }
        return null;
    }
}
