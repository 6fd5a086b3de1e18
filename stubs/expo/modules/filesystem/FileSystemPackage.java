// Stand-in for Expo's FileSystemPackage (an Expo module package; its modules are not present here).
package expo.modules.filesystem;

import org.unimodules.core.interfaces.Package;

public class FileSystemPackage implements Package {
}
