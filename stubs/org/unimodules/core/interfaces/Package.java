// Stand-in for the unimodules Package interface: a package of Expo modules.
package org.unimodules.core.interfaces;

public interface Package {
}
