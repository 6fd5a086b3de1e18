// Stand-in for Expo's ImageLoaderPackage (an Expo module package; its modules are not present here).
package expo.modules.imageloader;

import org.unimodules.core.interfaces.Package;

public class ImageLoaderPackage implements Package {
}
