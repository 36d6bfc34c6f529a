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
    /**
     * Starts as "", so the blank property returned for a missing name gives "" from getValue and
     * whatever the conversions make of "".
     */
    private String value = ("");
    /**
     * Set only by the object constructor; isObject and toString depend on it being non-null.
     */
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
        // Strips one surrounding pair of quotes when present; values from _shared.parse already
        // arrive without them.
        value = (value.trim().startsWith("\"") & value.trim().endsWith("\"") ? Common.strip(value.substring(1), 1) : value);
        // Decoding runs after stripping, so an escaped quote at either end stays part of the
        // value.
        value = unescape(value);
        this.value = value;
    }
    /**Decodes the escape sequences of a JSON string value in a single pass.
     * @param value     Raw value.
     * @return          Decoded value.*/
    private static String unescape(String value)
    {
        StringBuilder text = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            // A backslash as the last character has nothing to escape and is kept as is.
            if (c != '\\' || i + 1 >= value.length()) { text.append(c); continue; }
            char e = value.charAt(i + 1);
            switch (e)
            {
                case '"': case '\\': case '/': text.append(e); i++; break;
                case 'n': text.append('\n'); i++; break;
                case 't': text.append('\t'); i++; break;
                case 'b': text.append('\b'); i++; break;
                case 'f': text.append('\f'); i++; break;
                case 'r': text.append('\r'); i++; break;
                case 'u':
                    int code = 0;
                    boolean valid = i + 5 < value.length();
                    for (int j = i + 2; valid && j < i + 6; j++)
                    {
                        int digit = Character.digit(value.charAt(j), 16);
                        // Character.digit gives -1 for a non-hex character, which stops the loop
                        // and keeps the sequence as text. Digits 0, 0, 4, 1 give
                        // ((0*16+0)*16+4)*16+1 = 65.
                        if (digit < 0) valid = false; else code = code * 16 + digit;
                    }
                    // i += 5 lands on the last hex digit and the loop's i++ steps past it, so all
                    // six characters are consumed.
                    if (valid) { text.append((char) code); i += 5; }
                    else { text.append(c); }
                    break;
                // An unknown escape keeps its backslash; the character after it is copied on the
                // next pass.
                default: text.append(c); break;
            }
        }
        return text.toString();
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
