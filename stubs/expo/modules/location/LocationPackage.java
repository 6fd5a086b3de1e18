// Stand-in for Expo's LocationPackage (an Expo module package; its modules are not present here).
package expo.modules.location;

import org.unimodules.core.interfaces.Package;

public class LocationPackage implements Package {
}
