/*
 * Connect and disconnect contract; MQTTHelper implements both asynchronously and reports results
 * through IConnectionListener.
 */
package eu.brasavo.homecontrol.homecontrol.interfaces;

public interface IConnection {
    void connect();
    void disconnect();
}
