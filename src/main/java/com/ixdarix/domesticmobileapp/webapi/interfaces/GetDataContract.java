/*
 * GetDataClient implements this; getData starts the request without waiting for the answer.
 */
package com.ixdarix.domesticmobileapp.webapi.interfaces;

public interface GetDataContract {

    void getData();
}
