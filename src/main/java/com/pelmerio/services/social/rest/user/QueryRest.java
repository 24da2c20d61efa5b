/*
 * Searches the user directory for GET requests, builds the search from query parameters, and emits
 * the matching entries as a JSON list of attribute maps. With no provider parameter the
 * UserService runs the search itself. With one, the search goes only to that named provider, and
 * an unknown name gives a 400 error. User lookup failures and JSON parsing failures both become
 * 500 errors.
 */
package com.pelmerio.services.social.rest.user;

import com.pelmerio.commons.Platform;
import com.pelmerio.commons.json.JsonException;
import com.pelmerio.commons.json.JsonJavaFactory;
import com.pelmerio.commons.security.acl.UserException;
import com.pelmerio.commons.security.acl.UserProvider;
import com.pelmerio.commons.security.acl.UserService;
import com.pelmerio.commons.services.HttpServiceContext;
import com.pelmerio.commons.services.HttpServiceError;
import com.pelmerio.commons.util.StringUtil;

import java.util.List;
import java.util.Map;

public class QueryRest extends AbstractUserRest {
    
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
    
    /*
     * Parameters:
     *   - provider   Identifier of the provider to use
     *   - query      Plain text search query
     *   - skip       Number of documents to skip
     *   - limit      Max number of returned documents
     *   - attributes Comma-separated list of requested attributes
     *   - options    Additional, JSON-encoded options
     */
    public void processGET(HttpServiceContext context) {
        try {        
            String provider = context.getQueryParameterString("provider"); //$NON-NLS-1$
            String query = context.getQueryParameterString("query"); //$NON-NLS-1$
            int skip = context.getQueryParameterInt("skip"); //$NON-NLS-1$
            int limit = context.getQueryParameterInt("limit"); //$NON-NLS-1$

            String[] attributes = null;
            String jattr = context.getQueryParameterString("attributes"); //$NON-NLS-1$
            // Attributes are split on commas, so "cn,mail" gives {"cn","mail"}; without the
            // parameter, attributes stays null and is passed on as null.
            if(StringUtil.isNotEmpty(jattr)) {
                attributes = StringUtil.splitString(jattr, ',');
            }

            @SuppressWarnings("unchecked")
            Map<String,Object> options = null;
            String joptions = context.getQueryParameterString("options"); //$NON-NLS-1$
            // Options must decode to a JSON object, because the parsed value is cast to a map;
            // malformed JSON raises JsonException, which is reported as a 500 error.
            if(StringUtil.isNotEmpty(joptions)) {
                options = (Map<String,Object>)JsonJavaFactory.instance.fromJson(joptions);
            }
            
            // 1- User Provider:
            if(StringUtil.isEmpty(provider)) {
                // The service-level query decides which providers take part in the search.
                List<Map<String,Object>> l = Platform.getService(UserService.class).query(query, attributes, skip, limit, options);
                context.emitJson(l);
            } else {
                UserService usv = Platform.getService(UserService.class);
                UserProvider p = usv.getProvider(provider);
                // A null provider means no provider is registered under that name, so the client
                // gets 400 rather than 500.
                if(p==null) {
                    throw HttpServiceError.errorBadRequest("Provider {0} does not exist", provider);
                }
                // Same arguments as the service-level call, so skip, limit, attributes and options
                // apply to this provider alone.
                List<Map<String,Object>> l = p.query(query,attributes,skip,limit,options);
                context.emitJson(l);
            }
        } catch(UserException ex) {
            throw HttpServiceError.error500(ex);
        } catch (JsonException ex) {
            throw HttpServiceError.error500(ex);
        }
    }

}
