/*
 * After a sign-up that succeeds with no exception, it logs in through loginWithDeviceId; a failed
 * sign-up is ignored.
 */
package com.privivex.superface;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.SignUpCallback;

class AppSignUpCallback extends SignUpCallback {
    final CrazyFaceApplication application;

    AppSignUpCallback(CrazyFaceApplication application) {
        this.application = application;
    }

    @Override
    public void done(AVException exception) {
        if (exception == null) {
            this.application.loginWithDeviceId();
        }
    }
}
