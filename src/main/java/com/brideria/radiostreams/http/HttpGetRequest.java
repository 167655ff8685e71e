/*
 * Runs one HTTP GET on a background thread with Apache DefaultHttpClient and streams the outcome
 * to an HttpRequestCallback. A custom redirect handler records the Location of 301 and 302
 * responses and lets the callback decide whether the client follows them. A 301 or 302 that is not
 * followed is delivered as the redirect URL's bytes instead of a body. On success the callback
 * gets onReceiveResponse, then onReceiveData any number of times, then onFinishLoading; on a URI,
 * protocol or I/O failure it gets onFailWithError instead of onFinishLoading.
 */
package com.brideria.radiostreams.http;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ProtocolException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.RedirectHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

public class HttpGetRequest extends AsyncTask<URL, Void, Void> {

    private HttpRequestCallback callback = null;

    /**
     * Milliseconds, applied only as the connection timeout.
     */
    private int httpTimeout = 30000;

    /**
     * When null, no User-Agent header is sent.
     */
    private String httpUserAgent;

    /**
     * Written by the redirect handler during execute and read afterwards by doInBackground and
     * getLocationURI.
     */
    private boolean isRedirected = false;
    private String redirectedUrl = "";

    public int getHttpTimeout() {
        return httpTimeout;
    }

    public void setHttpTimeout(int httpTimeout) {
        this.httpTimeout = httpTimeout;
    }

    public String getHttpUserAgent() {
        return httpUserAgent;
    }

    public void setHttpUserAgent(String httpUserAgent) {
        this.httpUserAgent = httpUserAgent;
    }

    public HttpGetRequest(HttpRequestCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(URL... params) {

        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, httpTimeout);

        DefaultHttpClient defClient = new DefaultHttpClient(httpParameters);

        // The client asks isRedirectRequested for each response; true makes it call getLocationURI
        // and issue a new request there.
        defClient.setRedirectHandler(new RedirectHandler() {
            @Override
            public boolean isRedirectRequested(HttpResponse httpResponse, HttpContext httpContext) {

                // With the callback's consent only 301 and 302 are followed. True is returned even
                // without a Location header, leaving getLocationURI to parse whatever
                // redirectedUrl already holds.
                if (callback.isRedirectRequested(httpResponse, httpContext)) {
                    int statusCode = httpResponse.getStatusLine().getStatusCode();
                    if (statusCode == HttpStatus.SC_MOVED_PERMANENTLY || statusCode == HttpStatus.SC_MOVED_TEMPORARILY) {
                        isRedirected = true;
                        Header[] headers = httpResponse.getAllHeaders();
                        for (Header aHeader : headers) {
                            // The Location header, its name in any case.
                            if (aHeader.getName().equalsIgnoreCase("Location")) {
                                redirectedUrl = aHeader.getValue();
                                return true;
                            }
                        }
                        return true;
                    }
                } else {
                    int statusCode = httpResponse.getStatusLine().getStatusCode();
                    if (statusCode == HttpStatus.SC_MOVED_PERMANENTLY || statusCode == HttpStatus.SC_MOVED_TEMPORARILY) {
                        isRedirected = true;
                        Header[] headers = httpResponse.getAllHeaders();
                        for (Header aHeader : headers) {
                            if (aHeader.getName().equalsIgnoreCase("Location")) {
                                redirectedUrl = aHeader.getValue();
                                break;
                            }
                        }
                    }
                }

                // Every other status falls through to false, so the client returns that response
                // as final.
                return false;
            }

            @Override
            public URI getLocationURI(HttpResponse httpResponse, HttpContext httpContext) throws ProtocolException {
                // A malformed Location becomes a ProtocolException, so execute fails rather than
                // following it.
                URI newLocationURI = null;
                try{
                    newLocationURI = new URI(redirectedUrl);
                }catch(Exception e){
                    throw new ProtocolException("Invalid redirect URI: " + redirectedUrl, e);
                }

                return newLocationURI;
            }
        });

        try {

            // Only the first URL is used; toURI can throw URISyntaxException, which is reported
            // like a network failure.
            HttpGet httpGet = new HttpGet(params[0].toURI());
            httpGet.addHeader("Cache-Control", "no-cache");

            if (httpUserAgent != null) {
                httpGet.addHeader("User-Agent", httpUserAgent);
            }

            HttpResponse response = defClient.execute(httpGet);

            // Called for every status before any data, so the callback can inspect headers first.
            callback.onReceiveResponse(response);

            // For an unfollowed 302 the body is ignored and the Location string is sent as one
            // chunk in the platform default charset.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_MOVED_PERMANENTLY || response.getStatusLine().getStatusCode() == HttpStatus.SC_MOVED_TEMPORARILY) {

                byte[] buffer = redirectedUrl.getBytes();

                callback.onReceiveData(buffer, buffer.length);

            } else {
                // Reads in 4096-byte chunks and passes bytesRead, because the same array is
                // refilled on each read; a callback that keeps data must copy it.
                InputStream in = response.getEntity().getContent();
                int bytesRead = -1;


                byte[] buffer = new byte[4096];

                while ((bytesRead = in.read(buffer)) != -1) {

                    callback.onReceiveData(buffer, bytesRead);

                }
            }
        } catch (URISyntaxException e) {
            // Each failure returns early, skipping onFinishLoading, though the finally block still
            // shuts the connection manager down.
            callback.onFailWithError(e);
            return null;
        } catch (ClientProtocolException e) {
            callback.onFailWithError(e);
            return null;
        } catch (IOException e) {
            callback.onFailWithError(e);
            return null;
        } finally {
            // Closes the connection and any body left unread.
            defClient.getConnectionManager().shutdown();
        }

        // Reached only when the request and reading finished without an exception.
        callback.onFinishLoading();

        return null;
    }

    @Override
    protected void onPostExecute(Void v) {

    }
}
