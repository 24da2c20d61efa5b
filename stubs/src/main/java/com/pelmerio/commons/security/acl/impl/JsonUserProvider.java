// Stand-in for a directory server: one user provider reading its users from a JSON file, their
// content files lying beside it.
package com.pelmerio.commons.security.acl.impl;

import com.pelmerio.commons.httpclnt.HttpBinaryData;
import com.pelmerio.commons.json.JsonException;
import com.pelmerio.commons.json.JsonJavaFactory;
import com.pelmerio.commons.json.JsonObject;
import com.pelmerio.commons.security.acl.UserData;
import com.pelmerio.commons.security.acl.UserException;
import com.pelmerio.commons.security.acl.UserProvider;
import com.pelmerio.commons.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The file holds {"name": ..., "redirect": [content types served by URL], "users": [{"dn": ...,
 * "loginid": ..., other attributes, "content": {type: file name}, "contentUrl": {type: url}}]}.
 */
public class JsonUserProvider implements UserProvider {

    private final File folder;
    private final String name;
    private final List<?> redirect;
    private final List<JsonObject> users;

    @SuppressWarnings("unchecked")
    public JsonUserProvider(File file) throws IOException, JsonException {
        JsonObject o = (JsonObject)JsonJavaFactory.instance.fromJson(Files.readString(file.toPath()));
        this.folder = file.getAbsoluteFile().getParentFile();
        this.name = (String)o.get("name");
        this.redirect = (List<?>)o.getOrDefault("redirect", List.of());
        this.users = (List<JsonObject>)o.get("users");
    }

    public String getName() {
        return name;
    }

    public UserData findUser(String dn) {
        return find("dn", dn);
    }

    public UserData findUserByLoginId(String loginId) {
        return find("loginid", loginId);
    }

    public boolean isRedirectContent(String type) {
        return redirect.contains(type);
    }

    public List<Map<String,Object>> query(String query, String[] attributes, int skip, int limit, Map<String,Object> options) {
        return search(query, false, attributes, skip, limit);
    }

    public List<Map<String,Object>> typeAhead(String typeAhead, String[] attributes, int skip, int limit, Map<String,Object> options) {
        return search(typeAhead, true, attributes, skip, limit);
    }

    private UserData find(String attribute, String value) {
        for(JsonObject u : users) {
            if(StringUtil.equalsIgnoreCase(value, (String)u.get(attribute))) {
                return new Entry(u);
            }
        }
        return null;
    }

    /**
     * The users with an attribute value that starts with the text, or contains it, ignoring case.
     */
    private List<Map<String,Object>> search(String text, boolean prefix, String[] attributes, int skip, int limit) {
        String t = text==null ? "" : text.toLowerCase(Locale.ROOT);
        List<Map<String,Object>> l = new ArrayList<>();
        for(JsonObject u : users) {
            Map<String,Object> a = new Entry(u).getAttributes();
            if(a.values().stream().map(v -> String.valueOf(v).toLowerCase(Locale.ROOT)).anyMatch(v -> prefix ? v.startsWith(t) : v.contains(t))) {
                if(attributes!=null) {
                    a.keySet().retainAll(Arrays.asList(attributes));
                }
                l.add(a);
            }
        }
        return UserServiceImpl.page(l, skip, limit);
    }

    private class Entry implements UserData {

        private final JsonObject user;

        Entry(JsonObject user) {
            this.user = user;
        }

        public Map<String,Object> getAttributes() {
            JsonObject a = new JsonObject();
            a.putAll(user);
            a.remove("content");
            a.remove("contentUrl");
            return a;
        }

        public String getContentUrl(String type) {
            return (String)map("contentUrl").get(type);
        }

        public HttpBinaryData getContent(String type) throws UserException {
            String file = (String)map("content").get(type);
            if(file==null) {
                return null;
            }
            try {
                String contentType = URLConnection.guessContentTypeFromName(file);
                return new HttpBinaryData(contentType!=null ? contentType : "application/octet-stream", new FileInputStream(new File(folder, file)), 0);
            } catch(IOException ex) {
                throw new UserException("Cannot read the content file "+file, ex);
            }
        }

        @SuppressWarnings("unchecked")
        private Map<String,Object> map(String key) {
            return (Map<String,Object>)user.getOrDefault(key, Map.of());
        }
    }
}
