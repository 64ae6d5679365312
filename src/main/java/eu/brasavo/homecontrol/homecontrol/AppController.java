/*
 * Connects the app to an MQTT server and turns button presses into published messages, using one
 * process-wide instance that every activity reaches through getInstance. initialize must run
 * first: it stores the context, sets up and loads the settings, then creates an MQTTHelper and
 * starts connecting. The helper reports progress through the IConnectionListener methods, which
 * update the shared state and message and then notify every registered client.
 * getActionItemsCollection builds the menu tree. DoControlItemAction takes a tapped item and
 * publishes its topic and payload through the current helper. SaveSettings and Reconnect let the
 * settings screen store values and restart the connection.
 */
package eu.brasavo.homecontrol.homecontrol;

import android.content.Context;
import android.content.SharedPreferences;

import eu.brasavo.homecontrol.homecontrol.connections.MQTTHelper;
import eu.brasavo.homecontrol.homecontrol.enums.ConnectionStates;
import eu.brasavo.homecontrol.homecontrol.enums.ControlItemActionType;
import eu.brasavo.homecontrol.homecontrol.interfaces.IAppControllerCallBackClient;
import eu.brasavo.homecontrol.homecontrol.interfaces.IConnection;
import eu.brasavo.homecontrol.homecontrol.interfaces.IConnectionListener;
import eu.brasavo.homecontrol.homecontrol.interfaces.IControlItem;
import eu.brasavo.homecontrol.homecontrol.models.ActionItems.ActionItemsCollection;
import eu.brasavo.homecontrol.homecontrol.models.ActionItems.ControlsGroupActionItem;
import eu.brasavo.homecontrol.homecontrol.models.ActionItems.SettingsActionItem;
import eu.brasavo.homecontrol.homecontrol.models.ControlItems.MqttControlItem;
import eu.brasavo.homecontrol.homecontrol.models.ControlItems.TestControlItem;

import java.util.ArrayList;

/**
 * Acts as the MQTTHelper's listener, so connection events come back into this object rather than
 * going to the screens directly.
 */
public class AppController implements IConnectionListener {

    //Global appcontroller access
    private static final AppController ourInstance = new AppController();
    public static AppController getInstance() {
        return ourInstance;
    }
    private AppController() {
    }

    //MQTT helper
    private MQTTHelper _MQTTHelper;

    //Connection state
    private ConnectionStates _MQTTConnectionState = ConnectionStates.DISCONNECTED;
    /**
     * Stays empty except after OnConnectionFailed, which stores the error text until the next
     * state change clears it.
     */
    private String _ConnectionMessage = "";

    //Registered callback clients
    private ArrayList<IAppControllerCallBackClient> _Clients = new ArrayList<IAppControllerCallBackClient>();

    //Application context
    private Context _Context;

    //App settings
    private ArrayList<AppSetting> _AppSettings = new ArrayList<>();

    //Register a new client to get callback on connection updates
    public void RegisterClient(IAppControllerCallBackClient client){
        // A client that is already registered is not added twice, so it never gets duplicate
        // callbacks.
        if(!_Clients.contains(client)){
            _Clients.add(client);
        }

        //Do one callback on connection status right after registering
        DoCallbackToClients_ConnectionStateChanged();
    }

    //UnRegister a client
    public void UnRegisterClient(IAppControllerCallBackClient client){
        // Unknown clients are ignored rather than treated as an error.
        if(_Clients.contains(client)){
            _Clients.remove(client);
        }
    }

    //Do a callback to the registered clients
    private void DoCallbackToClients_ConnectionStateChanged(){
        // Each registered client is notified, not only the one that just registered, so
        // registering a new screen also repeats the current state to the others.
        for (IAppControllerCallBackClient client : _Clients) {
            // Null entries in the list are skipped instead of throwing.
            if(client != null){
                client.OnConnectionChanged(_MQTTConnectionState,_ConnectionMessage);
            }
        }
    }

