/*
 * Stand-in for Firebase, which is not served here, and for its Remote Config server, which cannot
 * be reached: defaults are read from the app's XML for real, and every fetch fails as with no server.
 */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
    public static class Builder {
        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
