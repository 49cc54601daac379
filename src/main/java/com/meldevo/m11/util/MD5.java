package com.meldevo.m11.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest of text: Init, then Update with each piece, then asHex for the 32 hex digits.
 */
public class MD5
{
    private final MessageDigest theDigest;

    public MD5() throws NoSuchAlgorithmException
    {
        theDigest = MessageDigest.getInstance("MD5");
    }

    public void Init()
    {
        theDigest.reset();
    }

    public void Update(String text)
    {
        theDigest.update(text.getBytes());
    }

    public String asHex()
    {
        return java.util.HexFormat.of().formatHex(theDigest.digest());
    }
}
