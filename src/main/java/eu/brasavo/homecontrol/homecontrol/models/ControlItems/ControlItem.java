/*
 * Abstract serializable base for control items holding a name and action type; getName returns
 * Name.
 */
package eu.brasavo.homecontrol.homecontrol.models.ControlItems;

import eu.brasavo.homecontrol.homecontrol.enums.ControlItemActionType;
import eu.brasavo.homecontrol.homecontrol.interfaces.IControlItem;

import java.io.Serializable;

public abstract class ControlItem implements Serializable, IControlItem {

    public String Name = "";
    public ControlItemActionType ActionType =  ControlItemActionType.NONE;

    /**
     * The sole constructor overwrites both field defaults, so callers' values, null included,
     * always win.
     */
    public ControlItem(String name, ControlItemActionType actiontype){
        this.Name = name;
        this.ActionType = actiontype;
    }

    @Override
    public String getName(){ return Name;}
}
