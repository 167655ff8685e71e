package com.brideria.radiostreams.http;

import org.apache.http.HttpResponse;
import org.apache.http.protocol.HttpContext;

/**
 * Receives the progress of an HttpGetRequest, on its background thread. Ends with either
 * onFinishLoading or onFailWithError.
 */
public interface HttpRequestCallback {

    /**
     * Asked for each 301/302 response: true follows it, false hands the response to
     * onReceiveResponse with the redirect URL as its data.
     */
    boolean isRedirectRequested(HttpResponse httpResponse, HttpContext httpContext);

    void onReceiveResponse(HttpResponse response);

    /**
     * The buffer is reused after the call returns.
     */
    void onReceiveData(byte[] data, int length);

    void onFinishLoading();

    void onFailWithError(Throwable error);
}
