/*
 * Shows one group of controls. It reads the ControlsCollection that MainActivity put into the
 * intent, gives it to a ControlsListFragment placed in the layout, and, as the
 * IControlItemListener, forwards each tap to the AppController.
 */
package eu.brasavo.homecontrol.homecontrol;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import eu.brasavo.homecontrol.homecontrol.interfaces.IControlItem;
import eu.brasavo.homecontrol.homecontrol.interfaces.IControlItemListener;
import eu.brasavo.homecontrol.homecontrol.models.ControlItems.ControlsCollection;

public class ControlsListActivity extends AppCompatActivity implements IControlItemListener{

    /**
     * The key must match on both sides: MainActivity writes the extra under this constant and
     * onCreate reads it back.
     */
    public static final String CONTOLS_TO_DISPLAY = "CONTOLS_TO_DSIPLAY";

    private ControlsCollection _ControlsCollection;

    //Controls list fragment
    private ControlsListFragment _ControlsListFragment;

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_controls_list);

        // Expects the extra to be present; the activity is only meant to be started through
        // MainActivity.displayControlsList.
        _ControlsCollection = (ControlsCollection) getIntent().getExtras().getSerializable(CONTOLS_TO_DISPLAY);

        //Init fragment
        _ControlsListFragment = new ControlsListFragment();
        // The list is handed over before the transaction commits, so the fragment already has its
        // data when it is attached.
        _ControlsListFragment.updateControlItemsList(_ControlsCollection);

        getFragmentManager().beginTransaction()
                .replace(R.id.content_controls_list, _ControlsListFragment)
                .commit();
    }

    /**
     * All tapped items go to the shared controller, which decides from the item's type what to do.
     */
    public void OnClicked(IControlItem controlitem) {
        AppController.getInstance().DoControlItemAction(controlitem);
    }

}
