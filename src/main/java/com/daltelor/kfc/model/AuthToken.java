/*
 * Holds an OAuth access token, its refresh token and the calendar moment the pair expires. The
 * values are set once in the constructor and are only read afterward.
 */
package com.daltelor.kfc.model;

import java.util.Calendar;

/**
 * OAuth token pair with the moment it expires.
 */
public class AuthToken {

    private String accessToken;
    private String refreshToken;
    /**
     * Despite the name, this is an absolute point in time rather than a duration.
     */
    private Calendar expiresIn;

    public AuthToken(String accessToken, String refreshToken, Calendar expiresIn) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.expiresIn = expiresIn;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public Calendar getExpiresIn() {
        return expiresIn;
    }
}
