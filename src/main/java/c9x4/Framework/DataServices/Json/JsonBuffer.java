package c9x4.Framework.DataServices.Json;

import c9x4.Framework.Core.Format;
import c9x4.Framework.CoreObjects.iDate;
import c9x4.Framework.CoreObjects.iList;

/**A JsonBuffer is used to manually build JSON object.*/
public class JsonBuffer
{
    //--- Private
    private StringBuffer str = null;
    //--- Public
    /**Creates a new JSON buffer.*/
    public JsonBuffer() { str = new StringBuffer(); }
    /**Adds a name/value pair.
     * @param name      The name of the property.
     * @param value     The value of the property.*/
    public void add(String name, String value)
    {
        // The comma is written only once a pair exists, so the first pair has no leading separator
        // and an empty buffer exports as "{}".
        if (str.length() > 0) str.append(",");
        str.append(Format.formatJson(name)).append(":");
        str.append(Format.formatJson(value));
    }
    /**Adds a name/value pair.
     * @param name      The name of the property.
     * @param value     The value of the property.*/
    public void add(String name, int value)
    {
        if (str.length() > 0) str.append(",");
        str.append(Format.formatJson(name)).append(":");
        str.append(Format.formatJson(value));
    }
    /**Adds a name/value pair.
     * @param name      The name of the property.
     * @param value     The value of the property.*/
    public void add(String name, double value)
    {
        if (str.length() > 0) str.append(",");
        str.append(Format.formatJson(name)).append(":");
        str.append(Format.formatJson(value));
    }
    /**Adds a name/value pair.
     * @param name      The name of the property.
     * @param value     The value of the property.*/
    public void add(String name, boolean value)
    {
        if (str.length() > 0) str.append(",");
        str.append(Format.formatJson(name)).append(":");
        str.append(Format.formatJson(value));
    }    
    /**Adds a name/value pair.
     * @param name      The name of the property.
     * @param value     The value of the property.*/
    public void add(String name, iDate value)
    {
        if (str.length() > 0) str.append(",");
        str.append(Format.formatJson(name)).append(":");
        str.append(Format.formatJson(value));
    } 
    /**Adds a name/value pair.
     * @param name      The name of the property.
     * @param object    The value of the property.*/
    public void add(String name, JsonBuffer object)
    {
        if (str.length() > 0) str.append(",");
        // The nested buffer is wrapped in brackets, so it is written as an array holding one
        // object, e.g. "child":[{"a":1}].
        str.append(Format.formatJson(name)).append(":[");
        str.append(object.export()).append("]");
    }
    /**Adds an array of objects.
     * @param name      The name of the array.
     * @param list      A list of JSON buffers (objects).*/
    public void add(String name, iList<JsonBuffer> list)
    {
        if (str.length() > 0) str.append(",");
        str.append(Format.formatJson(name)).append(":[");
        // Each item exports as its own braced object, with a comma between items; an empty list
        // gives "name":[].
        for (int i=0; i < list.length(); i++)
        {   
            if (i > 0) str.append(",");
            str.append(list.get(i).export());            
        }
        str.append("]");
    }
    /**Clears out current buffer values.*/
    public void clear() { str.delete(0, str.length()); }
    /**Returns the JSON buffer (and object).
     * @return      A JSON buffer (and object).*/
    protected String export() { return "{" + str.toString() + "}"; }
    /**Returns the JSON buffer (and object).
     * @return      A JSON buffer (and object).*/
    @Override public String toString() { return export(); }
}
