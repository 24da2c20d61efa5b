// Stand-in for the Pelmerio platform: one user directory.
package com.pelmerio.commons.security.acl;

import java.util.List;
import java.util.Map;

public interface UserProvider {

    String getName();

    UserData findUser(String dn) throws UserException;

    UserData findUserByLoginId(String loginId) throws UserException;

    /**
     * True when this provider serves that content type by URL.
     */
    boolean isRedirectContent(String type);

    List<Map<String,Object>> query(String query, String[] attributes, int skip, int limit, Map<String,Object> options) throws UserException;

    List<Map<String,Object>> typeAhead(String typeAhead, String[] attributes, int skip, int limit, Map<String,Object> options) throws UserException;
}
