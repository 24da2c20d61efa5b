// Stand-in for the Pelmerio platform: the service registry.
package com.pelmerio.commons;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Platform {

    private static final Map<Class<?>,Object> services = new ConcurrentHashMap<>();

    public static <T> void registerService(Class<T> type, T service) {
        services.put(type, service);
    }

    public static <T> T getService(Class<T> type) {
        T service = getServiceUnchecked(type);
        if(service==null) {
            throw new IllegalStateException("Service "+type.getName()+" is not registered");
        }
        return service;
    }

    public static <T> T getServiceUnchecked(Class<T> type) {
        return type.cast(services.get(type));
    }
}
