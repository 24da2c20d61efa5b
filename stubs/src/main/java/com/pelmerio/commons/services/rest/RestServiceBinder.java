// Stand-in for the Pelmerio platform: binds a path pattern (null segments match any value) to a
// service.
package com.pelmerio.commons.services.rest;

import com.pelmerio.commons.services.HttpService;
import com.pelmerio.commons.services.HttpServiceContext;

public abstract class RestServiceBinder {

    private final String[] pattern;

    public RestServiceBinder(String[] pattern) {
        this.pattern = pattern;
    }

    public abstract HttpService createService(HttpServiceContext context, String[] path);

    public String getProfilerKeyPart(HttpServiceContext context, String signature, String value, int idx) {
        return signature!=null ? signature : "*";
    }

    boolean matches(String[] path) {
        if(path.length!=pattern.length) {
            return false;
        }
        for(int i=0; i<path.length; i++) {
            if(pattern[i]!=null && !pattern[i].equals(path[i])) {
                return false;
            }
        }
        return true;
    }

    String getProfilerKey(HttpServiceContext context, String[] path) {
        StringBuilder b = new StringBuilder();
        for(int i=0; i<path.length; i++) {
            b.append(i>0 ? "/" : "").append(getProfilerKeyPart(context, pattern[i], path[i], i));
        }
        return b.toString();
    }
}
