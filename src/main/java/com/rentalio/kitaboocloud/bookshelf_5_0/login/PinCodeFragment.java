package com.rentalio.kitaboocloud.bookshelf_5_0.login;

import com.rentalio.kitaboocloud.R;

/**
 * The sign-in page where R.bool.pincode_login_enable: the user name and a numeric PIN, which the
 * sign-in service takes as the password.
 */
public class PinCodeFragment extends SignFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.login_pin;
    }
}
