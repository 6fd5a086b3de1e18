// Stand-in for Expo's PermissionsPackage (an Expo module package; its modules are not present here).
package expo.modules.permissions;

import org.unimodules.core.interfaces.Package;

public class PermissionsPackage implements Package {
}
