package com.google.firebase.auth;

/**
 * Stand-in for Firebase phone sign-in (not served, not rebuilt): the types the app declares, nothing more.
 */
public class PhoneAuthProvider {

    public static class ForceResendingToken {
    }

    public abstract static class OnVerificationStateChangedCallbacks {
    }
}
