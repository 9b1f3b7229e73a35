package com.zenrotor.sdkmaster.https;

import java.io.IOException;

/**
 * Thrown by the connectivity gate of HttpClientUtils when there is no network; being an
 * IOException, the callbacks report it as a network failure.
 */
public class NoNetworkException extends IOException {

    public NoNetworkException() {
        super("no network");
    }
}
