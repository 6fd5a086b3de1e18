// Stand-in for Flurry's FlurryMarketingOptions (push messaging options of the analytics service).
package com.flurry.android.marketing;

public class FlurryMarketingOptions {

  public static class Builder {
    public Builder setupMessagingWithAutoIntegration() {
      return this;
    }

    public Builder withDefaultNotificationIconResourceId(int resourceId) {
      return this;
    }

    public FlurryMarketingOptions build() {
      return new FlurryMarketingOptions();
    }
  }
}
