// Stand-in for Expo's FontLoaderPackage (an Expo module package; its modules are not present here).
package expo.modules.font;

import org.unimodules.core.interfaces.Package;

public class FontLoaderPackage implements Package {
}
