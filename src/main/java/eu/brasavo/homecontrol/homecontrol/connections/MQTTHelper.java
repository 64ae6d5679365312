/*
 * Wraps the Paho Android MQTT client as an IConnection and reports connection events to an
 * IConnectionListener. The constructor reads the server URI from AppController settings, builds a
 * client with a random id, and installs a callback that forwards completed connections and lost
 * connections to the listener. connect() first reports OnConnecting and then connects
 * asynchronously with automatic reconnect and a clean session. On success it sets an in-memory
 * offline buffer and subscribes to the sensor wildcard topic, while a failure goes to
 * OnConnectionFailed. Incoming messages are only logged, and Publish sends text payloads.
 */
package eu.brasavo.homecontrol.homecontrol.connections;

import android.content.Context;
import android.util.Log;

import eu.brasavo.homecontrol.homecontrol.AppController;
import eu.brasavo.homecontrol.homecontrol.interfaces.IConnection;
import eu.brasavo.homecontrol.homecontrol.interfaces.IConnectionListener;

import java.util.UUID;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class MQTTHelper implements IConnection {

    public MqttAndroidClient _MqttAndroidClient;
    String serverUri = "tcp://192.168.1.100:1883";
    /**
     * The "+" wildcard matches exactly one level, so "sensor/kitchen" is received but "sensor/a/b"
     * is not.
     */
    final String subscriptionTopic = "sensor/+";

    final String username = "";
    final String password = "";

    String _ClientId;

    IConnectionListener _Listener;
    /**
     * The anonymous listeners below pass this field instead of `this`, which inside them would
     * refer to the anonymous object.
     */
    final IConnection self = this;

    public MQTTHelper(Context context, IConnectionListener listener) {
        _Listener = listener;
        // A UUID without dashes has 32 hex characters. The first 15 plus "HC" give a 17-character
        // id, within the 23 characters MQTT 3.1 servers must accept.
        _ClientId = UUID.randomUUID().toString().replace("-", "").substring(0, 15) + "HC";
        Log.w("MQTT client ID : ", _ClientId);
        // The URI is fixed when the client is built below, so a changed setting only takes effect
        // in a newly created helper.
        serverUri = AppController.getInstance().getSetting("MQTTServerUri").getValue();

        _MqttAndroidClient = new MqttAndroidClient(context, serverUri, _ClientId);
        _MqttAndroidClient.setCallback(new MqttCallbackExtended() {
            @Override
            public void connectComplete(boolean reconnect, String serverURI) {

                Log.w("mqtt", serverURI);
                // The clean session drops the subscription, so an automatic reconnect subscribes again.
                if (reconnect) {
                    subscribeToTopic();
                }
                // The listener hears success on both the first connect and every automatic
                // reconnect.
                _Listener.OnConnectionSuccessfull(self);
            }

            @Override
            public void connectionLost(Throwable cause) {

                _Listener.OnDisconnected(self);
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) throws Exception {
                Log.w("Mqtt", message.toString());

            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {

            }
        });
    }

    /**
     * Paho keeps a single callback, so this replaces the constructor's one, and the listener then
     * stops hearing connect and loss events.
     */
    public void setCallback(MqttCallbackExtended callback) {
        _MqttAndroidClient.setCallback(callback);

    }

    private void subscribeToTopic() {

        try {
            // Uses QoS 0 (at most once) and passes no user context.
            _MqttAndroidClient.subscribe(subscriptionTopic, 0, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    Log.w("Mqtt", "Subscribed!");
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    Log.w("Mqtt", "Subscribed fail!");
                }
            });

        } catch (MqttException ex) {
            System.err.println("Exceptionst subscribing");
            ex.printStackTrace();

        }

    }

    public void Publish(String topic, String message) {
        try {
            MqttMessage mqttMessage = new MqttMessage();
            // getBytes uses the platform default charset. Any failure is only logged, and the
            // caller is not told.
            mqttMessage.setPayload(message.getBytes());
            _MqttAndroidClient.publish(topic, mqttMessage);
        } catch (Exception e) {
            Log.w("Mqtt publish exception", e.getMessage());
        }
    }

    @Override
    public void connect() {

        // Reported before the asynchronous connect starts, so listeners see the attempt even if it
        // fails at once.
        _Listener.OnConnecting(this);

        MqttConnectOptions mqttConnectOptions = new MqttConnectOptions();
        mqttConnectOptions.setAutomaticReconnect(true);
        // With a clean session the server keeps no subscriptions between connections, which is why
        // connectComplete subscribes again after a reconnect.
        mqttConnectOptions.setCleanSession(true);

        // Credentials are added only when the username has at least one character.
        if (username.length() > 0) {
            mqttConnectOptions.setUserName(username);
            mqttConnectOptions.setPassword(password.toCharArray());
        }


        try {

            _MqttAndroidClient.connect(mqttConnectOptions, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    // Keeps up to 100 messages published while disconnected, in memory only.
                    // Because old messages are not deleted, a publish beyond that limit fails and
                    // is logged by Publish.
                    DisconnectedBufferOptions disconnectedBufferOptions = new DisconnectedBufferOptions();
                    disconnectedBufferOptions.setBufferEnabled(true);
                    disconnectedBufferOptions.setBufferSize(100);
                    disconnectedBufferOptions.setPersistBuffer(false);
                    disconnectedBufferOptions.setDeleteOldestMessages(false);
                    _MqttAndroidClient.setBufferOpts(disconnectedBufferOptions);
                    // Covers the first connection, while automatic reconnects subscribe from
                    // connectComplete.
                    subscribeToTopic();
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    // Joins the exception's message and its string form into one text for the
                    // listener.
                    String exMessage = exception.getMessage() + exception.toString();
                    _Listener.OnConnectionFailed(self, exMessage);
                    Log.w("Mqtt", "Failed to connect to: " + serverUri + exception.toString());
                }
            });


        } catch (MqttException ex) {
            // An exception thrown while starting the connect is only printed, so the listener has
            // still heard only OnConnecting.
            ex.printStackTrace();
        }
    }

    @Override
    public void disconnect() {
        try {
            _MqttAndroidClient.disconnect();
        } catch (MqttException ex) {
            ex.printStackTrace();
        }
    }


}
