/*
 * Named action item adding no state or behaviour to ActionItem.
 */
package eu.brasavo.homecontrol.homecontrol.models.ActionItems;

public class SettingsActionItem extends ActionItem {
    public SettingsActionItem(String name) {
        super(name);
    }
}
