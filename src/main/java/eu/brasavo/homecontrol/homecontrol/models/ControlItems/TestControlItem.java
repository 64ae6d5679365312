/*
 * Concrete ControlItem adding nothing, so one can be created from a name and action type.
 */
package eu.brasavo.homecontrol.homecontrol.models.ControlItems;

import eu.brasavo.homecontrol.homecontrol.enums.ControlItemActionType;

public class TestControlItem extends ControlItem {
    public TestControlItem(String name, ControlItemActionType actionType) {
        super(name, actionType);
    }
}
