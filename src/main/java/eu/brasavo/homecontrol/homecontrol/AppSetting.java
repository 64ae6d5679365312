/*
 * Holds one named string setting: the name is fixed when it is built, while the value can be
 * replaced, as LoadSettings does.
 */
package eu.brasavo.homecontrol.homecontrol;

public class AppSetting {


    //Private values
    private String _Value;
    private final String _Name;

    public AppSetting(String Name, String Value){
        _Name = Name;
        _Value = Value;
    }

    public String getValue(){
        return _Value;
    }

    public void setValue(String Value){
        _Value = Value;
    }

    public String getName(){
        return _Name;
    }

}
