// Stand-in for Expo's SplashScreenPackage (an Expo module package; its modules are not present here).
package expo.modules.splashscreen;

import org.unimodules.core.interfaces.Package;

public class SplashScreenPackage implements Package {
}
