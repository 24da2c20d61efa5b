// Stand-in for the Pelmerio platform: a user found in the directories, and the anonymous user.
package com.pelmerio.commons.security.acl.impl;

import com.pelmerio.commons.httpclnt.HttpBinaryData;
import com.pelmerio.commons.json.JsonObject;
import com.pelmerio.commons.security.acl.User;
import com.pelmerio.commons.security.acl.UserData;
import com.pelmerio.commons.security.acl.UserException;
import com.pelmerio.commons.util.StringUtil;

import java.util.Map;

public class UserImpl implements User {

    private final String dn;
    private final Map<String,UserData> data;

    /**
     * data holds what each provider has of the user, by provider name, in the providers' order.
     */
    public UserImpl(String dn, Map<String,UserData> data) {
        this.dn = dn;
        this.data = data;
    }

    public static User createAnonymousUser() {
        return new UserImpl("anonymous", Map.of("anonymous", new UserData() {
            public Map<String,Object> getAttributes() {
                JsonObject o = new JsonObject();
                o.put("dn", "anonymous");
                return o;
            }
            public String getContentUrl(String type) {
                return null;
            }
            public HttpBinaryData getContent(String type) {
                return StringUtil.equals(type, "photo") ? getAnonymousPhoto() : null;
            }
        }));
    }

    public static HttpBinaryData getAnonymousPhoto() {
        return getAnonymousPhoto(0);
    }

    /**
     * The blank placeholder photo, expiring expiryMs from now when above 0.
     */
    public static HttpBinaryData getAnonymousPhoto(long expiryMs) {
        return new HttpBinaryData("image/png", UserImpl.class.getResourceAsStream("/anonymous-photo.png"), expiryMs>0 ? System.currentTimeMillis()+expiryMs : 0);
    }

    public String getDn() {
        return dn;
    }

    public Map<String,Object> getAttributes() {
        JsonObject o = new JsonObject();
        for(UserData d : data.values()) {
            d.getAttributes().forEach(o::putIfAbsent);
        }
        return o;
    }

    public UserData getUserData(String provider) {
        return data.get(provider);
    }

    public String findContentUrl(String type) {
        for(UserData d : data.values()) {
            String url = d.getContentUrl(type);
            if(StringUtil.isNotEmpty(url)) {
                return url;
            }
        }
        return null;
    }

    public HttpBinaryData findContent(String type) throws UserException {
        for(UserData d : data.values()) {
            HttpBinaryData content = d.getContent(type);
            if(content!=null) {
                return content;
            }
        }
        return null;
    }
}
