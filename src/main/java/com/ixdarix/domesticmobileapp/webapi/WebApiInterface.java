/*
 * Declares the Retrofit endpoints of the WebAPI; each method returns a Call that the caller must
 * execute or enqueue before any request is sent. Fixed headers come from @Headers, and per-call
 * values come from @Header, @Body, @Field or @Query parameters. Each Authorization parameter is
 * sent exactly as passed, so the caller must already include any prefix such as
 * WebApiHelper.BEARER. The leading slash in each path resolves against the host root of the base
 * URL.
 */
package com.ixdarix.domesticmobileapp.webapi;

import com.ixdarix.domesticmobileapp.push.Device;
import com.ixdarix.domesticmobileapp.webapi.models.CompletePushNotificationBody;
import com.ixdarix.domesticmobileapp.webapi.models.CreateLogBody;
import com.ixdarix.domesticmobileapp.webapi.models.CreateRequestBody;
import com.ixdarix.domesticmobileapp.webapi.models.ExternalLoginWithTokenBody;
import com.ixdarix.domesticmobileapp.webapi.models.GetDataResult;
import com.ixdarix.domesticmobileapp.webapi.models.GetUserInfoResult;
import com.ixdarix.domesticmobileapp.webapi.models.RegisterAccountBody;
import com.ixdarix.domesticmobileapp.webapi.models.RegisterDeviceResult;
import com.ixdarix.domesticmobileapp.webapi.models.RegisterExternalResult;
import com.ixdarix.domesticmobileapp.webapi.models.SendErrorBody;
import com.ixdarix.domesticmobileapp.webapi.models.SendNotificationBody;
import com.ixdarix.domesticmobileapp.webapi.models.SendNotificationResult;
import com.ixdarix.domesticmobileapp.webapi.models.StandardResult;
import com.ixdarix.domesticmobileapp.webapi.models.TokenResult;
import com.ixdarix.domesticmobileapp.webapi.models.TransactionFileResult;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

import static com.ixdarix.domesticmobileapp.webapi.WebApiHelper.AUTHORIZATION;
import static com.ixdarix.domesticmobileapp.webapi.WebApiHelper.CONTENT_TYPE_APPLICATION_JSON_HEADER;
import static com.ixdarix.domesticmobileapp.webapi.WebApiHelper.PIN;
import static com.ixdarix.domesticmobileapp.webapi.WebApiHelper.UPDATE_TIME;

/**
 * This interface holds all the endpoints that we use to access the WebAPI.
 */
public interface WebApiInterface {

    /**
     * Sends grant_type, username and password as a form-encoded body, with no company key or
     * Authorization header, to get a token for the authorised calls below.
     */
    @FormUrlEncoded
    @POST("/token")
    Call<TokenResult> token(@Field("grant_type") String grantType, @Field("username") String username, @Field("password") String password);

    @Headers({
            // The company key literal repeats the value of WebApiHelper.getCompanyKey(), because
            // annotation values must be compile-time constants and cannot call a method; change
            // both together.
            CONTENT_TYPE_APPLICATION_JSON_HEADER,
            "companykey: YOUR_COMPANY_KEY"
    })
    @POST("/api/Register/RegisterAccount")
    Call<StandardResult> registerAccount(@Header (AUTHORIZATION) String authorization, @Body RegisterAccountBody registerAccountBody);

    /**
     * Same endpoint as getData, but the body comes back unparsed, so the caller reads and converts
     * it itself.
     */
    @GET("/api/Account/GetData")
    @Headers({
            CONTENT_TYPE_APPLICATION_JSON_HEADER,
            "companykey: YOUR_COMPANY_KEY"
    })
    Call<ResponseBody> rawGetData(@Header (AUTHORIZATION)String authorization, @Header(UPDATE_TIME)String lastUpdateTime);

    /**
     * The UPDATE_TIME header carries the caller's last update time; the body is converted into
     * GetDataResult.
     */
    @GET("/api/Account/GetData")
    @Headers({
            CONTENT_TYPE_APPLICATION_JSON_HEADER,
            "companykey: YOUR_COMPANY_KEY"
    })
    Call<GetDataResult> getData(@Header (AUTHORIZATION)String authorization, @Header(UPDATE_TIME)String lastUpdateTime);

    @Headers({
            CONTENT_TYPE_APPLICATION_JSON_HEADER,
            "companykey: YOUR_COMPANY_KEY"
    })
    @POST("/api/Register/ResendPin")
    Call<StandardResult> resendPin(@Header (AUTHORIZATION)String authorization);

