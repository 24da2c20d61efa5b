// Stand-in for the Pelmerio host: serves the REST service factories on a JDK HttpServer bound to
// 127.0.0.1, with the JSON file directory, an in-memory preferences store and a sign-in stand-in.
package com.pelmerio.platform;

import com.pelmerio.commons.Platform;
import com.pelmerio.commons.json.JsonException;
import com.pelmerio.commons.preferences.MemoryPreferencesService;
import com.pelmerio.commons.preferences.PreferencesService;
import com.pelmerio.commons.security.acl.User;
import com.pelmerio.commons.security.acl.UserException;
import com.pelmerio.commons.security.acl.UserService;
import com.pelmerio.commons.security.acl.impl.JsonUserProvider;
import com.pelmerio.commons.security.acl.impl.UserServiceImpl;
import com.pelmerio.commons.services.HttpServiceContext;
import com.pelmerio.commons.services.HttpServiceDescription;
import com.pelmerio.commons.services.HttpServiceError;
import com.pelmerio.commons.services.rest.RestServiceFactory;
import com.pelmerio.services.social.rest.PreferencesRestFactory;
import com.pelmerio.services.social.rest.UserRestFactory;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

public class PelmerioServer {

    public static final long EXPIRATION_MS = 3600000;

    /**
     * Arguments: the port (8080) and the directory file (stubs/data/users.json).
     */
    public static void main(String[] args) throws IOException, JsonException {
        int port = args.length>0 ? Integer.parseInt(args[0]) : 8080;
        String directory = args.length>1 ? args[1] : "stubs/data/users.json";
        start(port, directory, new UserRestFactory("/.pelmerio-social/users"), new PreferencesRestFactory("/.pelmerio-social/preferences"));
    }

    public static HttpServer start(int port, String directory, RestServiceFactory... factories) throws IOException, JsonException {
        Platform.registerService(UserService.class, new UserServiceImpl(EXPIRATION_MS, EXPIRATION_MS, EXPIRATION_MS, new JsonUserProvider(new File(directory))));
        Platform.registerService(PreferencesService.class, new MemoryPreferencesService());
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        for(RestServiceFactory f : factories) {
            List<HttpServiceDescription> list = new ArrayList<>();
            f.getServicesDescriptions(list);
            for(HttpServiceDescription d : list) {
                System.out.println("Service "+d.getId()+": "+d.getName()+" ("+d.getOpenApiPath()+") at "+f.getPathInfo());
            }
            server.createContext(f.getPathInfo(), exchange -> handle(f, exchange));
        }
        server.start();
        System.out.println("Pelmerio server listening on http://127.0.0.1:"+server.getAddress().getPort());
        return server;
    }

    private static void handle(RestServiceFactory factory, HttpExchange exchange) throws IOException {
        long start = System.currentTimeMillis();
        HttpServiceContext context = new HttpServiceContext(exchange);
        try {
            PelmerioContext.set(new PelmerioContext(signIn(exchange)));
            factory.service(context, exchange.getRequestURI().getPath().substring(factory.getPathInfo().length()));
        } catch(HttpServiceError ex) {
            context.emitError(ex.getStatus(), ex.getMessage());
        } catch(RuntimeException ex) {
            context.emitError(500, String.valueOf(ex));
        } finally {
            PelmerioContext.set(null);
            context.finish();
            System.out.println(exchange.getRequestMethod()+" "+context.getProfilerKey()+" "+context.getResponseStatus()+" "+(System.currentTimeMillis()-start)+" ms");
            exchange.close();
        }
    }

    /**
     * Sign-in stand-in: HTTP Basic whose user name is a login id of the directory, the password
     * not checked. No credentials: the anonymous user.
     */
    private static User signIn(HttpExchange exchange) {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if(auth==null || !auth.startsWith("Basic ")) {
            return User.ANONYMOUS_USER;
        }
        String login = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2)[0];
        try {
            User user = ((UserServiceImpl)Platform.getService(UserService.class)).findUserByLoginId(login);
            if(user!=null) {
                return user;
            }
        } catch(UserException ex) {
            throw HttpServiceError.error500(ex);
        }
        throw new HttpServiceError(401, null, "Unknown user {0}", login);
    }
}
