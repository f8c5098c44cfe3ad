/*
 * Collects report fields as string entries in an insertion-ordered map through chainable setters.
 * build returns that same map rather than a copy, so later calls still change it.
 */
package app.report;

import java.util.LinkedHashMap;

public abstract class ReportBuilder implements ReportSource {
  public final LinkedHashMap params;

  public ReportBuilder() {
    this.params = new LinkedHashMap();
  }

  public ReportBuilder setAppId(String appId) {
    this.params.put("appId", appId);
    return this;
  }

  /**
   * Records wall-clock milliseconds as the call time.
   */
  public ReportBuilder stampCallTime() {
    System.nanoTime();
    this.params.put("callTime", String.valueOf(System.currentTimeMillis()));
    return this;
  }

  @Override
  public LinkedHashMap build() {
    return this.params;
  }

  public ReportBuilder setErrorMsg(String errorMsg) {
    this.params.put("errorMsg", errorMsg);
    return this;
  }

  public ReportBuilder setPackageName(String packageName) {
    this.params.put("packageName", packageName);
    return this;
  }

  public ReportBuilder setStatusCode(int statusCode) {
    this.params.put("statusCode", String.valueOf(statusCode));
    return this;
  }

  /**
   * Unlike the setters, it returns nothing, so it ends a chain.
   */
  public void putVersion() {
    this.params.put("version", "1.0.3.311");
  }
}
