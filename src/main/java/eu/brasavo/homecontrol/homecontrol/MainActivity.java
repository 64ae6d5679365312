/*
 * Serves as the entry screen. On creation it starts the shared AppController, puts the menu it
 * builds into a MainMenuFragment, and acts as the IActionItemListener for that menu. A tapped
 * control group opens ControlsListActivity with that group's controls, and the settings entry
 * opens SettingsActivity.
 */
package eu.brasavo.homecontrol.homecontrol;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import eu.brasavo.homecontrol.homecontrol.interfaces.IActionItem;
import eu.brasavo.homecontrol.homecontrol.interfaces.IActionItemListener;
import eu.brasavo.homecontrol.homecontrol.models.ActionItems.ControlsGroupActionItem;
import eu.brasavo.homecontrol.homecontrol.models.ActionItems.SettingsActionItem;
import eu.brasavo.homecontrol.homecontrol.models.ControlItems.ControlsCollection;

public class MainActivity extends AppCompatActivity implements IActionItemListener {

    //Menu fragment
    private MainMenuFragment _MainMenuFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //Initialize the application controller
        AppController.getInstance().initialize(getApplicationContext());

        //Init fragment
        _MainMenuFragment = MainMenuFragment.newInstance(AppController.getInstance().getActionItemsCollection());

        // Using replace instead of add means a recreated activity puts one menu into the container
        // rather than stacking a second one.
        getFragmentManager().beginTransaction()
                .replace(R.id.content_mainmenu_list, _MainMenuFragment)
                .commit();
    }

    /**
     * The collection travels as a Serializable extra under the key that ControlsListActivity
     * reads.
     */
    public void displayControlsList(ControlsCollection controls){
        Intent intent = new Intent(this, ControlsListActivity.class);
        intent.putExtra(ControlsListActivity.CONTOLS_TO_DISPLAY, controls);
        startActivity(intent);
    }

    public void DoSomeAction(IActionItem actionItem){
        // The two type checks are independent, so an item that is neither a control group nor
        // settings does nothing.
        if(actionItem instanceof ControlsGroupActionItem){
            ControlsGroupActionItem baseActionItem = (ControlsGroupActionItem) actionItem;
            displayControlsList(baseActionItem.getControls());
        }

        if(actionItem instanceof SettingsActionItem){
            displaySettings();
        }
    }

    private void displaySettings(){
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
    }
}
