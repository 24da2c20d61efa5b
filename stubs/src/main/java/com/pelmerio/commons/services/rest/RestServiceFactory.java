// Stand-in for the Pelmerio platform: dispatches the requests below a path to the first matching
// binder's service.
package com.pelmerio.commons.services.rest;

import com.pelmerio.commons.services.HttpServiceContext;
import com.pelmerio.commons.services.HttpServiceDescription;
import com.pelmerio.commons.services.HttpServiceError;
import com.pelmerio.commons.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class RestServiceFactory {

    private final String pathInfo;
    private final List<RestServiceBinder> binders = new ArrayList<>();

    public RestServiceFactory(String pathInfo) {
        this.pathInfo = pathInfo;
        createServicesBinders(binders);
    }

    public String getPathInfo() {
        return pathInfo;
    }

    public void getServicesDescriptions(List<HttpServiceDescription> list) {
    }

    protected abstract void createServicesBinders(List<RestServiceBinder> binders);

    /**
     * Serves a request whose path, below pathInfo, is subPath.
     */
    public void service(HttpServiceContext context, String subPath) {
        String p = subPath.replaceAll("^/+|/+$", "");
        String[] path = p.isEmpty() ? new String[0] : StringUtil.splitString(p, '/');
        context.setProfilerKey(p);
        for(RestServiceBinder b : binders) {
            if(b.matches(path)) {
                context.setProfilerKey(b.getProfilerKey(context, path));
                b.createService(context, path).service(context);
                return;
            }
        }
        throw HttpServiceError.errorNotFound(null, "No service at {0}", p);
    }
}
