package com.ixdarix.domesticmobileapp.webapi;

import android.app.Activity;

import com.crashlytics.android.Crashlytics;
import com.ixdarix.domesticmobileapp.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

/**
 * All the constants and helper methods used to interact with the WebAPI.
 */
public class WebApiHelper {
	
	private static final String TAG = "WebApiHelper";
	
	//region Endpoints and Request Data
	public static final String CANCEL_REGISTRATION = "cancel registration";
	public static final String VALIDATE_PIN = "ValidatePin";
	public static final String TOKEN = "token";
	public static final String ACCOUNT_NUMBER = "account number";
	public static final String STATUS_CODE = "status code";
	//human readable version of status
	public static final String STATUS_STRING = "status string";
	public static final String COMPANY_KEY = "Company Key";
	public static final String STARTED_FOR_CANCELLATION = "started for cancellation";
	//name of the header that carries the company key
	public static final String COMPANY_KEY_KEY = "companykey";
	public static final String EMAIL = "Email";
	public static final String REGISTER_ACCOUNT = "RegisterAccount";
	public static final String REGISTER_EXTERNAL = "RegisterExternal";
	public static final String VERIFICATION_TYPE = "verification type";
	public static final String VERIFICATION_VALUE = "verification value";
	public static final String LOGIN_CHOICE = "LoginChoice";
	//base urls of the services
	public static final String URL_START = "https://api.example/";
	public static final String MOBILE_REST_SERVICE_START = "http://jobs.example/";
	public static final String STAGING_URL_START ="https://staging.api.example/";

	//header holding the time of the last update
	public static final String UPDATE_TIME = "updatetime";
	public static final String GET_DATA = "GetData";
	public static final String PIN = "pin";
	public static final String GOOGLE = "Google";
	public static final String TWITTER = "Twitter";
	public static final String FACEBOOK = "Facebook";
	public static final String MICROSOFT = "Microsoft";
	public static final String ORIGIN_ACTIVITY = "origin activity";
	public static final String WEB_API_METHOD = "web api method";
	public static final String TEST_ENVIRONMENT = "TestEnvironment";
	//for post and get requests
	public static final String POST = "POST";
	public static final String GET = "GET";
	public static final String RESPONSE_CODE = "ResponseCode";
	/**
	 * Push notifications identifier.
	 */
	public static final String PUSH = "Push";
	/**
	 * The mobile identifier.
	 */
	public static final String MOBILE = "Mobile";
	//type of data posted to server
	public static final String CONTENT_TYPE = "Content-Type";
	public static final String APPLICATION_JSON = "application/json";
	/**
	 * Retrofit header annotations in WebApiInterface use this string, so it must stay a
	 * compile-time constant in the "Name: value" form.
	 */
	public static final String CONTENT_TYPE_APPLICATION_JSON_HEADER = "Content-Type: application/json";
	public static final int CONFIRM_PIN = 0;
	/**
	 * The HTTP status code that signifies success with the request.
	 */
	public static final int RESULT_OK = 200;
	public static final int VERIFIED = 1;
	public static final int NOT_REGISTERED = -1;
	public static final int WAIT_FOR_VERIFICATION_REQUEST_CODE = 3;
	
	public static final int VERIFY_REQUEST_CODE = 2;
	public static final int REGISTER_REQUEST_CODE = 1;
	/**
	 * Prefix of the token in the auth header.
	 */
	public static final String BEARER = "Bearer ";
	/**
	 * Used to identify auth header
	 */
	public static final String AUTHORIZATION = "Authorization";
	//endregion
	
	/**
	 * Retrieves the company key.
	 * @return The company key that will be used to identify the app.
	 */
	public static String getCompanyKey() {
		// The same value is written literally into the WebApiInterface header annotations, which
		// cannot call this method. Change both together.
		return "YOUR_COMPANY_KEY";
	}
	
	/**
	 * Picks a progress message for a page of the external login flow by matching the start of its
	 * url.
	 */
	public static String getProgressMessage(Activity activity, String fromPage) {
		// URL_START already ends with a slash, so the appended paths must not start with one. The
		// first matching prefix wins, and any page that matches none gets the generic loading
		// message.
		if (fromPage.startsWith(URL_START + "api/Login/ExternalLogin?")) {
			return activity.getString(R.string.starting_authentication);
		} else if (fromPage.startsWith("https://accounts.google.com/o/oauth2/auth?")) {
			return activity.getString(R.string.authenticating_user);
		} else if (fromPage.startsWith("https://accounts.google.com/ServiceLogin?")) {
			return activity.getString(R.string.user_not_authenticated);
		} else if (fromPage.startsWith("https://accounts.google.com/ServiceLoginAuth")) {
			return activity.getString(R.string.attempting_login);
		} else if (fromPage.startsWith("https://accounts.google.ie/accounts/SetSID?")) {
			return activity.getString(R.string.setting_sid);
		} else if (fromPage.startsWith(URL_START + "signin-google?")) {
			return activity.getString(R.string.signing_in);
		}
		
		return activity.getString(R.string.loading);
	}
	
	/**
	 * Attempts to get the token from the url returned by the server.
	 * @param url The url to get the token from.
	 * @return {@code String} token.
	 */
	public static String getTokenFromUrl(String url) {
		String token = null;
		
		// Returns null when the url carries no access token fragment.
		if (url.contains("#access_token=")) {
			//get everything after the token starts
			token = url.substring(url.indexOf("#access_token=") + "#access_token=".length());
			//remove the end of the string so we have the token
			token = token.substring(0, token.indexOf("&token_type"));
		}
		
		return token;
	}
	
	/**
	 * Opens an {@link HttpURLConnection} with the required headers set.
	 * @param url The url that will be connected to.
	 * @param token The token required to get the request to go through.
	 * @param requestMethod The method used to connect.
	 * @return A url connection with the required headers set.
	 */
	public static HttpURLConnection getConnection(String url, String token, String requestMethod) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Headers have to be set before the connection is opened. A fresh connection has no
		// Authorization yet, so adding it leaves a single value.
		connection.setRequestProperty(CONTENT_TYPE, APPLICATION_JSON);
		connection.setRequestProperty(COMPANY_KEY_KEY, getCompanyKey());
		connection.addRequestProperty(AUTHORIZATION, BEARER + token);
		
		connection.setInstanceFollowRedirects(true);
		
		try {
			// If the method is rejected, the ProtocolException is only printed and the connection
			// keeps its default method, GET.
			connection.setRequestMethod(requestMethod);
		} catch (ProtocolException e) {
			e.printStackTrace();
		}
		
		return connection;
	}
	
	/**
	 * Reads the whole stream as text in the platform default charset. readLine drops line breaks,
	 * so "a\nb" comes back as "ab". Gives null if reading fails partway.
	 */
	public static String readStream(InputStream stream) {
		StringBuilder text = new StringBuilder();
		BufferedReader in = null;
		try {
			in = new BufferedReader(new InputStreamReader(stream));
			String line;
			
			while ((line = in.readLine()) != null) {
				text.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (NullPointerException e) {
			e.printStackTrace();
			Crashlytics.logException(e);
		} finally {
			// in stays null when the reader could not be built, so there is nothing to close.
			if (null != in) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return text.toString();
	}
}
