// Stand-in for Expo's LinearGradientPackage (an Expo module package; its modules are not present here).
package expo.modules.lineargradient;

import org.unimodules.core.interfaces.Package;

public class LinearGradientPackage implements Package {
}
