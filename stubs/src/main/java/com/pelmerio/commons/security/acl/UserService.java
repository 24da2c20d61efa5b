// Stand-in for the Pelmerio platform: the user directories together.
package com.pelmerio.commons.security.acl;

import java.util.List;
import java.util.Map;

public interface UserService {

    /**
     * Null when no provider has that name.
     */
    UserProvider getProvider(String name);

    List<Map<String,Object>> query(String query, String[] attributes, int skip, int limit, Map<String,Object> options) throws UserException;

    List<Map<String,Object>> typeAhead(String typeAhead, String[] attributes, int skip, int limit, Map<String,Object> options) throws UserException;
}
