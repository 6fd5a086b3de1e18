// Stand-in for Expo's ConstantsPackage (an Expo module package; its modules are not present here).
package expo.modules.constants;

import org.unimodules.core.interfaces.Package;

public class ConstantsPackage implements Package {
}
