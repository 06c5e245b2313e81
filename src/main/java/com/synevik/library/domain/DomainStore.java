/*
 * Stores the domain that DomainInterceptor puts into request URLs; a null domain makes those
 * requests fail.
 */
package com.synevik.library.domain;

public interface DomainStore {
    String getDomain();

    void setDomain(String domain);
}
