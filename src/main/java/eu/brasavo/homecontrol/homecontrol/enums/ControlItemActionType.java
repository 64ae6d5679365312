/*
 * Lists the kinds of action a control item can have.
 */
package eu.brasavo.homecontrol.homecontrol.enums;

public enum ControlItemActionType {
    NONE,
    PULSE,
    SWITCH

}
