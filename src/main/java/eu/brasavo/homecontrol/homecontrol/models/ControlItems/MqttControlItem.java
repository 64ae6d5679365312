/*
 * Control item that adds Topic and Data strings to the name and action type.
 */
package eu.brasavo.homecontrol.homecontrol.models.ControlItems;

import eu.brasavo.homecontrol.homecontrol.enums.ControlItemActionType;

public class MqttControlItem extends ControlItem{

    public String Topic = "";
    public String Data = "";

    /**
     * Leaves Topic and Data as empty strings; the four-argument constructor sets both.
     */
    public MqttControlItem(String name, ControlItemActionType actionType) {
        super(name, actionType);
    }

    public MqttControlItem(String name, ControlItemActionType actionType, String topic, String data) {
        super(name, actionType);
        this.Topic = topic;
        this.Data = data;
    }
}
