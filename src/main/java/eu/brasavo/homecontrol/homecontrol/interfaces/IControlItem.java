/*
 * A control item that exposes only its name.
 */
package eu.brasavo.homecontrol.homecontrol.interfaces;

public interface IControlItem {
    String getName();
}
