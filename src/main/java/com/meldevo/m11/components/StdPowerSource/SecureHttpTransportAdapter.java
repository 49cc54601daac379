package com.meldevo.m11.components.StdPowerSource;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Hashtable;

/**
 * HTTP transport to one management card. The control set is the card's answer to a GET of its
 * form /Forms/macontrol1: "key=value" lines, among them the fresh challenge "CS". The user name
 * goes with the request; the phrase never leaves this host (the caller signs its posts with it).
 */
public class SecureHttpTransportAdapter
{
    private final URL theControlUrl;

    public SecureHttpTransportAdapter(InetAddress address, Integer port, String user, String md5Phrase)
        throws TransportCommException
    {
        try
        {
            theControlUrl = new URL("http", address.getHostAddress(), port.intValue(),
                "/Forms/macontrol1?user=" + URLEncoder.encode(user, "UTF-8"));
        }
        catch (Exception e)
        {
            throw new TransportCommException("bad card address: " + e);
        }
    }

    /**
     * A card refusing the user (HTTP 401 or 403) throws SecurityException.
     */
    public Hashtable getControlSet() throws TransportCommException
    {
        Hashtable controls = new Hashtable();
        try
        {
            HttpURLConnection connection = (HttpURLConnection)theControlUrl.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_UNAUTHORIZED || code == HttpURLConnection.HTTP_FORBIDDEN)
            {
                throw new SecurityException("card refused the user: HTTP " + code);
            }
            BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            for (String line = in.readLine(); line != null; line = in.readLine())
            {
                int equals = line.indexOf('=');
                if (equals > 0)
                {
                    controls.put(line.substring(0, equals).trim(), line.substring(equals + 1).trim());
                }
            }
            in.close();
        }
        catch (java.io.IOException e)
        {
            throw new TransportCommException("no control set from " + theControlUrl.getHost() + ": " + e);
        }
        if (!controls.containsKey("CS"))
        {
            throw new TransportCommException("no challenge from " + theControlUrl.getHost());
        }
        return controls;
    }
}
