package c9x4.Framework.DataServices.Xml;

import c9x4.Framework.Core.Common;
import c9x4.Framework.Core.Format;
import c9x4.Framework.CoreObjects.iDate;
import c9x4.Framework.CoreObjects.iParameter;
import c9x4.Framework.CoreObjects.iParameters;

/**The XmlWriter is used in conjunction with an {@link iParameters}
 * command to export parameters in an XML tag structure.
 * @see iParameters*/
public class XmlWriter extends iParameters
{
    //<editor-fold defaultstate="collapsed" desc="XmlWriter: Private Variables">
    //--- Private
    private String root = "c9x4";
    /**
     * When true, empty values still produce a self-closing tag; when false they are left out.
     */
    private boolean includeEmptyTags = true;
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="XmlWriter: Public Methods">
    /**Exports the list of parameters to XML.
     * @return      XML version of parameters.*/
    public String export()
    {
        iParameter prm = null; 
        // The root goes through the same name rules as every tag; the default "c9x4" comes out
        // unchanged.
        String root = prepare(this.root);
        StringBuffer str = new StringBuffer("<").append(root).append(">");
        // Parameters are written in insertion order. openTag and closeTag entries give the flat
        // list its nesting, and their pairing is not checked.
        for (int i=0; i < this.length(); i++)
        {
            prm = this.get(i);
            switch (prm.getType())
            {
                // Boolean false, int 0 and double 0 all count as empty, just like a blank string.
                case Boolean: append(str, prm.getName(), prm.isBoolValue()); break;
                case Date: append(str, prm.getName(), prm.getDateValue()); break;
                case Int: 
                    //--- MIN_VALUE marks an opening tag, MAX_VALUE a closing tag
                    if (prm.getIntValue() == Integer.MIN_VALUE) str.append("<").append(prepare(prm.getName())).append(">");
                    else if (prm.getIntValue() == Integer.MAX_VALUE) str.append("</").append(prepare(prm.getName())).append(">");
                    else append(str, prm.getName(), prm.getIntValue()); break;
                case Double: append(str, prm.getName(), prm.getDoubleValue()); break;
                default: append(str, prm.getName(), prm.getValue()); break;
            }
        }
        str.append("</").append(root).append(">");
        return str.toString();
    }
    /**Adds a closing tag marker.
     * @param tag       Name of the tag.*/
    public void closeTag(String tag) { add(tag, Integer.MAX_VALUE); }
    /**Adds an opening tag marker.
     * @param tag       Name of the tag.*/
    public void openTag(String tag) { add(tag, Integer.MIN_VALUE); }
    /**
     * The root is normalised only at export, so setRoot("My Root") writes <my_root>.
     */
    public void setRoot(String root) { this.root = root; }
    /**Sets the flag indicating whether to include or not include blank values.
     * @param includeEmptyTags      True or False.*/
    public void setIncludeEmptyTags(boolean includeEmptyTags) { this.includeEmptyTags = includeEmptyTags; }
    /**Exports the list of parameters to XML.
     * @return      XML version of parameters.*/
    @Override
    public String toString() { return export(); }
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="XmlWriter: Private Methods">
    private void append(StringBuffer str, String name, String value)
    {
        name = prepare(name);
        // Text is passed through Format.formatCData. An empty value becomes a self-closing tag, or
        // nothing when includeEmptyTags is off.
        if (Common.empty(value)) { if (includeEmptyTags) str.append("<").append(name).append(" />"); }
        else str.append("<").append(name).append(">").append(Format.formatCData(value)).append("</").append(name).append(">"); 
    }    
    private void append(StringBuffer str, String name, boolean value)
    {
        name = prepare(name);
        // True is written as 1; false cannot be told apart from an empty or omitted tag.
        if (!value) { if (includeEmptyTags) str.append("<").append(name).append(" />"); }
        else str.append("<").append(name).append(">").append("1").append("</").append(name).append(">");
    }
    private void append(StringBuffer str, String name, int value)
    {
        name = prepare(name);
        // An int of exactly Integer.MIN_VALUE or MAX_VALUE never reaches here, because export
        // treats those as tag markers.
        if (value == 0) { if (includeEmptyTags) str.append("<").append(name).append(" />"); }
        else str.append("<").append(name).append(">").append(value).append("</").append(name).append(">");
    }
    private void append(StringBuffer str, String name, double value)
    {
        name = prepare(name);
        // Non-zero doubles are written with two decimals via Format.formatNumber.
        if (value == 0) { if (includeEmptyTags) str.append("<").append(name).append(" />"); }
        else str.append("<").append(name).append(">").append(Format.formatNumber(value, 2)).append("</").append(name).append(">");
    }   
    private void append(StringBuffer str, String name, iDate value)
    {
        name = prepare(name);
        // A null or invalid date is treated as empty.
        if (value != null && value.validDate()) str.append("<").append(name).append(">").append(value.getDate()).append("</").append(name).append(">");
        else if (includeEmptyTags) str.append("<").append(name).append(" />");
    }
    /**
     * " First Name " becomes "first_name": lowercased, trimmed, then each space replaced; other
     * characters pass through as they are.
     */
    private String prepare(String name)
    { return name.toLowerCase().trim().replaceAll(" ", "_"); }
    //</editor-fold>
}
