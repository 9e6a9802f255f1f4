/*
 * Prefixes the token with the Basic scheme; the declared checked exceptions are never thrown by
 * this body.
 */
package com.calratra.abc.pmay.config;

import java.io.IOException;
import java.security.GeneralSecurityException;

public class MCrypt {

    /**
     * Returns the Authorization header value for the server: the token is already the HTTP Basic
     * credential encoding, so it is sent as it is.
     */
    public static String decryptHeader(String token) throws GeneralSecurityException, IOException {
        return "Basic " + token;
    }
}
