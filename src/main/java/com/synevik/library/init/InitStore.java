/*
 * Stores the init model and tokens that the two auth interceptors read to build their
 * Authorization headers.
 */
package com.synevik.library.init;

import com.synevik.library.repository.models.local.InitModel;

public interface InitStore {
    InitModel getInitModel();

    String getToken();

    void setInitModel(InitModel initModel);

    void clearToken(String token);

    Token getCredentials();

    void setToken(String token);

    void saveCredentials(String key, Token token);
}
