// Stand-in for Expo's SQLitePackage (an Expo module package; its modules are not present here).
package expo.modules.sqlite;

import org.unimodules.core.interfaces.Package;

public class SQLitePackage implements Package {
}
