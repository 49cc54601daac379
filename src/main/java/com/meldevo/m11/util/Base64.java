package com.meldevo.m11.util;

/**
 * Base64 encoding (RFC 2045 alphabet, padded), as used for HTTP basic authorization.
 */
public class Base64
{
    public byte[] encode(byte[] data)
    {
        return java.util.Base64.getEncoder().encode(data);
    }
}