    //Build the main menu: one group per room, a debug group and the settings item
    public ActionItemsCollection getActionItemsCollection(){
        // Builds new objects on every call, so changes a screen makes to the returned tree do not
        // affect later calls.
        ActionItemsCollection actionItems = new ActionItemsCollection();

        ControlsGroupActionItem kelder = new ControlsGroupActionItem("Kelder");
        // Every item here uses PULSE and the same payload string, so the topic is the only thing
        // that tells two buttons apart.
        kelder.Add(new MqttControlItem("Kelder 1", ControlItemActionType.PULSE,"switch/999/1/1","{type:pulse;value;1}"));
        kelder.Add(new MqttControlItem("Kelder 2", ControlItemActionType.PULSE,"switch/999/1/2","{type:pulse;value;1}"));
        kelder.Add(new MqttControlItem("Kelder 3", ControlItemActionType.PULSE,"switch/999/1/3","{type:pulse;value;1}"));
        kelder.Add(new MqttControlItem("Alles uit", ControlItemActionType.PULSE,"switch/999/1/99","{type:pulse;value;1}"));
        actionItems.add(kelder);

        ControlsGroupActionItem keuken = new ControlsGroupActionItem("Keuken");
        keuken.Add(new MqttControlItem("Onder kasten", ControlItemActionType.PULSE,"switch/999/2/2","{type:pulse;value;1}"));
        keuken.Add(new MqttControlItem("Boven keuken", ControlItemActionType.PULSE,"switch/999/2/3","{type:pulse;value;1}"));
        keuken.Add(new MqttControlItem("Boven eiland", ControlItemActionType.PULSE,"switch/999/2/4","{type:pulse;value;1}"));
        keuken.Add(new MqttControlItem("Spots achteraan", ControlItemActionType.PULSE,"switch/999/2/5","{type:pulse;value;1}"));
        keuken.Add(new MqttControlItem("Spots vooraan", ControlItemActionType.PULSE,"switch/999/2/6","{type:pulse;value;1}"));
        keuken.Add(new MqttControlItem("Alles uit", ControlItemActionType.PULSE,"switch/999/2/99","{type:pulse;value;1}"));
        actionItems.add(keuken);

        ControlsGroupActionItem eetplaats = new ControlsGroupActionItem("Eetplaats");
        eetplaats.Add(new MqttControlItem("Boven eetsplaats", ControlItemActionType.PULSE,"switch/999/2/7","{type:pulse;value;1}"));
        eetplaats.Add(new MqttControlItem("Spots eetplaast", ControlItemActionType.PULSE,"switch/999/2/8","{type:pulse;value;1}"));
        // Uses the same topic as the Keuken entry of the same name, so both buttons publish to the
        // same destination.
        eetplaats.Add(new MqttControlItem("Spots achteraan", ControlItemActionType.PULSE,"switch/999/2/5","{type:pulse;value;1}"));
        eetplaats.Add(new MqttControlItem("Alles uit", ControlItemActionType.PULSE,"switch/999/2/98","{type:pulse;value;1}"));
        actionItems.add(eetplaats);

        ControlsGroupActionItem living = new ControlsGroupActionItem("Living");
        living.Add(new MqttControlItem("Boven living", ControlItemActionType.PULSE,"switch/999/2/10","{type:pulse;value;1}"));
        living.Add(new MqttControlItem("Spots vooraan", ControlItemActionType.PULSE,"switch/999/2/11","{type:pulse;value;1}"));
        living.Add(new MqttControlItem("Spots zijkant", ControlItemActionType.PULSE,"switch/999/2/9","{type:pulse;value;1}"));
        living.Add(new MqttControlItem("Alles uit", ControlItemActionType.PULSE,"switch/999/2/97","{type:pulse;value;1}"));
        actionItems.add(living);

        ControlsGroupActionItem buiten = new ControlsGroupActionItem("Buiten");
        buiten.Add(new MqttControlItem("Achteraan", ControlItemActionType.PULSE,"switch/999/5/0","{type:pulse;value;1}"));
        buiten.Add(new MqttControlItem("Zijkant", ControlItemActionType.PULSE,"switch/999/5/1","{type:pulse;value;1}"));
        buiten.Add(new MqttControlItem("Vooraan", ControlItemActionType.PULSE,"switch/999/5/2","{type:pulse;value;1}"));
        actionItems.add(buiten);

        ControlsGroupActionItem inkom = new ControlsGroupActionItem("Inkom");
        inkom.Add(new MqttControlItem("Centraal", ControlItemActionType.PULSE,"switch/999/3/15","{type:pulse;value;1}"));
        inkom.Add(new MqttControlItem("Trap", ControlItemActionType.PULSE,"switch/999/2/15","{type:pulse;value;1}"));
        inkom.Add(new MqttControlItem("Beneden", ControlItemActionType.PULSE,"switch/999/2/12","{type:pulse;value;1}"));
        inkom.Add(new MqttControlItem("Boven", ControlItemActionType.PULSE,"switch/999/3/16","{type:pulse;value;1}"));
        actionItems.add(inkom);

        ControlsGroupActionItem toilet = new ControlsGroupActionItem("Toilet");
        toilet.Add(new MqttControlItem("Centraal", ControlItemActionType.PULSE,"switch/999/2/13","{type:pulse;value;1}"));
        actionItems.add(toilet);

        ControlsGroupActionItem kamer1 = new ControlsGroupActionItem("Kamer 1");
        kamer1.Add(new MqttControlItem("Centraal", ControlItemActionType.PULSE,"switch/999/3/11","{type:pulse;value;1}"));
        kamer1.Add(new MqttControlItem("Spots", ControlItemActionType.PULSE,"switch/999/3/9","{type:pulse;value;1}"));
        kamer1.Add(new MqttControlItem("Nachtlicht 1", ControlItemActionType.PULSE,"switch/999/3/8","{type:pulse;value;1}"));
        kamer1.Add(new MqttControlItem("Nachtlicht 2", ControlItemActionType.PULSE,"switch/999/3/7","{type:pulse;value;1}"));
        kamer1.Add(new MqttControlItem("Leeshoek", ControlItemActionType.PULSE,"switch/999/3/10","{type:pulse;value;1}"));
        kamer1.Add(new MqttControlItem("Kast", ControlItemActionType.PULSE,"switch/999/3/6","{type:pulse;value;1}"));
        kamer1.Add(new MqttControlItem("Alles uit", ControlItemActionType.PULSE,"switch/999/3/99","{type:pulse;value;1}"));
        actionItems.add(kamer1);

        ControlsGroupActionItem kamer2 = new ControlsGroupActionItem("Kamer 2");
        kamer2.Add(new MqttControlItem("Centraal", ControlItemActionType.PULSE,"switch/999/3/13","{type:pulse;value;1}"));
        kamer2.Add(new MqttControlItem("Spots", ControlItemActionType.PULSE,"switch/999/3/14","{type:pulse;value;1}"));
        kamer2.Add(new MqttControlItem("Nachtlicht", ControlItemActionType.PULSE,"switch/999/3/12","{type:pulse;value;1}"));
        kamer2.Add(new MqttControlItem("Alles uit", ControlItemActionType.PULSE,"switch/999/3/98","{type:pulse;value;1}"));
        actionItems.add(kamer2);

        ControlsGroupActionItem kamer3 = new ControlsGroupActionItem("Kamer 3");
        kamer3.Add(new MqttControlItem("Centraal", ControlItemActionType.PULSE,"switch/999/3/18","{type:pulse;value;1}"));
        kamer3.Add(new MqttControlItem("Spots", ControlItemActionType.PULSE,"switch/999/3/19","{type:pulse;value;1}"));
        kamer3.Add(new MqttControlItem("Alles uit", ControlItemActionType.PULSE,"switch/999/3/97","{type:pulse;value;1}"));
        actionItems.add(kamer3);

        ControlsGroupActionItem badkamer = new ControlsGroupActionItem("Badkamer");
        badkamer.Add(new MqttControlItem("Centraal", ControlItemActionType.PULSE,"switch/999/3/3","{type:pulse;value;1}"));
        badkamer.Add(new MqttControlItem("Spots", ControlItemActionType.PULSE,"switch/999/3/5","{type:pulse;value;1}"));
        badkamer.Add(new MqttControlItem("Toilet", ControlItemActionType.PULSE,"switch/999/3/2","{type:pulse;value;1}"));
        badkamer.Add(new MqttControlItem("Douche", ControlItemActionType.PULSE,"switch/999/3/1","{type:pulse;value;1}"));
        badkamer.Add(new MqttControlItem("Lavabo", ControlItemActionType.PULSE,"switch/999/3/4","{type:pulse;value;1}"));
        badkamer.Add(new MqttControlItem("Alles uit", ControlItemActionType.PULSE,"switch/999/3/96","{type:pulse;value;1}"));
        actionItems.add(badkamer);

        ControlsGroupActionItem testing = new ControlsGroupActionItem("Debug testing");
        // Builds 5 boards by 8 relays, which gives 40 items; for example, board 2 and relay 3 give
        // the name "Board 2 - Relay 3" and the topic "switch/998/2/3".
        for(int board = 0; board <5; board++){
            for (int relay = 0; relay < 8; relay++) {
                testing.Add(new MqttControlItem("Board " + Integer.toString(board) + " - Relay " + Integer.toString(relay), ControlItemActionType.PULSE, "switch/998/" + Integer.toString(board) + "/" + Integer.toString(relay), "{type:pulse;value;1}"));
            }
        }
        // These are added after the loop, so they come last in the debug group, which then holds
        // 42 items.
        testing.Add(new MqttControlItem("Alles uit", ControlItemActionType.PULSE,"switch/998/99/99","{type:pulse;value;1}"));
        testing.Add(new MqttControlItem("Alles aan", ControlItemActionType.PULSE,"switch/998/99/98","{type:pulse;value;1}"));

        actionItems.add(testing);

        // Added after all control groups, so the settings entry is always the last item in the
        // menu.
        actionItems.add(new SettingsActionItem("Settings"));

        return actionItems;
    }