    /**
     * The PIN travels in a header named by PIN, not in the request body.
     */
    @Headers({
            CONTENT_TYPE_APPLICATION_JSON_HEADER,
            "companykey: YOUR_COMPANY_KEY"
    })
    @POST("/api/Register/ValidatePin")
    Call<StandardResult> validatePin(@Header (AUTHORIZATION)String authorization, @Header(PIN)String pin);

    @Headers({
            CONTENT_TYPE_APPLICATION_JSON_HEADER,
            "companykey: YOUR_COMPANY_KEY"
    })
    @POST("/api/Register/CancelRegistration")
    Call<StandardResult> cancelRegistration(@Header (AUTHORIZATION)String authorization);

    @Headers({
            CONTENT_TYPE_APPLICATION_JSON_HEADER,
            "companykey: YOUR_COMPANY_KEY"
    })
    @POST("/api/Log/Create")
    Call<StandardResult> createLog(@Header (AUTHORIZATION)String authorization, @Body CreateLogBody createLogBody);

    @Headers({
            CONTENT_TYPE_APPLICATION_JSON_HEADER,
            "companykey: YOUR_COMPANY_KEY"
    })
    @POST("/api/Login/RegisterExternal")
    Call<RegisterExternalResult> registerExternal(@Header (AUTHORIZATION)String authorization);

    /**
     * Same headers and result type as registerExternal, but a different server path.
     */
    @Headers({
            CONTENT_TYPE_APPLICATION_JSON_HEADER,
            "companykey: YOUR_COMPANY_KEY"
    })
    @POST("/api/Login/RegisterExternalFromSDK")
    Call<RegisterExternalResult> registerExternalFromSDK(@Header (AUTHORIZATION)String authorization);

    @GET("/api/Login/UserInfo")
    @Headers({
            CONTENT_TYPE_APPLICATION_JSON_HEADER,
            "companykey: YOUR_COMPANY_KEY"
    })
    Call<GetUserInfoResult> getUserInfo(@Header (AUTHORIZATION)String authorization);

    /**
     * Needs no Authorization header and declares a String result, so the configured converter must
     * be able to produce a String from the response.
     */
    @Headers({
            CONTENT_TYPE_APPLICATION_JSON_HEADER,
            "companykey: YOUR_COMPANY_KEY"
    })
    @POST("/api/Login/ExternalLoginWithToken")
    Call<String> externalLoginWithToken(@Body ExternalLoginWithTokenBody externalLoginWithTokenBody);

    /**
     * Declares Void, so the response body is thrown away and only the HTTP status tells the caller
     * whether the request succeeded.
     */
    @Headers({
            CONTENT_TYPE_APPLICATION_JSON_HEADER,
            "companykey: YOUR_COMPANY_KEY"
    })
    @POST("/api/Request/Create")
    Call<Void> createRequest(@Header (AUTHORIZATION)String authorization, @Body CreateRequestBody createRequestBody);

    @Headers({
            CONTENT_TYPE_APPLICATION_JSON_HEADER,
            "companykey: YOUR_COMPANY_KEY"
    })
    @POST("/api/Device/RegisterDevice")
    Call<RegisterDeviceResult> registerDevice(@Header (AUTHORIZATION)String authorization, @Body Device device);

    /**
     * Neither notification endpoint sends an Authorization header; they identify the app only by
     * the company key.
     */
    @Headers({
            CONTENT_TYPE_APPLICATION_JSON_HEADER,
            "companykey: YOUR_COMPANY_KEY"
    })
    @POST("/api/Notification/CompletePushNotification")
    Call<StandardResult> completePushNotification(@Body CompletePushNotificationBody completePushNotificationBody);

    @Headers({
            CONTENT_TYPE_APPLICATION_JSON_HEADER,
            "companykey: YOUR_COMPANY_KEY"
    })
    @POST("/api/Notification/SendNotification")
    Call<SendNotificationResult> sendNotification(@Body SendNotificationBody sendNotificationBody);

    /**
     * Uses a JobService path, sends no company key, and parses the reply into the same
     * SendErrorBody type it posts.
     */
    @Headers("Content-Type: application/json")
    @POST("/JobService/MobileRestService.svc/SendError")
    Call<SendErrorBody> sendError(@Body SendErrorBody sendErrorBody);

    /**
     * Sends only the company key and Authorization headers, with no Content-Type; searchTerm is
     * added as the URL-encoded query parameter named transaction.
     */
    @GET("/api/TransactionFile/GetTransactionFileURL")
    @Headers("companykey: YOUR_COMPANY_KEY")
    Call<TransactionFileResult> getTransactionResultURL(@Header (AUTHORIZATION) String authorization, @Query("transaction") String searchTerm);

}
