/*
 * Callback for a login attempt: the LoginResponse on success, a message on failure.
 */
package com.daltelor.kfc.interfaces;

import com.daltelor.kfc.model.responses.LoginResponse;

public interface PostLoginHandler {
    void loginSuccessful(LoginResponse data);
    void loginFailed(String message);
}
