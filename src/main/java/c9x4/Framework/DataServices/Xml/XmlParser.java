package c9x4.Framework.DataServices.Xml;

import c9x4.Framework.Core.Common;
import c9x4.Framework.CoreObjects.iList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**Parses XML files.*/
class XmlParser extends DefaultHandler
{
    //<editor-fold defaultstate="collapsed" desc="XmlParser: Private Variables">
    //--- Private
    private XmlTag currentTag = null;
    /**
     * Null means no character data has arrived since the last store.
     */
    private StringBuffer buffer = null;
    /**
     * Holds every element in start order as one flat list; nesting lives in each XmlTag's parent
     * and children.
     */
    private iList<XmlTag> tags = new iList<>();
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="XmlParser: Contructors/Destructors">
    /**Creates an XML parser.*/
    public XmlParser() { }
    /**Triggered when the end of an element is established.
     * @param namespace
     * @param fullname
     * @param name */
    @Override
    public void endElement(String namespace, String fullname, String name) 
    { 
        //--- IF the buffer has any value and there is no previous value; Store data--(ending tag)
        store(true);
    }
    /**Triggered when character data is captured between two tags.
     * @param buf
     * @param offset
     * @param len */
    @Override
    public void characters(char[] buf, int offset, int len)
    {
        try 
        {
            // SAX may split one text run over several calls, so fragments are joined until stored.
            String val = new String(buf, offset, len);
            //--- IF the buffer is null; Assign the first fragment of the value into the buffer, ELSE Append to existing buffer value
            if (buffer == null) buffer = new StringBuffer(val);
            else buffer.append(val);
        }
        catch (Exception e) {  }
    }
    /**Returns the XML tags.
     * @return      A list of every tag in the XML doc.*/
    public iList<XmlTag> getTags() { return tags; } 
    /**Triggered when the start of an element is established.
     * @param namespace
     * @param fullname
     * @param name
     * @param attrs */
    @Override
    public void startElement(String namespace, String fullname, String name, Attributes attrs)
    {
        // Any exception is caught and ignored, so the parse continues with the next event.
        try
        {
            //--- IF there is a good value; Store it
            store(false);
            //--- Creates the new tag and sets the name
            currentTag = new XmlTag(currentTag);
            // The third SAX argument is the qualified name as written, prefix included.
            currentTag.setName(name);
            //--- Adds the tag to the tags object
            tags.add(currentTag);
            //--- IF there are any properties to assign; Add them to parameters
            if (attrs != null)
            {
                for (int i = 0; i < attrs.getLength(); i++)
                { currentTag.getAttributes().add(attrs.getQName(i), attrs.getValue(i)); }
            }
        }
        catch (Exception e) { }
    }
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="XmlParser: Protected Methods">
    /**Stores character data (between two tags) and assigns it to the current tag.
     * @param changeParent      True to move to the parent tag afterwards (ending tag); False otherwise.*/
    protected void store(boolean changeParent)
    {
        // Only a tag whose value is still empty takes the text, so the first non-blank text stored
        // for a tag is kept. Whitespace between tags trims to "" and leaves the tag open for later
        // text.
        try
        {
            //--- IF there is character data; Assign to the current tag's value and adjust to parent if necessary
            if (buffer != null && currentTag != null &&
                Common.empty(currentTag.getValue()))
            {
                //--- Trim character data; Assign to current tag
                currentTag.setValue(buffer.toString().trim());
                //--- IF changing parent tag is neccessary; Adjust to parent
                if (changeParent) changeParent();
                //--- Clear buffer
                buffer = null;
            }
            //--- IF changing parent tag is neccessary; Adjust to parent
            else if (changeParent) changeParent();
        } catch (Exception e) { }
    }
    /**Adjusts to the parent tag.*/
    protected void changeParent()
    {
        //--- IF there is a current tag and parent; Change current tag value to parent
        if (currentTag != null && currentTag.getParent() != null)
        { currentTag = currentTag.getParent(); }
    }
    //</editor-fold>
}
