/*
 * Lets the user edit the MQTT server URI setting and shows connection state pushed by
 * AppController. The activity registers as a callback client in onCreate and unregisters in
 * onDestroy, so updates arrive only while it exists. Save writes the edited text into the shared
 * setting and then asks the controller to save. Reconnect asks the controller to reconnect, and
 * the button is disabled only while a connection attempt is running.
 */
package eu.brasavo.homecontrol.homecontrol;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import eu.brasavo.homecontrol.homecontrol.enums.ConnectionStates;
import eu.brasavo.homecontrol.homecontrol.interfaces.IAppControllerCallBackClient;

public class SettingsActivity extends AppCompatActivity  implements IAppControllerCallBackClient  {

    TextView _ConnectionStateText;
    TextView _ConnectionMessageText;
    EditText _MQTTServerUri;
    Button _SaveSettings;
    Button _Reconnect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);


        _ConnectionStateText = findViewById(R.id.ConnectionState);
        _ConnectionMessageText = findViewById(R.id.ConnectionMessage);
        _MQTTServerUri = findViewById(R.id.MQTTServerUri);
        _SaveSettings = findViewById(R.id.SaveSettings);
        _Reconnect = findViewById(R.id.ReconnectToServer);

        // Each registration here is matched by UnRegisterClient in onDestroy, so the controller
        // never calls back into a destroyed screen's views.
        AppController.getInstance().RegisterClient(this);
        // The field starts with the currently stored URI, so saving without editing keeps the
        // value unchanged.
        _MQTTServerUri.setText(AppController.getInstance().getSetting("MQTTServerUri").getValue());
        _SaveSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The setting object is updated before SaveSettings so the save includes the new
                // text. Saving does not reconnect; the user presses Reconnect for that.
                AppController.getInstance().getSetting("MQTTServerUri").setValue(_MQTTServerUri.getText().toString());
                AppController.getInstance().SaveSettings();
            }
        });

        _Reconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppController.getInstance().Reconnect();
            }
        });
    }

    @Override
    protected void onDestroy() {
        //A destroyed screen gets no more connection updates
        AppController.getInstance().UnRegisterClient(this);
        super.onDestroy();
    }

    @Override
    public void OnConnectionChanged(ConnectionStates connectionStates, String message) {
        // Shows the enum constant's name, for example "CONNECTION_ERROR".
        _ConnectionStateText.setText(connectionStates.toString());
        _ConnectionMessageText.setText(message);
        // Only CONNECTING disables Reconnect, so a second attempt cannot be started from this
        // screen while one is running. Every other state enables it again.
        switch (connectionStates) {
            case DISCONNECTED:
                _Reconnect.setEnabled(true);
                break;
            case CONNECTED:
                 _Reconnect.setEnabled(true);
                break;
            case CONNECTING:
                 _Reconnect.setEnabled(false);
                break;
            case CONNECTION_ERROR:
                 _Reconnect.setEnabled(true);
                break;
        }
    }
}
