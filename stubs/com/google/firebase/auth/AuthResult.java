// Stand-in for Firebase Authentication AuthResult: the result of a sign-in; no member of it is called.
package com.google.firebase.auth;

public interface AuthResult {
}
