/*
 * Holds the token type, lifetime, access token and refresh token of a login reply, with getters
 * and no setters.
 */
package com.daltelor.kfc.model.responses;

/**
 * Token reply of the OAuth endpoint.
 */
public class LoginResponse {

    private String tokenType;
    /**
     * Boxed, so it may be null; a caller that unboxes it must check first.
     */
    private Long expiresIn;
    private String accessToken;
    private String refreshToken;

    public LoginResponse(String tokenType, Long expiresIn, String accessToken, String refreshToken) {
        this.tokenType = tokenType;
        this.expiresIn = expiresIn;
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
    }

    public String getTokenType() {
        return tokenType;
    }

    public Long getExpiresIn() {
        return expiresIn;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
