/*
 * Ordered, serializable list of control items, built empty or around a caller's list.
 */
package eu.brasavo.homecontrol.homecontrol.models.ControlItems;

import eu.brasavo.homecontrol.homecontrol.interfaces.IControlItem;

import java.io.Serializable;
import java.util.ArrayList;

public class ControlsCollection implements Serializable{

    public ArrayList<IControlItem> Controls;

    /**
     * Stores the given list itself, not a copy, so both sides see later changes.
     */
    public ControlsCollection(ArrayList<IControlItem> controls){
        this.Controls = controls;
    }
    public ControlsCollection(){
        this.Controls = new ArrayList<IControlItem>();
    }

    public void add(IControlItem control){
        Controls.add(control);
    }
}
