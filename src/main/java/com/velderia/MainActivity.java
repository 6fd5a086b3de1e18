package com.velderia;

import com.facebook.react.ReactActivity;

/**
 * The activity Android launches; it hosts the React Native app.
 */
public class MainActivity extends ReactActivity {

  /**
   * Returns the name of the main component registered from JavaScript.
   */
  @Override
  protected String getMainComponentName() {
    return "main";
  }
}
