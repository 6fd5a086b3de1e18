// Stand-in for Expo's CryptoPackage (an Expo module package; its modules are not present here).
package expo.modules.crypto;

import org.unimodules.core.interfaces.Package;

public class CryptoPackage implements Package {
}
