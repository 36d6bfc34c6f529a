package c9x4.Framework.DataServices.Json;

import c9x4.Framework.Core.Common;
import c9x4.Framework.Core.Conversion;
import c9x4.Framework.Core.DateFunctions;
import c9x4.Framework.CoreObjects.iDate;

/**A JSON property contains a name and value.*/
public class JsonProperty
{
    //<editor-fold defaultstate="collapsed" desc="JsonProperty Variables">
    //--- Private
    private String name = ("");
    private String value = ("");
    private JsonObject object = null;
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="JsonProperty Constructor/Destructor">
    /**Creates a blank property.*/
    public JsonProperty() { }
    /**Creates a new property for the JSON object.
     * @param name      Name of property.
     * @param object    Object that the property references.*/
    public JsonProperty(String name, JsonObject object)
    { this.name = name; this.object = object; }
    /**Creates a new property for the JSON object.
     * @param name      Name of property.
     * @param value     Value of property.*/
    public JsonProperty(String name, String value)
    { 
        this.name = name;
        value = (value.trim().startsWith("\"") & value.trim().endsWith("\"") ? Common.strip(value.substring(1), 1) : value);
        value = Common.replace(value, "\\\"", "\"");
        value = Common.replace(value, "\\n", "\n");
        value = Common.replace(value, "\\t", "\t");
        value = Common.replace(value, "\\b", "\b");
        value = Common.replace(value, "\\f", "\f");
        this.value = value;
    }
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="JsonProperty Methods">
    /**Indicates the property is an object.
     * @return      True if the property is an object.*/
    public boolean isObject() { return object != null; }
    /**Parses the properties value and migrates it to corresponding date object.
     * @param date      Date object.*/
    public void fillDate(iDate date) { DateFunctions.parseUTC(value, date); }
    /**Returns the name of the property.
     * @return      Name of property.*/
    public String getName() { return name; }
    /**Returns the value of the property.
     * @return      Value of property.*/
    public String getValue() { return value; }
    /**Returns the value of the property as an integer.
     * @return      Value of property.*/
    public int getInt() { return Conversion.toInt(value); }
    /**Returns the value of the property as a double.
     * @return      Value of property.*/
    public double getDouble() { return Conversion.toDouble(value); }
    /**Returns the value of the property as a boolean.
     * @return      Value of property.*/
    public boolean getBoolean() { return Conversion.toBool(value); }
    /**Returns the referenced object's name, or the name and value of the property.
     * @return      Text form of the property.*/
    @Override
    public String toString() { return (isObject() ? object.toString() : name + " = " + value); }
    //</editor-fold>
}
