package com.daltelor.kfc.util;

import com.daltelor.kfc.model.responses.LoginResponse;

/**
 * Anonymous login result: the token reply on success, the server's message on failure.
 */
public interface AnonymousLoginActivity {
    void anonymousLoginSucceeded(LoginResponse loginResponse);
    void anonymousLoginFailed(String error);
}
