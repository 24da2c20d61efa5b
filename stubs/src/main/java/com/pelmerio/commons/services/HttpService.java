// Stand-in for the Pelmerio platform: a service answering one HTTP request.
package com.pelmerio.commons.services;

public abstract class HttpService {

    public abstract void service(HttpServiceContext context);
}
