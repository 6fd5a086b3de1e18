// Stand-in for Expo's UpdatesPackage (an Expo module package; its modules are not present here).
package expo.modules.updates;

import org.unimodules.core.interfaces.Package;

public class UpdatesPackage implements Package {
}
