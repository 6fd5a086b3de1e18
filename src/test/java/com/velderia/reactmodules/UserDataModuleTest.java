/*
 * Checks UserData.getUserDetails by writing values into the SharedPreference store and comparing
 * the whole resolved JSON text returned through JsBridge.
 */
package com.velderia.reactmodules;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.velderia.JsBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserDataModuleTest {
  private final Context app = RuntimeEnvironment.getApplication();

  @Test
  public void getUserDetailsAnswersTheStoredUser() throws Exception {
    // accessToken comes back as token. With a credential holding an at sign and isStats false,
    // both isSilentUser and isSkipUser are false.
    app.getSharedPreferences("SharedPreference", Context.MODE_PRIVATE).edit().putString("userId", "u1")
        .putString("accessToken", "t0k").putString("mbCredential", "ann@example.com:pw")
        .putString("displayname", "ann@example.com").putBoolean("isStats", false).commit();
    assertEquals("resolve UserData.getUserDetails -> {\"userId\":\"u1\",\"token\":\"t0k\",\"email\":\"ann@example.com\","
        + "\"isSilentUser\":false,\"isSkipUser\":false}", new JsBridge().call("UserData.getUserDetails()"));
  }

  @Test
  public void credentialWithoutAtSignIsASkipUser() throws Exception {
    // Only the credential is stored. The missing userId and email come back as empty strings, the
    // missing token as null, and both flags turn true.
    app.getSharedPreferences("SharedPreference", Context.MODE_PRIVATE).edit().putString("mbCredential", "guest:pw").commit();
    assertEquals("resolve UserData.getUserDetails -> {\"userId\":\"\",\"token\":null,\"email\":\"\","
        + "\"isSilentUser\":true,\"isSkipUser\":true}", new JsBridge().call("UserData.getUserDetails()"));
  }
}
