/*
 * Rewrites each request URL by putting the currently stored domain where the placeholder appears,
 * then lets the request continue. Requests fail with an IOException before any network traffic
 * when no domain is stored or the rewritten URL cannot be parsed.
 */
package com.synevik.library.api.interceptor;

import java.io.IOException;


import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import com.synevik.library.domain.DomainStore;

public final class DomainInterceptor implements Interceptor {
    private final DomainStore domainStore;

    public DomainInterceptor(DomainStore domainStore) {
        this.domainStore = domainStore;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        String domain = this.domainStore.getDomain();
        // A null domain means nothing can be substituted, so the request is refused rather than
        // sent to an unresolved host.
        if (domain != null) {
            // Substitute the "_dps_" placeholder in the request URL with the stored domain
            HttpUrl url = HttpUrl.parse(request.url().toString().replace("_dps_", domain));
            // HttpUrl.parse returns null when the rewritten string is not a valid URL; because
            // String.replace swaps every occurrence, a placeholder in both host and path is
            // replaced in both.
            if (url != null) {
                return chain.proceed(request.newBuilder().url(url).build());
            }
            throw new IOException("wrong domain");
        }
        throw new IOException("wrong domain");
    }
}
