package c9x4.Framework.DataServices.Json;

import c9x4.Framework.Core.Common;
import c9x4.Framework.CoreObjects.iDate;
import c9x4.Framework.CoreObjects.iList;

/**The JsonObject is used to contain the parsed properties and values of
 * a JSON object.*/
public final class JsonObject
{
    //<editor-fold defaultstate="collapsed" desc="JsonObject Variables">
    //--- Private
    private String name = ("");
    /**
     * Plain properties and nested objects are kept in separate lists. get, getInt and the like
     * search only properties, and getObject searches only objects.
     */
    private iList<JsonProperty> properties;
    private iList<JsonObject> objects;
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="JsonObject Constructor/Destructor">
    /**Creates a new JSON Object.
     * @param name      The name of the JSON object.*/    
    public JsonObject(String name)
    {
        this.name = name;
        this.properties = new iList<>();
        this.objects = new iList<>();
    }
    /**Creates a new JSON Object.*/
    public JsonObject() { this(""); }
    /**Clears out current JsonObject values.*/
    public void clear()
    {
        // The name is reset too, so an object emptied by clear or parse reports "" from getName.
        name = ("");
        properties.clear();
        objects.clear();
    }
    /**Inserts a property into object.*/
    protected void insert(JsonProperty p) { properties.add(p); }
    /**Inserts an object into object.*/
    protected void insert(JsonObject obj) { objects.add(obj); }
    /**Parses the specified JSON object into the current JSON object.
     * @param json      JSON object to parse.
     * @exception Exception    */
    public void parse(String json) throws Exception
    {
        // Clearing first makes parse replace earlier content instead of merging into it. This
        // object's own name is lost, while nested objects created by the parser keep theirs.
        clear();
        // Each backslash-n pair in the input becomes a real line break before parsing, so it
        // reaches values as a newline rather than through JsonProperty's escape decoding.
        json = Common.replace(json, "\\n", "\n");
        // Nested objects are filled through _shared.parse directly, not through this method, so
        // they are neither cleared nor renamed.
        _shared.parse(this, json);
    }
    /**Returns the name of the JSON object.
     * @return      The name of the JSON object.*/    
    @Override
    public String toString() { return name; }
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="JsonObject Methods">
    /**Fills an existing date with the value of the specified name.
     * @param name      Name of property to get.
     * @param date      Object function fills out.*/
    public void fillDate(String name, iDate date)
    { getProperty(name).fillDate(date); }
    /**Returns the value for the specified name.
     * @param name      Name of property/private to get.
     * @return          Value for the specified name.*/
    public String get(String name) 
    { return getProperty(name).getValue(); }
    /**Returns the value for the specified name.
     * @param name      Name of property/private to get.
     * @return          Value for the specified name.*/
    public boolean getBoolean(String name)
    { return getProperty(name).getBoolean(); }
    /**Returns the value for the specified name.
     * @param name      Name of property/private to get.
     * @return          Value for the specified name.*/
    public double getDouble(String name)
    { return getProperty(name).getDouble(); }
    /**Returns the value for the specified name.
     * @param name      Name of property/private to get.
     * @return          Value for the specified name.*/
    public int getInt(String name)
    { return getProperty(name).getInt(); }
    /**Returns the name of the JSON object.
     * @return      The name of the JSON object.*/
    public String getName() { return name; }
    /**Returns the JsonObject for the specified name.
     * @param name      Name of property/private to get.
     * @return          A JsonObject.*/
    public JsonObject getObject(String name)
    { return _shared.getObject(name, objects); }
    /**Returns the JsonProperty for the specified name.
     * @param name      Name of property/private to get.
     * @return          A JsonProperty.*/
    private JsonProperty getProperty(String name)
    { return _shared.get(name, properties); }
    /**Returns a list of properties for the JSON object.
     * @return      A list of properties for the JSON object.*/
    public iList<JsonProperty> getProperties() { return properties; }
    /**Returns a list of JSON objects.
     * @return      A list of JSON objects.*/
    public iList<JsonObject> getObjects() { return objects; }
    /**Returns the JSON object at the specified location.
     * @param index     The location of the JSON object in the objects list.
     * @return          A JSON object.*/
    public JsonObject getObject(int index)
    { return (index > -1 && index < objects.length() ? objects.get(index) : new JsonObject()); }
    //</editor-fold>
}
