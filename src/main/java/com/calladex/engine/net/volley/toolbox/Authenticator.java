package com.calladex.engine.net.volley.toolbox;

import com.android.volley.AuthFailureError;

/**
 * An interface for interacting with auth tokens.
 */
public interface Authenticator {
    /**
     * Returns an auth token.
     */
    String getAuthToken() throws AuthFailureError;

    /**
     * Invalidate the given authentication token.
     */
    void invalidateAuthToken(String authToken);
}