    /**
     * Chooses the handler by the item's runtime type; an item that is neither type is silently
     * ignored.
     */
    public void DoControlItemAction(IControlItem controlitem) {

        if(controlitem instanceof  MqttControlItem){
            ProcessControlItem((MqttControlItem) controlitem);
        }

        if(controlitem instanceof  TestControlItem){
            ProcessControlItem((TestControlItem) controlitem);
        }

    }

    /**
     * Requires initialize to have run, because _MQTTHelper is only assigned there and in
     * Reconnect.
     */
    private void ProcessControlItem(MqttControlItem item){

        //We have a mqtt controlitem -> use the mqtt helper to process it
        _MQTTHelper.Publish(item.Topic,item.Data);
    }

    private void ProcessControlItem(TestControlItem item){
    }

    //Initalize the appcontroller
    public void initialize(Context appContext) {

        // Stored for later, because LoadSettings, SaveSettings and Reconnect all need a context to
        // reach preferences or to build a helper.
        _Context =appContext;

        //Init settings, once however often initialize runs, so SaveSettings writes each key once
        if(getSetting("MQTTServerUri") == null){
            // This value only applies in memory until LoadSettings runs; a value saved earlier in
            // preferences replaces it.
            _AppSettings.add(new AppSetting("MQTTServerUri","tcp://192.168.1.100:1883"));
        }

        //Load settings
        LoadSettings();

        //Init MQTT Helper object
        _MQTTHelper = new MQTTHelper(_Context, this);
        //Start conencting
        _MQTTHelper.connect();

    }

