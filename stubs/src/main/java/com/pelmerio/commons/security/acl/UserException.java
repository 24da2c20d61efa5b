// Stand-in for the Pelmerio platform: a failure of the user directory.
package com.pelmerio.commons.security.acl;

public class UserException extends Exception {

    public UserException(String message, Throwable cause) {
        super(message, cause);
    }
}
