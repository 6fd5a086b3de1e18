package net.dravafen.velderia.baselibrary;

/**
 * Forced screen orientation: portrait, landscape or any (sensor).
 */
public enum EnumForcedOrientations {
    P, L, A
}
