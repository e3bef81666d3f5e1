package com.daltelor.kfc.network.handlers;

import java.io.IOException;

/**
 * Called once a token refresh has ended, whatever its outcome.
 */
public interface RefreshCallback {
    void done() throws IOException;
}
