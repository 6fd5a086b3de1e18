// Stand-in for Expo's SecureStorePackage (an Expo module package; its modules are not present here).
package expo.modules.securestore;

import org.unimodules.core.interfaces.Package;

public class SecureStorePackage implements Package {
}
