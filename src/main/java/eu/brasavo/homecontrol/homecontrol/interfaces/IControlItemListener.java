/*
 * Callback fired when a control item is clicked.
 */
package eu.brasavo.homecontrol.homecontrol.interfaces;

public interface IControlItemListener {
    void OnClicked(IControlItem controlItem);
}
