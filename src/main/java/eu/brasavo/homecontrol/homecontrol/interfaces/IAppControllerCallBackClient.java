/*
 * Receives connection state changes with a message; SettingsActivity implements it to update its
 * status texts.
 */
package eu.brasavo.homecontrol.homecontrol.interfaces;

import eu.brasavo.homecontrol.homecontrol.enums.ConnectionStates;

public interface IAppControllerCallBackClient {
    void OnConnectionChanged(ConnectionStates connectionStates, String message);
}
