// Stand-in for the Pelmerio platform: a service description. The host reads only the id, name and
// openapi path.
package com.pelmerio.commons.services.impl;

import com.pelmerio.commons.services.HttpServiceDescription;
import com.pelmerio.commons.services.rest.RestServiceFactory;

public class PelmerioHttpServiceDescription implements HttpServiceDescription {

    private final String id;
    private final String name;
    private final String openApiPath;

    public PelmerioHttpServiceDescription(RestServiceFactory factory, String id, String name, String description, String category, String openApiPath) {
        this.id = id;
        this.name = name;
        this.openApiPath = openApiPath;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getOpenApiPath() {
        return openApiPath;
    }
}
