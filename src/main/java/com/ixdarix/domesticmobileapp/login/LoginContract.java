/*
 * Nests the login screen's interfaces; an implementer of WebApi sends the token request and the
 * account-data request.
 */
package com.ixdarix.domesticmobileapp.login;

import com.ixdarix.domesticmobileapp.webapi.models.TokenBody;

public interface LoginContract {

    /**
     * The Web API calls the login screen makes.
     */
    interface WebApi {

        void callToken(TokenBody tokenBody);

        void callGetData();
    }
}
