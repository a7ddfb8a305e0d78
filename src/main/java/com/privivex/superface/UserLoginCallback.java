/*
 * Handles an AVOS Cloud login result for the given username. done casts the user to the app's User
 * type and passes it on. On error code 211, the username is registered through
 * CrazyFaceApplication.signUp with a fixed password; other errors and successes are ignored.
 */
package com.privivex.superface;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.LogInCallback;
import com.privivex.superface.model.User;

class UserLoginCallback extends LogInCallback {
    final CrazyFaceApplication application;
    private final String username;

    UserLoginCallback(CrazyFaceApplication application, String username) {
        this.application = application;
        this.username = username;
    }

    public void onUserLogin(User user, AVException exception) {
        // 211: the user does not exist yet, so register it
        if (exception != null && exception.getCode() == 211) {
            this.application.signUp(this.username, "<DEFAULT_PASSWORD>");
        }
    }

    @Override
    public void done(AVUser user, AVException exception) {
        // Casting null succeeds, so a failed login with no user object still reaches the
        // error-code check.
        onUserLogin((User) user, exception);
    }
}
