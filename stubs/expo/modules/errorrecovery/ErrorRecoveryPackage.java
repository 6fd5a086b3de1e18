// Stand-in for Expo's ErrorRecoveryPackage (an Expo module package; its modules are not present here).
package expo.modules.errorrecovery;

import org.unimodules.core.interfaces.Package;

public class ErrorRecoveryPackage implements Package {
}
