package com.daltelor.kfc.network.handlers;

/**
 * Told when the API key fetch has ended; the key itself is in the data model and preferences.
 */
public interface GetAPIKeyHandler {
    void finished();
}
