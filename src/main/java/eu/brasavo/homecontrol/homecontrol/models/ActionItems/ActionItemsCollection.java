/*
 * Ordered, serializable list of action items; add appends in call order and allows duplicates and
 * null, since it only forwards to ArrayList.
 */
package eu.brasavo.homecontrol.homecontrol.models.ActionItems;

import eu.brasavo.homecontrol.homecontrol.interfaces.IActionItem;

import java.io.Serializable;
import java.util.ArrayList;

public class ActionItemsCollection implements Serializable{

    public ArrayList<IActionItem> ActionItems;

    public ActionItemsCollection(){
        ActionItems = new ArrayList<IActionItem>();
    }

    public void add(IActionItem actionItem){
        ActionItems.add(actionItem);
    }
}
