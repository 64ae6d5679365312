/*
 * Action item grouping control items in a ControlsCollection created empty by the constructor; Add
 * appends to it.
 */
package eu.brasavo.homecontrol.homecontrol.models.ActionItems;

import eu.brasavo.homecontrol.homecontrol.interfaces.IControlItem;
import eu.brasavo.homecontrol.homecontrol.models.ControlItems.ControlsCollection;

public class ControlsGroupActionItem extends ActionItem {

    ControlsCollection _ControlsCollection;

    public ControlsGroupActionItem(String name){
        super(name);
        this._ControlsCollection = new ControlsCollection();
    }

    public void Add(IControlItem controlitem){
        _ControlsCollection.add(controlitem);
    }

    /**
     * Returns the live collection, not a copy, so callers' changes affect this group.
     */
    public ControlsCollection getControls(){
        return _ControlsCollection;
    }
}
