/*
 * A WebApiManager whose Retrofit client points at WebApiHelper.MOBILE_REST_SERVICE_START unless
 * webapi.url is set. It keeps its own instance, separate from WebApiManager's, and getInstance is
 * null until init.
 */
package com.ixdarix.domesticmobileapp.webapi;

import android.app.Application;

/**
 * The Web API client for the mobile rest service, which takes error reports.
 */
public class MobileRestServiceWebApiManager extends WebApiManager {

    private static MobileRestServiceWebApiManager instance;

    private MobileRestServiceWebApiManager(Application application) {
        super(application, WebApiHelper.MOBILE_REST_SERVICE_START);
    }

    public static void init(Application application) {
        instance = new MobileRestServiceWebApiManager(application);
    }

    public static MobileRestServiceWebApiManager getInstance() {
        return instance;
    }
}
