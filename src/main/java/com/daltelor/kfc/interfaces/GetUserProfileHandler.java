/*
 * Callback that delivers a fetched User profile, or signals failure.
 */
package com.daltelor.kfc.interfaces;

import com.daltelor.kfc.model.User;

public interface GetUserProfileHandler {
    void userProfileFetched(User user);
    void failedFetchingUserProfile();
}
