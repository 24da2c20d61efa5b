// Stand-in for the Pelmerio platform: what the host lists of a service.
package com.pelmerio.commons.services;

public interface HttpServiceDescription {

    String getId();

    String getName();

    String getOpenApiPath();
}
