/*
 * Registered through @Config(shadows = ...), so every WebView in those tests gets it. postUrl then
 * records instead of loading, and each call replaces the previous url and data.
 */
package com.ixdarix.domesticmobileapp;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Robolectric's WebView keeps no record of postUrl; this one keeps the last url and form data.
 */
@Implements(WebView.class)
public class PostRecordingWebView extends ShadowWebView {

    public String postedUrl;
    public String postedData;

    @Implementation
    protected void postUrl(String url, byte[] data) {
        postedUrl = url;
        postedData = new String(data);
    }
}
