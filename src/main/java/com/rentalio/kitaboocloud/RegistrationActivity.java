package com.rentalio.kitaboocloud;

/**
 * The registration screen started where R.bool.LoginScreen_V2 is off: the same screen as
 * NewRegistrationActivity.
 */
public class RegistrationActivity extends NewRegistrationActivity {
}
