/*
 * Answers GET on the User service root with a fixed JSON description of the service; any other
 * method fails as unsupported.
 */
package com.pelmerio.services.social.rest.user;

import com.pelmerio.commons.json.JsonObject;
import com.pelmerio.commons.services.HttpServiceContext;
import com.pelmerio.commons.services.HttpServiceError;

/**
 * Root of the User REST service
 */
public class InformationRest extends AbstractUserRest {
    public void service(HttpServiceContext context) {
        if(context.isGet()) {
            JsonObject o = new JsonObject();
            o.put("description", "Pelmerio User service");
            context.emitJson(o);
            return;
        }
        throw HttpServiceError.errorUnsupportedMethod(context.getMethod());
    }
}
