/*
 * Empty type for the items passed to IActionItemListener.DoSomeAction.
 */
package eu.brasavo.homecontrol.homecontrol.interfaces;

public interface IActionItem {
}
