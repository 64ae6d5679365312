/*
 * Lists the events an IConnection reports: connecting, success, failure with a message, and
 * disconnection. Each event passes the connection itself.
 */
package eu.brasavo.homecontrol.homecontrol.interfaces;

public interface IConnectionListener {
    void OnConnectionSuccessfull(IConnection connection);
    void OnDisconnected(IConnection connection);
    void OnConnectionFailed(IConnection connection, String exMessage);
    void OnConnecting(IConnection connection);
}
