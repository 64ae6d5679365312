/*
 * Lists the states a connection moves through, which the settings screen displays.
 */
package eu.brasavo.homecontrol.homecontrol.enums;

public enum ConnectionStates {
    CONNECTING,
    CONNECTED,
    CONNECTION_ERROR,
    DISCONNECTED
}
