/*
 * Shows one line of fixed text as the whole screen, with the TextView built in code instead of
 * inflated from a layout resource.
 */
package com.velderia;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * A plain native screen that ChangeViewModule.showExampleView opens.
 */
public class ExampleActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Made in code and passed straight to setContentView, so no layout file exists for this
    // screen.
    TextView textView = new TextView(this);
    textView.setText("This is a native example screen.");
    setContentView(textView);
  }
}
