/*
 * A WebApiManager aimed at WebApiHelper.STAGING_URL_START unless webapi.url is set. It keeps its
 * own instance, and getInstance is null until init.
 */
package com.ixdarix.domesticmobileapp.webapi;

import android.app.Application;

/**
 * The Web API client for the staging server.
 */
public class StagingWebApiManager extends WebApiManager {

    private static StagingWebApiManager instance;

    private StagingWebApiManager(Application application) {
        super(application, WebApiHelper.STAGING_URL_START);
    }

    public static void init(Application application) {
        instance = new StagingWebApiManager(application);
    }

    public static StagingWebApiManager getInstance() {
        return instance;
    }
}
