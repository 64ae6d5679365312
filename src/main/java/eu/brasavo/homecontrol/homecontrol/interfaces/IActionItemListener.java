/*
 * Host callback for an action item the user picks; the main menu fragment requires its host to
 * implement it.
 */
package eu.brasavo.homecontrol.homecontrol.interfaces;

public interface IActionItemListener {
    void DoSomeAction(IActionItem actionItem);
}
