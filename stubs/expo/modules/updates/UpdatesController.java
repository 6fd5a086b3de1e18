// Stand-in for Expo's UpdatesController (over-the-air JS updates): no update is ever downloaded
// here, so the app runs the JS bundle embedded in its assets.
package expo.modules.updates;

import android.content.Context;

public class UpdatesController {
  private static UpdatesController sInstance;

  public static void initialize(Context context) {
    if (sInstance == null) {
      sInstance = new UpdatesController();
    }
  }

  public static UpdatesController getInstance() {
    return sInstance;
  }

  /** The downloaded update's bundle file; null: none. */
  public String getLaunchAssetFile() {
    return null;
  }

  /** The embedded bundle's asset name. */
  public String getBundleAssetName() {
    return "index.android.bundle";
  }
}