    //Implementation of IConnectionListener:
    //Triggered by the MQTTHelper
    //Connecting to MQTT server
    public void OnConnecting(IConnection connection){
        // Clears any earlier error text, so clients see no leftover message while a new attempt is
        // in progress.
        _MQTTConnectionState = ConnectionStates.CONNECTING;
        _ConnectionMessage = "";
        DoCallbackToClients_ConnectionStateChanged();
    }

    public void OnConnectionFailed(IConnection connection, String errormessage){
        // Keeps the helper's error text so that clients, including ones that register later, can
        // show why the connection failed.
        _MQTTConnectionState = ConnectionStates.CONNECTION_ERROR;
        _ConnectionMessage = errormessage;
        DoCallbackToClients_ConnectionStateChanged();
    }

    /**
     * Moves to CONNECTED and clears the message, ending any error shown earlier.
     */
    public void OnConnectionSuccessfull(IConnection connection){
        _MQTTConnectionState = ConnectionStates.CONNECTED;
        _ConnectionMessage = "";
        DoCallbackToClients_ConnectionStateChanged();
    }

    public void OnDisconnected(IConnection Connection){
        // A helper that Reconnect replaced reports its disconnect late. Only the current one counts.
        if(Connection != _MQTTHelper){
            return;
        }
        _MQTTConnectionState = ConnectionStates.DISCONNECTED;
        _ConnectionMessage = "";
        DoCallbackToClients_ConnectionStateChanged();
    }

    /**
     * Does a linear search for an exact, case-sensitive name and returns the first match, or null
     * when there is none, which initialize relies on to avoid adding a setting twice.
     */
    public AppSetting getSetting(String name){

        for(AppSetting setting : _AppSettings){
            if (setting.getName().equals(name)) {
                return  setting;
            }
        }

        return null;
    }

    //LOAD SETTINGS FROM SHARED PREFERENCES
    private void LoadSettings(){
        // Uses the private preferences file "HomeControl", the same file that SaveSettings writes.
        SharedPreferences sharedPref = _Context.getSharedPreferences(
                "HomeControl", Context.MODE_PRIVATE);

        //Load the individual settings
        for(AppSetting setting : _AppSettings){
            // Replaces each in-memory value with the stored one; when a key has never been saved,
            // the fixed default URI string is used for that setting.
            setting.setValue(sharedPref.getString(setting.getName(), "tcp://192.168.1.100:1883"));
        }
    }

    //SAVE THE SETTINGS
    public void SaveSettings(){
        SharedPreferences sharedPref = _Context.getSharedPreferences(
                "HomeControl", Context.MODE_PRIVATE);
        // All settings go into one editor, so they are written together in a single commit.
        SharedPreferences.Editor editor = sharedPref.edit();

        //Loop over all appsettings
        for(AppSetting setting : _AppSettings){
            editor.putString(setting.getName(), setting.getValue());
        }

        // commit writes synchronously, so the LoadSettings call that follows reads back values
        // that are already stored.
        editor.commit();

        LoadSettings();
    }

    /**
     * Requires initialize to have run. The field points to the new helper before connect is
     * called, which is what lets OnDisconnected ignore the old helper's report.
     */
    public void Reconnect(){
        //Disconnect
        _MQTTHelper.disconnect();
        //Init MQTT HELPER
        _MQTTHelper = new MQTTHelper(_Context, this);
        //Connect
        _MQTTHelper.connect();
    }
}
