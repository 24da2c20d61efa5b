/*
 * Delivers one kind of content for a user, such as the photo or payload, either as a 301 redirect
 * to a content URL or as binary data. processGET resolves the id to a user and chooses between
 * redirect and binary, using the redirect parameter or, when it is absent, the user service. When
 * no URL is found it falls back to the binary path. Unknown users get the default anonymous photo,
 * or 404 for other types. Cache headers for photo and payload are written before the body, and the
 * binary data is closed in all cases.
 */
package com.pelmerio.services.social.rest.user;

import com.pelmerio.commons.Platform;
import com.pelmerio.commons.httpclnt.HttpBinaryData;
import com.pelmerio.commons.security.acl.User;
import com.pelmerio.commons.security.acl.UserData;
import com.pelmerio.commons.security.acl.UserException;
import com.pelmerio.commons.security.acl.UserService;
import com.pelmerio.commons.security.acl.impl.UserImpl;
import com.pelmerio.commons.security.acl.impl.UserServiceImpl;
import com.pelmerio.commons.services.HttpServiceContext;
import com.pelmerio.commons.services.HttpServiceError;
import com.pelmerio.commons.util.StringUtil;
import com.pelmerio.commons.util.io.StreamUtil;

/**
 * User content rest service.
 */
public class UserContentRest extends AbstractUserRest {
    
    private String id;
    /**
     * Content type from the path, such as "photo" or "payload"; it is passed as-is to the user and
     * provider lookups.
     */
    private String type;
    
    public UserContentRest(String id, String type) {
        this.id = id;
        this.type = type;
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
        // The cast requires the registered UserService to be a UserServiceImpl, whose redirect and
        // expiration settings are used below.
        UserServiceImpl svc = (UserServiceImpl)Platform.getService(UserService.class);
        try {
            // Lookup user
            String dn = resolvePseudoUserId(context, id);
            
            User o;
            // An empty id also resolves to "anonymous" and so gets the built-in anonymous user
            // instead of a directory lookup.
            if(StringUtil.equals(dn, "anonymous")) { //$NON-NLS-1$
                // Custom handling for the anonymous user
                o = User.ANONYMOUS_USER;
            } else {
                boolean loginId = context.getQueryParameterBoolean("loginid"); //$NON-NLS-1$
                // Either lookup can return null for an unknown user; the redirect and binary
                // branches below handle that case.
                o = loginId ? svc.findUserByLoginId(dn) : svc.findUser(dn);
            }
            HttpBinaryData bdata = null;
    
            try {
                Boolean redirect = null;
                // An explicit redirect parameter overrides the service's default for this provider
                // and type.
                if(context.hasQueryParameter("redirect")) { //$NON-NLS-1$
                    redirect = context.getQueryParameterBoolean("redirect"); //$NON-NLS-1$
                }
                String provider = context.getQueryParameterString("provider"); //$NON-NLS-1$
                if(redirect==null) {
                    redirect = shouldRedirectContent(svc, provider, type);
                }

                String url = null;
                if(redirect) {
                    if(o!=null) {
                        // Then either redirect:
    
                        // If we know the provider, use that
                        if(StringUtil.isNotEmpty(provider)) {
                            UserData data = o.getUserData(provider);
                            if(data!=null) {
                                url = data.getContentUrl(type);
                            }
                        } else {
                            // Without a provider, the user object searches its own sources for a
                            // URL.
                            url = o.findContentUrl(type);
                        }
                    } else {
                        // With redirect chosen and no user found, the client is sent to the static
                        // anonymous photo whatever type was requested.
                        url = "/.pelmerio-social/users/images/anonymous-photo.png"; //$NON-NLS-1$
                    }
                } else {
                    // Or return the data in binary
                    if(o==null) {
                        // Special case for handling when the user is unknown
                        if(StringUtil.equals(type, "photo")) { //$NON-NLS-1$
                            // Then return a standard profile photo
                            bdata = UserImpl.getAnonymousPhoto(svc.getAnonphotoExpirationMs());
                        } else {
                            throw HttpServiceError.errorNotFound(null, "Cannot find user with id {0}", id);
                        }
                    }
                }
                // If redirect was chosen but no URL came back, control falls through to loading
                // the content as binary, so a missing URL does not end the request.
                if(StringUtil.isNotEmpty(url)) {
                    redirectContent(context, url);
                } else {
                    if(o!=null) {
                        // Either look from the given provider if set
                        if(StringUtil.isNotEmpty(provider)) {
                            UserData data = o.getUserData(provider);
                            if(data!=null) {
                                bdata = data.getContent(type);
                            }
                        } else {
                            // Otherwise look from the main user
                            bdata = o.findContent(type);
                        }
                    }
                }
    
                if(StringUtil.equals(type, "photo")) { //$NON-NLS-1$
                    // Then we can cache the data
                    if(svc.getPhotoExpirationMs()>0) {
                        // The expiry is an absolute time: with a photo expiration of 3600000 ms,
                        // the header expires one hour after now. It is written for redirects as
                        // well as for binary responses.
                        context.emitCacheHeader(null, System.currentTimeMillis()+svc.getPhotoExpirationMs());
                    }
                } else if(StringUtil.equals(type, "payload")) { //$NON-NLS-1$
                    // Same for the payload
                    if(svc.getPlayloadExpirationMs()>0) {
                        context.emitCacheHeader(null, System.currentTimeMillis()+svc.getPlayloadExpirationMs());
                    }
                }
                // Emit data at the end in case it's streamed
                if(StringUtil.isEmpty(url)) {
                    // Skipped after a redirect, because the response is already the 301 with its
                    // Location header.
                    context.emitBinary(bdata);
                }
            } finally {
                // Free resources if necessary
                if(bdata!=null) StreamUtil.close(bdata);
            }
        } catch(UserException ex) {
            // User lookup and content failures from the user service become 500 errors.
            throw HttpServiceError.error500(ex);
        }
    }
    
    //
    // Special caching
    //

    protected boolean shouldRedirectContent(UserServiceImpl svc, String provider, String type) {
        return svc.shouldRedirectContent(provider, type);
    }

    protected boolean redirectContent(HttpServiceContext context, String url) {
        // A 301 marks the move as permanent under HTTP, so clients may cache the redirect.
        context.setResponseStatus(301);
        context.setResponseHeader("Location", url); //$NON-NLS-1$
        return false;
    }
}
