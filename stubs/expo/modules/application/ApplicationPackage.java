// Stand-in for Expo's ApplicationPackage (an Expo module package; its modules are not present here).
package expo.modules.application;

import org.unimodules.core.interfaces.Package;

public class ApplicationPackage implements Package {
}
