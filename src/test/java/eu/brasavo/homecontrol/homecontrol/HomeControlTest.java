/*
 * Robolectric tests that start the real activities and check what reaches the screen, the broker
 * and the "Mqtt" log. Before each test, setUp binds a live MqttService and stores BROKER under
 * MQTTServerUri in the HomeControl preferences; tearDown unregisters the listener and destroys the
 * service. Start builds MainActivity, registers _Client and waits for CONNECTED, and most tests
 * then tap rows through Open. WaitFor and WaitForLog poll the main looper between short sleeps, so
 * results from work off the test thread get a chance to arrive. A separate Paho client publishes
 * or subscribes on its own to observe the app from outside.
 */
package eu.brasavo.homecontrol.homecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import eu.brasavo.homecontrol.homecontrol.enums.ConnectionStates;
import eu.brasavo.homecontrol.homecontrol.interfaces.IAppControllerCallBackClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.paho.android.service.MqttService;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * Runs the app as Android starts it, with Paho's MqttService bound as Android binds it, against
 * the mosquitto broker on this machine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class HomeControlTest {

    static final String BROKER = "tcp://127.0.0.1:1883";
    /**
     * Port 1 on this machine is expected to refuse connections, so saving this URI leads to
     * CONNECTION_ERROR.
     */
    static final String NO_BROKER = "tcp://127.0.0.1:1";
    /**
     * Compared verbatim against what the broker delivers on switch/#.
     */
    static final String PULSE = "{type:pulse;value;1}";

    Application _Application;
    MqttService _Service;
    /**
     * Synchronized because the connection callback may add to it from a thread other than the
     * test's while WaitFor reads it.
     */
    List<ConnectionStates> _States = Collections.synchronizedList(new ArrayList<ConnectionStates>());
    /**
     * Records each state in the order heard and ignores the message text.
     */
    IAppControllerCallBackClient _Client = new IAppControllerCallBackClient() {
        @Override
        public void OnConnectionChanged(ConnectionStates connectionStates, String message) {
            _States.add(connectionStates);
        }
    };

    @Before
    public void setUp() {
        _Application = RuntimeEnvironment.getApplication();
        _Service = Robolectric.setupService(MqttService.class);
        // Every bindService to MqttService now receives this instance's binder, so the app talks
        // to the same service that tearDown destroys.
        shadowOf(_Application).setComponentNameAndServiceForBindService(
                new ComponentName(_Application, MqttService.class), _Service.onBind(new Intent()));
        // commit writes before any activity is built, so the app reads BROKER as the server URI.
        _Application.getSharedPreferences("HomeControl", Context.MODE_PRIVATE).edit()
                .putString("MQTTServerUri", BROKER).commit();
    }

    @After
    public void tearDown() {
        // Android destroys the service with the app: it closes this test's connections
        AppController.getInstance().UnRegisterClient(_Client);
        _Service.onDestroy();
    }

    //Run the main looper until the last state the client heard is the given one
    void WaitFor(ConnectionStates state) throws InterruptedException {
        // At most 200 rounds of about 25 ms each, roughly 5 seconds; an empty list keeps the loop
        // waiting.
        for (int i = 0; i < 200 && (_States.isEmpty() || _States.get(_States.size() - 1) != state); i++) {
            Idle(25);
        }
        assertEquals(state, _States.get(_States.size() - 1));
    }

    void Idle(int millis) throws InterruptedException {
        // The first idle runs already queued work, the sleep lets other threads progress, and the
        // second idle runs what they posted meanwhile.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
    }

    //Run the main looper until the app has logged the message the given number of times
    void WaitForLog(String message, int count) throws InterruptedException {
        for (int i = 0; i < 200 && Logged(message) < count; i++) {
            Idle(25);
        }
        // Uses equality, so logging the message more often than count also fails.
        assertEquals(count, Logged(message));
    }

    int Logged(String message) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Mqtt")) {
            // Only exact matches count; a message that merely contains the text is not counted.
            if (item.msg.equals(message)) {
                count++;
            }
        }
        return count;
    }

    MainActivity Start() throws InterruptedException {
        // setup takes the activity through create, start and resume; the client is registered
        // afterwards and WaitFor then needs CONNECTED as the last state heard.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppController.getInstance().RegisterClient(_Client);
        WaitFor(ConnectionStates.CONNECTED);
        return main;
    }

    //Tap a row of the main menu and start the activity it asks for
    <T extends Activity> T Open(MainActivity main, int position, Class<T> type) {
        RecyclerView menu = main.findViewById(R.id.rvwMainMenuList);
        // getChildAt indexes laid-out rows only; the h1000dp qualifier makes the screen tall
        // enough for all 13 menu rows, so index 12 (Settings) exists.
        menu.getChildAt(position).performClick();
        // The shadow records startActivity instead of launching; building with the same intent
        // keeps whatever extras the menu put into it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    List<String> Names(RecyclerView list) {
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.txtName)).getText().toString());
        }
        return names;
    }

    void Publish(String topic, String payload) throws MqttException {
        // A separate client with a fresh id and no persistence, so it shares nothing with the
        // app's connection.
        MqttClient publisher = new MqttClient(BROKER, MqttClient.generateClientId(), null);
        publisher.connect();
        publisher.publish(topic, new MqttMessage(payload.getBytes()));
        publisher.disconnect();
    }

    @Test
    public void StartShowsMainMenuConnected() throws InterruptedException {
        MainActivity main = Start();

        // Thirteen rows in this order; Open relies on Keuken at index 1 and Settings at index 12.
        assertEquals(Arrays.asList("Kelder", "Keuken", "Eetplaats", "Living", "Buiten", "Inkom", "Toilet",
                "Kamer 1", "Kamer 2", "Kamer 3", "Badkamer", "Debug testing", "Settings"),
                Names(main.findViewById(R.id.rvwMainMenuList)));
    }

    @Test
    public void RoomShowsItsLights() throws InterruptedException {
        ControlsListActivity keuken = Open(Start(), 1, ControlsListActivity.class);

        assertEquals(Arrays.asList("Onder kasten", "Boven keuken", "Boven eiland", "Spots achteraan",
                "Spots vooraan", "Alles uit"), Names(keuken.findViewById(R.id.rvwControlsList)));
    }

    @Test
    public void LightButtonPublishesPulse() throws Exception {
        List<String> received = Collections.synchronizedList(new ArrayList<String>());
        MqttClient subscriber = new MqttClient(BROKER, MqttClient.generateClientId(), null);
        subscriber.connect();
        // switch/# matches every topic below switch, and each delivery is stored as "topic
        // payload".
        subscriber.subscribe("switch/#", (topic, message) -> received.add(topic + " " + message));
        MainActivity main = Start();

        // Row 0 of the menu with control 1 should publish to switch/999/1/2; row 1 with control 2
        // should publish to switch/999/2/4, in tap order.
        Pulse(Open(main, 0, ControlsListActivity.class), 1);
        Pulse(Open(main, 1, ControlsListActivity.class), 2);
        for (int i = 0; i < 200 && received.size() < 2; i++) {
            Idle(25);
        }
        subscriber.disconnect();
        assertEquals(Arrays.asList("switch/999/1/2 " + PULSE, "switch/999/2/4 " + PULSE), received);
    }

    void Pulse(ControlsListActivity room, int position) {
        RecyclerView list = room.findViewById(R.id.rvwControlsList);
        // The click goes to the row's btnToggle button, not the row itself.
        list.getChildAt(position).findViewById(R.id.btnToggle).performClick();
    }

    @Test
    public void ConnectionStateReachesRegisteredClients() throws Exception {
        AppController.getInstance().RegisterClient(_Client);
        // Cleared after registering so only states from this start count; exactly CONNECTING then
        // CONNECTED is expected.
        _States.clear();
        Robolectric.buildActivity(MainActivity.class).setup();
        WaitFor(ConnectionStates.CONNECTED);
        assertEquals(Arrays.asList(ConnectionStates.CONNECTING, ConnectionStates.CONNECTED), _States);

        AppController.getInstance().UnRegisterClient(_Client);
        // After unregistering, a direct OnConnecting must not reach _Client, so the list stays at
        // two entries.
        AppController.getInstance().OnConnecting(null);
        assertEquals(2, _States.size());

        // Messages on sensor/+ are logged
        WaitForLog("Subscribed!", 1);
        // Published only once the subscription is logged; a message sent before that would reach
        // no subscriber.
        Publish("sensor/temperature", "21.5");
        WaitForLog("21.5", 1);
    }

    @Test
    public void SettingsSaveKeepsTypedUri() throws InterruptedException {
        MainActivity main = Start();
        // A rotation creates the main screen again
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waits again so the second MainActivity's connection has settled before Settings is
        // opened from the first one.
        WaitFor(ConnectionStates.CONNECTED);
        SettingsActivity settings = Open(main, 12, SettingsActivity.class);
        EditText uri = settings.findViewById(R.id.MQTTServerUri);
        assertEquals(BROKER, uri.getText().toString());
        assertEquals("CONNECTED", ((TextView) settings.findViewById(R.id.ConnectionState)).getText().toString());

        uri.setText(NO_BROKER);
        settings.findViewById(R.id.SaveSettings).performClick();
        assertEquals(NO_BROKER, _Application.getSharedPreferences("HomeControl", Context.MODE_PRIVATE)
                .getString("MQTTServerUri", ""));

        // A rotation destroys this Settings screen, which then hears no more of the connection
        settings.recreate();
        // Runs the destroy and re-create of the old Settings instance before the next connection
        // attempt.
        shadowOf(Looper.getMainLooper()).idle();

        // The next start connects to the saved server
        Robolectric.buildActivity(MainActivity.class).setup();
        WaitFor(ConnectionStates.CONNECTION_ERROR);
        // The destroyed instance still shows CONNECTED, since it received no state after being
        // destroyed.
        assertEquals("CONNECTED", ((TextView) settings.findViewById(R.id.ConnectionState)).getText().toString());
    }

    @Test
    public void ReconnectShowsErrorThenConnects() throws Exception {
        Start();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        EditText uri = settings.findViewById(R.id.MQTTServerUri);
        Button reconnect = settings.findViewById(R.id.ReconnectToServer);

        uri.setText(NO_BROKER);
        settings.findViewById(R.id.SaveSettings).performClick();
        reconnect.performClick();
        // The button is disabled while a connection attempt runs and enabled again once the
        // attempt ends in an error.
        assertFalse(reconnect.isEnabled());
        WaitFor(ConnectionStates.CONNECTION_ERROR);
        assertEquals("CONNECTION_ERROR", ((TextView) settings.findViewById(R.id.ConnectionState)).getText().toString());
        assertFalse(((TextView) settings.findViewById(R.id.ConnectionMessage)).getText().toString().isEmpty());
        assertTrue(reconnect.isEnabled());

        uri.setText(BROKER);
        settings.findViewById(R.id.SaveSettings).performClick();
        reconnect.performClick();
        WaitFor(ConnectionStates.CONNECTED);
        assertEquals("CONNECTED", ((TextView) settings.findViewById(R.id.ConnectionState)).getText().toString());

        // Only the new connection is left: the first one would log a sensor message too
        WaitForLog("Subscribed!", 2);
        // Two "Subscribed!" lines are expected in total because the connection from Start logged
        // one before the reconnect.
        Publish("sensor/reconnect", "closed");
        WaitForLog("closed", 1);
        // Extra time for any leftover connection to log a second "closed"; exactly one is
        // required.
        Idle(500);
        assertEquals(1, Logged("closed"));
    }
}
