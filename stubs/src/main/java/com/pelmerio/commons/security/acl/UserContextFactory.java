// Stand-in for the Pelmerio platform: gives the instance-specific context of a user.
package com.pelmerio.commons.security.acl;

public interface UserContextFactory {

    User getUserContext(User user, String instanceId) throws UserException;
}
