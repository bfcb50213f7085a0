package com.google.firebase.auth;

/**
 * Stand-in for Firebase sign-in (not served, not rebuilt): the type the app declares, nothing more.
 */
public class FirebaseUser {
}
