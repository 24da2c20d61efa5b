// Stand-in for the Pelmerio platform: what one provider knows of a user.
package com.pelmerio.commons.security.acl;

import com.pelmerio.commons.httpclnt.HttpBinaryData;

import java.util.Map;

public interface UserData {

    /**
     * The directory attributes, "dn" among them.
     */
    Map<String,Object> getAttributes();

    String getContentUrl(String type);

    HttpBinaryData getContent(String type) throws UserException;
}
