// Stand-in for Flurry's React Native FlurryModule (analytics service): the service is not present,
// so building it starts nothing.
package com.flurry.android.reactnative;

import android.content.Context;

import com.flurry.android.marketing.FlurryMarketingOptions;

public class FlurryModule {

  public static class Builder {
    public Builder withLogEnabled(boolean enabled) {
      return this;
    }

    public Builder withLogLevel(int logLevel) {
      return this;
    }

    public Builder withMessaging(boolean enabled, FlurryMarketingOptions options) {
      return this;
    }

    public void build(Context context, String apiKey) {
    }
  }
}
