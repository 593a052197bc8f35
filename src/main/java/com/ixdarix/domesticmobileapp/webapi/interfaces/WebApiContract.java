/*
 * TokenClient implements this; callWebApi starts its request without waiting for the answer.
 */
package com.ixdarix.domesticmobileapp.webapi.interfaces;

public interface WebApiContract {

    void callWebApi();
}
