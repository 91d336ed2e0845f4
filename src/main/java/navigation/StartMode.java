/*
 * Ordinals run New 0, Read 1, Login 2, Biometric 3; inserting a constant shifts every later one.
 */
package navigation;

/**
 * How the user starts from the opening screen or the drawer. MainActivity.startFileAction switches
 * on the ordinal, so the order is fixed.
 */
public enum StartMode {
    New,
    Read,
    Login,
    Biometric
}
