// Stand-in for the Pelmerio platform: the user service over the registered providers, with the
// content expiry settings that the host sets.
package com.pelmerio.commons.security.acl.impl;

import com.pelmerio.commons.security.acl.User;
import com.pelmerio.commons.security.acl.UserData;
import com.pelmerio.commons.security.acl.UserException;
import com.pelmerio.commons.security.acl.UserProvider;
import com.pelmerio.commons.security.acl.UserService;
import com.pelmerio.commons.util.StringUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class UserServiceImpl implements UserService {

    private final long photoExpirationMs;
    private final long payloadExpirationMs;
    private final long anonphotoExpirationMs;
    private final List<UserProvider> providers;

    public UserServiceImpl(long photoExpirationMs, long payloadExpirationMs, long anonphotoExpirationMs, UserProvider... providers) {
        this.photoExpirationMs = photoExpirationMs;
        this.payloadExpirationMs = payloadExpirationMs;
        this.anonphotoExpirationMs = anonphotoExpirationMs;
        this.providers = List.of(providers);
    }

    public long getPhotoExpirationMs() {
        return photoExpirationMs;
    }

    public long getPlayloadExpirationMs() {
        return payloadExpirationMs;
    }

    public long getAnonphotoExpirationMs() {
        return anonphotoExpirationMs;
    }

    public UserProvider getProvider(String name) {
        for(UserProvider p : providers) {
            if(p.getName().equals(name)) {
                return p;
            }
        }
        return null;
    }

    /**
     * The user with the data of every provider that knows the DN, null when none does.
     */
    public User findUser(String dn) throws UserException {
        Map<String,UserData> data = new LinkedHashMap<>();
        for(UserProvider p : providers) {
            UserData d = p.findUser(dn);
            if(d!=null) {
                data.put(p.getName(), d);
            }
        }
        return data.isEmpty() ? null : new UserImpl((String)data.values().iterator().next().getAttributes().get("dn"), data);
    }

    public User findUserByLoginId(String loginId) throws UserException {
        for(UserProvider p : providers) {
            UserData d = p.findUserByLoginId(loginId);
            if(d!=null) {
                return findUser((String)d.getAttributes().get("dn"));
            }
        }
        return null;
    }

    /**
     * True when the named provider, or any provider when none is named, serves the type by URL.
     */
    public boolean shouldRedirectContent(String provider, String type) {
        for(UserProvider p : providers) {
            if((StringUtil.isEmpty(provider) || p.getName().equals(provider)) && p.isRedirectContent(type)) {
                return true;
            }
        }
        return false;
    }

    public List<Map<String,Object>> query(String query, String[] attributes, int skip, int limit, Map<String,Object> options) throws UserException {
        List<Map<String,Object>> l = new ArrayList<>();
        for(UserProvider p : providers) {
            l.addAll(p.query(query, attributes, 0, 0, options));
        }
        return page(l, skip, limit);
    }

    public List<Map<String,Object>> typeAhead(String typeAhead, String[] attributes, int skip, int limit, Map<String,Object> options) throws UserException {
        List<Map<String,Object>> l = new ArrayList<>();
        for(UserProvider p : providers) {
            l.addAll(p.typeAhead(typeAhead, attributes, 0, 0, options));
        }
        return page(l, skip, limit);
    }

    /**
     * Skips skip entries, then keeps limit of them when limit is above 0.
     */
    public static List<Map<String,Object>> page(List<Map<String,Object>> l, int skip, int limit) {
        return l.stream().skip(Math.max(skip, 0)).limit(limit>0 ? limit : Long.MAX_VALUE).collect(Collectors.toList());
    }
}
