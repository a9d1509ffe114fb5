/*
 * An OkHttp interceptor that rebuilds each outgoing request with an X-Installation-Id header set
 * to the ID given at construction, then passes the copy down the chain.
 */
package com.telveza;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Sends the per-install ID with every request.
 */
public final class InstallationIdInterceptor implements Interceptor {
    private final String installationId;

    public InstallationIdInterceptor(String installationId) {
        this.installationId = installationId;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // header() replaces any earlier X-Installation-Id value rather than adding a second one.
        return chain.proceed(chain.request().newBuilder().header("X-Installation-Id", installationId).build());
    }
}
