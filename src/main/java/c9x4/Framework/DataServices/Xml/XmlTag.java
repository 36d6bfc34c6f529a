package c9x4.Framework.DataServices.Xml;

import c9x4.Framework.Core.Common;
import c9x4.Framework.Core.Conversion;
import c9x4.Framework.CoreObjects.iDate;
import c9x4.Framework.CoreObjects.iList;
import c9x4.Framework.CoreObjects.iParameter;
import c9x4.Framework.CoreObjects.iParameters;

/**XML tag object.*/
public class XmlTag
{
    //<editor-fold defaultstate="collapsed" desc="XmlTag: Private Variables">
    //--- Private
    private String name = (""), value = (""); 
    private iParameters attributes = new iParameters();
    private iList<XmlTag> tags = new iList<>();
    /**
     * Stays null for the root and for placeholder tags; changeParent relies on this to stop at the
     * root.
     */
    private XmlTag parent = null;
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="XmlTag: Constructors/Destructors">
    /**Creates an XML tag.
     * @param parent        Parent tag.*/
    public XmlTag(XmlTag parent) 
    { 
        //--- IF the object has a parent; Assign it and map the current tag to its list of tags
        if (parent != null)
        {
            // Linking both ways means that constructing a tag with a parent is enough to add it to
            // that parent's children. Lookups that miss pass null so their empty tag stays
            // detached.
            this.parent = parent;
            this.parent.getTags().add(this);
        }
    }
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="XmlTag: Public Methods">
    /**Returns the value of the specified attribute.
     * @param index     Index of the attribute.
     * @return          The value of the specified attribute.*/
    public String getAttribute(int index)
    {
        // A null from the attribute list reads as "".
        iParameter p = attributes.get(index);
        return (p == null ? "" : p.getValue());
    }
    /**Returns the value of the specified attribute.
     * @param name      Name of the attribute.
     * @return          The value of the specified attribute.*/
    public String getAttribute(String name)
    {
        // The first attribute with a matching name wins. "" is returned when none match, so a
        // missing attribute and an empty one look the same.
        for (iParameter p: getAttributes())
        { if (Common.same(p.getName(), name)) return p.getValue(); }
        return "";
    }
    /**Returns the list of attributes.
     * @return      The list of attributes.*/
    public iParameters getAttributes() { return attributes; }
    /**Returns the name of the tag.
     * @return      Name of the tag.*/
    public String getName() { return name; }
    /**Returns the value of the tag as a boolean.
     * @return      Boolean version of the value.*/
    public boolean getBool() { return Conversion.toBool(getValue()); }
    /**Returns the date version of the value.
     * @return      Date version of the value.*/
    public iDate getDate() { return new iDate(getValue()); }
    /**Returns the double value of the value.
     * @return      Double value of the value.*/
    public double getDouble() { return Conversion.toDouble(getValue()); }
    /**Returns the integer version of the value.
     * @return      Integer version of the value.*/
    public int getInt() { return Conversion.toInt(getValue()); }
    /**Returns the parent tag.
     * @return      Parent tag.*/
    public XmlTag getParent() { return parent; }
    /**Gets the child tag.
     * @param name      Name of tag to retrieve.
     * @return          Child tag.*/
    public XmlTag getTag(String name) { return getTag(name, 1); }
    /**Gets the child tag(s).
     * @param name          Name of tag to return.
     * @param instance      Instance of tag to return.
     * @return              Child tag(s).*/
    public XmlTag getTag(String name, int instance)
    {
        // instance is 1-based: getTag("item", 2) returns the second child named item, and 0 or
        // less never matches.
        int id = 0;
        for (XmlTag tag: tags)
        { if (Common.same(tag.getName(), name)) if (++id == instance) return tag; }
        // A miss returns an empty tag with no parent, so chained calls such as
        // getTag("a").getTag("b") never hit null.
        return new XmlTag(null);
    }
    /**Returns a list of tags.
     * @return      All the tags.*/
    public iList<XmlTag> getTags() { return tags; }
    /**Gets the child tags.
     * @param name      Name of tags to return.
     * @return          Child tags.*/
    public iList<XmlTag> getTags(String name)
    {
        // Only direct children are searched, not deeper descendants.
        iList<XmlTag> rv = new iList<>();
        for (XmlTag tag: tags)
        { if (Common.same(tag.getName(), name)) rv.add(tag); }
        return rv;
    }
    /**Returns the value of the tag.
     * @return      Value of the tag.*/
    public String getValue() { return value; }
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="XmlTag: Protected Methods">
    /**Sets the name of the tag.
     * @param name      Name of the tag.*/
    protected void setName(String name) { this.name = name; }
    /**Sets the value of the tag.
     * @param value     Value of the tag.*/
    protected void setValue(String value) { this.value = value; }
    //</editor-fold>
}
