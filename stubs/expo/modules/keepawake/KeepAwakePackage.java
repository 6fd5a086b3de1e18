// Stand-in for Expo's KeepAwakePackage (an Expo module package; its modules are not present here).
package expo.modules.keepawake;

import org.unimodules.core.interfaces.Package;

public class KeepAwakePackage implements Package {
}
