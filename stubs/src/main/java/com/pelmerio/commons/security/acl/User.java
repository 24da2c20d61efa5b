// Stand-in for the Pelmerio platform: a user and the data that each provider has of it.
package com.pelmerio.commons.security.acl;

import com.pelmerio.commons.httpclnt.HttpBinaryData;
import com.pelmerio.commons.security.acl.impl.UserImpl;

import java.util.Map;

public interface User {

    User ANONYMOUS_USER = UserImpl.createAnonymousUser();

    String getDn();

    /**
     * The attributes of all the providers, the first one's value winning.
     */
    Map<String,Object> getAttributes();

    UserData getUserData(String provider);

    String findContentUrl(String type);

    HttpBinaryData findContent(String type) throws UserException;
}
