// Stand-in for the Pelmerio platform: the per-thread platform context, that the host sets around
// each request with the caller. This stand-in has no instances and no user context factory.
package com.pelmerio.platform;

import com.pelmerio.commons.security.acl.User;
import com.pelmerio.commons.security.acl.UserContextFactory;

public class PelmerioContext {

    private static final ThreadLocal<PelmerioContext> current = new ThreadLocal<>();

    private final User user;

    public PelmerioContext(User user) {
        this.user = user;
    }

    public static PelmerioContext getUnchecked() {
        return current.get();
    }

    /**
     * Sets the context of the current thread, null to clear it.
     */
    public static void set(PelmerioContext context) {
        current.set(context);
    }

    public User getUser() {
        return user;
    }

    public UserContextFactory getUserContextFactory() {
        return null;
    }

    public String getInstanceId() {
        return null;
    }
}
