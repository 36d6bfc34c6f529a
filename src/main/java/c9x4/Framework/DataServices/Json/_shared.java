/*
 * Turns JSON text into a tree of JsonObject and JsonProperty entries using a single-pass character
 * state machine, and looks up properties and child objects by name. parse walks the trimmed text,
 * collecting a name between quotes and then a value after a colon. Plain values become
 * JsonProperty entries, a nested {...} is parsed recursively into a named child JsonObject, and a
 * [...] becomes a named parent object with one child per top-level {...} segment found by
 * parseSegments. isEscaped decides which quotes count as delimiters, and the lookups return new
 * blank objects instead of null when no name matches.
 */
package c9x4.Framework.DataServices.Json;

import c9x4.Framework.Core.Common;
import c9x4.Framework.CoreObjects.iList;

class _shared
{
    //<editor-fold defaultstate="collapsed" desc="*:Methods">
    /**Returns the property with the specified name; a blank property if not found.
     * @param name      The name of the property to retrieve.
     * @param list      List to search through.
     * @return          The property with the specified name.*/
    protected static JsonProperty get(String name, iList<JsonProperty> list)
    {
        // Linear search where the first match by Common.same wins, so a later property with a
        // duplicate name is never returned here. A null list or no match yields a new blank
        // property, so callers can chain getValue without a null check.
        if (list != null) for (JsonProperty property: list) 
        { if (Common.same(property.getName(), name)) return property; }
        return new JsonProperty();
    }
    /**Returns the object with the specified name; a blank object if not found.
     * @param name      The name of the object to retrieve.
     * @param list      List to search through.
     * @return          The object with the specified name.*/
    protected static JsonObject getObject(String name, iList<JsonObject> list)
    {
        // Same first-match rule as get; a miss returns a new unnamed object with empty lists.
        if (list != null) for (JsonObject object: list) 
        { if (Common.same(object.getName(), name)) return object; }
        return new JsonObject();
    }    
    /**Parses the specified JSON object into the specified JSON object.
     * @param object    Object to load into.
     * @param json      JSON object to parse.
     * @exception Exception */
    protected static void parse(JsonObject object, String json) throws Exception
    {
        char[] array = null;
        StringBuffer name = new StringBuffer(), value = new StringBuffer();
        JsonObject obj = null, parent = null;
        JsonProperty p = null;
        // For each character, exactly one of inName, inArray and inValue is acted on, checked in
        // that order. inQuote and inObject refine those states, and all flags are reset together
        // after each stored entry.
        boolean inArray = false, inName = false, inValue = false, inObject = false, inQuote = false;
        // curlyOpen counts braces seen outside values, so a bare value is stored when the object's
        // own closing brace arrives. bracketCount and objectBracketCount track nesting inside an
        // array or object value, so only the matching closer ends it.
        int curlyOpen = 0, bracketCount = 0, objectBracketCount = 0;
        json = json.trim(); array = json.toCharArray();
        for (int i=0; i < array.length; i++)
        {
            char c = array[i];
            if (inName)
            {
                if (c == '"' & !isEscaped(array, i)) inName = false;
                else name.append(c);
            } else if (inArray)
            {
                // Quotes inside array text are kept and toggle inQuote, so brackets within strings
                // do not change the depth.
                if (c == '"' & !isEscaped(array, i)) { inQuote = !inQuote; value.append(c); }
                else if (inQuote) value.append(c);
                else if (c == '[') { bracketCount++; value.append(c); }
                else if (c == ']')
                {
                    bracketCount--;
                    // Depth zero means the array's own closing bracket. Its buffered contents are
                    // split into top-level object segments, each parsed into a child named after
                    // the array; for example, "items":[{"a":1},{"b":2}] gives a parent "items"
                    // holding two children.
                    if (bracketCount == 0)
                    {
                        parent = new JsonObject(name.toString());
                        for (String s: parseSegments(value.toString()))
                        {  
                            obj = new JsonObject(name.toString());
                            parse(obj, s);
                            parent.insert(obj);
                        }
                        object.insert(parent);
                        name.delete(0, name.length());
                        value.delete(0, value.length());
                        inQuote = inObject = inArray = inValue = false;
                    } else { value.append(c); }
                } else { value.append(c); }
            } else if (inValue)
            {
                
                if (inObject)
                {
                    // The whole object text, braces included, is buffered so the recursive parse
                    // sees a complete object whose opening brace raises its own curlyOpen.
                    value.append(c);
                    if (c == '"' & !isEscaped(array, i)) inQuote = !inQuote;
                    else if (c == '{' & !inQuote) objectBracketCount++;
                    else if (c == '}' & !inQuote)
                    {
                        objectBracketCount--;
                        if (objectBracketCount == 0)
                        {
                            obj = new JsonObject(name.toString());
                            parse(obj, value.toString());
                            object.insert(obj);
                            name.delete(0, name.length());
                            value.delete(0, value.length());
                            inQuote = inObject = inArray = inValue = false;
                        }
                    }
                } else if (inQuote)
                {
                    // The opening quote was never appended, so value holds only the text between
                    // the quotes; JsonProperty then decodes its escapes.
                    if (c == '"' & !isEscaped(array, i))
                    {
                        p = new JsonProperty(name.toString(), value.toString());
                        name.delete(0, name.length());
                        value.delete(0, value.length());                    
                        object.insert(p);
                        inQuote = inObject = inArray = inValue = false;
                    } else { value.append(c); }
                } else if (c == '[') { bracketCount = 1; inArray = true; }
                else if (c == '{') { inObject = true; value.append(c); objectBracketCount = 1; }
                else if (c == '}')
                {
                    // Only the brace that brings curlyOpen back to zero stores a pending bare
                    // value, such as the 2 in {"c":2}.
                    curlyOpen--;
                    if (curlyOpen == 0 & name.length() > 0 & value.length() > 0)
                    {
                        p = new JsonProperty(name.toString(), value.toString());
                        name.delete(0, name.length());
                        value.delete(0, value.length());                    
                        object.insert(p);
                        inQuote = inObject = inArray = inValue = false;
                    }
                } else if (c == ',')
                {
                    // A comma here ends a bare value. After a quoted or nested value the state is
                    // already reset, so that comma falls to the outer branch and is ignored.
                    if (name.length() > 0 & value.length() > 0)
                    {
                        p = new JsonProperty(name.toString(), value.toString());
                        name.delete(0, name.length());
                        value.delete(0, value.length());                    
                        object.insert(p);
                        inQuote = inObject = inArray = inValue = false;
                    }
                } else if (c == '"' & !isEscaped(array, i)) inQuote = true;
                else if (!Character.isWhitespace(c)) value.append(c);
            } else
            {
                // Outside any value only a colon, an opening quote or an opening brace matter;
                // commas, closing braces and whitespace are skipped.
                if (c == ':') inValue = true;
                else if (c == '"' & !isEscaped(array, i)) inName = true;
                else if (c == '{') curlyOpen++;
            }
        }
        // Text with no closing brace, such as the segment "a":1 from parseSegments, ends while
        // still in a value; this stores that last bare value.
        if (inValue & value.length() > 0)
        {
            p = new JsonProperty(name.toString(), value.toString());
            name.delete(0, name.length()); value.delete(0, value.length());                    
            object.insert(p);
        }
    }
    /**Indicates the index at the specified location is an escaped value.
     * @param array     Array of characters.
     * @param index     Index to check.
     * @return          True if a character is an escaped value.*/
    protected static boolean isEscaped(char[] array, int index)
    {
        // Counts the run of backslashes directly before the index, and an odd count escapes the
        // character. For \" the count is 1, so the quote is escaped; for \\" it is 2, so the quote
        // is a real delimiter.
        int count = 0;
        index--;
        while (index > -1 && index < array.length && array[index] == '\\') { count++; index--; }
        return count % 2 == 1;
    }
    /**Parses a string for curly braces {}.
     * @param value     String to parse.
     * @return          A list of strings.*/
    protected static iList<String> parseSegments(String value)
    {
        // Collects the text inside each top-level brace pair without those braces:
        // {"a":1},{"b":{"c":2}} yields "a":1 and "b":{"c":2}. Text between segments, such as
        // commas, is dropped.
        iList<String> list = new iList<>();
        StringBuffer str = new StringBuffer();
        boolean inValue = false, inQuote = false;
        int openCount = 0;
        for (char c: value.toCharArray())
        {
            if (inValue)
            {
                if (inQuote)
                {
                    str.append(c);
                    if (c == '"') inQuote = false;
                } else if (c == '{') { openCount++; str.append(c); }
                else if (c == '}')
                {
                    openCount--;
                    if (openCount == 0)
                    {
                        list.add(str.toString());
                        str.delete(0, str.length());
                        inValue = false;
                    } else { str.append(c); }
                } else if (c == '"')
                {
                    str.append(c);
                    inQuote = true;
                } else { str.append(c); }
            } else if (c == '{') { openCount++; inValue = true; }
        }
        // When the text has no braces at all, non-blank text is returned whole as a single
        // segment.
        if (list.empty() && value.trim().length() > 0) list.add(value);
        return list;
    }
    //</editor-fold>
}
