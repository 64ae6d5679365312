/*
 * Abstract base for action items, holding a public name set once by the constructor; subclasses
 * inherit serializability.
 */
package eu.brasavo.homecontrol.homecontrol.models.ActionItems;

import eu.brasavo.homecontrol.homecontrol.interfaces.IActionItem;

import java.io.Serializable;

public abstract class ActionItem implements IActionItem, Serializable {
    public String Name;

    public ActionItem(String name){
        this.Name = name;
    }
}
