/*
 * Answers GET on the Preferences service root with a fixed JSON description and rejects every
 * other HTTP method as unsupported.
 */
package com.pelmerio.services.social.rest.preferences;

import com.pelmerio.commons.json.JsonObject;
import com.pelmerio.commons.services.HttpServiceContext;
import com.pelmerio.commons.services.HttpServiceError;
import com.pelmerio.services.social.rest.AbstractSocialRest;

/**
 * Root of the Preferences REST service.
 */
public class InformationRest extends AbstractSocialRest {

   public InformationRest() {
   }

   @Override
   public void service(HttpServiceContext context) {
      if(context.isGet()) {
          JsonObject o = new JsonObject();
          o.put("description", "Pelmerio Preferences service");
          context.emitJson(o);
          return;
      }
      // Reached only for non-GET methods, because the GET branch returns after emitting.
      throw HttpServiceError.errorUnsupportedMethod(context.getMethod());
   }
}
