package com.rentalio.kitaboocloud;

import com.rentalio.kitaboocloud.bookshelf_5_0.login.NewLoginScreen;

/**
 * The sign-in screen started where R.bool.LoginScreen_V2 is off: the same screen as NewLoginScreen.
 */
public class LoginActivity extends NewLoginScreen {
}
