// Stand-in for TapTap's options handed to module initializers (not served by any registry).
package com.taptap.sdk.initializer.api.option;

public class TapTapSdkOptions {
  private final String clientId;
  private final int region;
  private boolean enableLog = true;

  public TapTapSdkOptions(String clientId, String clientToken, int region) {
    this.clientId = clientId;
    this.region = region;
  }

  public String getClientId() {
    return clientId;
  }

  public int getRegion() {
    return region;
  }

  public boolean getEnableLog() {
    return enableLog;
  }

  public void setEnableLog(boolean enableLog) {
    this.enableLog = enableLog;
  }
}
