/*
 * Posts a form body to one URL on its own thread and records in the SetResult whether the answer
 * was HTTP 200. Any other code, a timeout or any exception leaves ok false. For any of these the
 * result is completed once, at the end of run.
 */
package com.meldevo.m11.components.StdPowerSource;

import com.meldevo.m11.arch.datasource.SetResult;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a url-encoded form body on its own thread; the result is successful when the card
 * answers HTTP 200.
 */
public class HttpFormPoster extends Thread
{
    private final URL theUrl;
    private final String theBody;
    private final SetResult theResult;

    public HttpFormPoster(URL url, String body, SetResult result)
    {
        theUrl = url;
        theBody = body;
        theResult = result;
    }

    public void run()
    {
        boolean ok = false;
        try
        {
            HttpURLConnection connection = (HttpURLConnection)theUrl.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Ten-second limits on connecting and on reading keep a silent card from holding the
            // thread indefinitely.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            // The body is sent as ISO-8859-1 bytes, and characters outside that set become '?'.
            out.write(theBody.getBytes("ISO-8859-1"));
            out.close();
            ok = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
        }
        catch (Exception e)
        {
            // not reached or refused: the result stays unsuccessful
        }
        theResult.setSuccessful(ok);
    }
}
