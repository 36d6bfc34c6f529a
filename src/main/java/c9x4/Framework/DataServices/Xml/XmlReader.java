package c9x4.Framework.DataServices.Xml;

import c9x4.Framework.Core.Common;
import c9x4.Framework.CoreObjects.iList;

import java.io.File;
import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

/**The XmlReader is used to parse XML strings.*/
public class XmlReader
{
    //<editor-fold defaultstate="collapsed" desc="XmlReader: Private Variables">
    //--- Private
    private XmlParser parser = null;
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="XmlReader: Constructors/Destructors">
    /**Creates an XML reader.*/
    public XmlReader() { parser = new XmlParser(); }
    /**Creates a SAX parser factory with external entities turned off where supported.
     * @return          A SAX parser factory.*/
    private static SAXParserFactory newFactory()
    {
        // Each feature is set in its own try, so a parser that rejects one still gets the others.
        // The load-external-dtd feature is recognised only by Xerces-based parsers.
        SAXParserFactory factory = SAXParserFactory.newInstance();
        try { factory.setFeature("http://xml.org/sax/features/external-general-entities", false); } catch (Exception e) { }
        try { factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); } catch (Exception e) { }
        try { factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); } catch (Exception e) { }
        return factory;
    }
    /**Parses the specified XML string.
     * @param xml       XML string to parse.
     * @exception Exception */
    public void parse(String xml) throws Exception
    {
        // A new factory and SAX parser are made per call; only the XmlParser handler is reused.
        SAXParserFactory factory = newFactory();
        SAXParser saxParser = factory.newSAXParser();
        StringReader reader = new StringReader(xml);
        // Clearing the tag list makes each parse replace the previous result instead of adding to
        // it.
        parser.getTags().clear();
        // Fed as a character stream, the string is read as already-decoded text, and any encoding
        // in the XML declaration is not used for decoding.
        saxParser.parse(new InputSource(reader), parser);
    }
    /**Parses the specified XML file.
     * @param filename  XML file to parse.
     * @exception Exception */
    public void parseFile(String filename) throws Exception
    {
        File f = new File(filename);
        SAXParserFactory factory = newFactory();
        SAXParser saxParser = factory.newSAXParser();
        parser.getTags().clear();
        // The file is read as bytes, so its encoding comes from the XML declaration or byte order
        // mark.
        saxParser.parse(f, parser);
    }
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="XmlReader: Public Methods">
    /**Returns the XML tags.
     * @return      Every tag in the document.*/
    public iList<XmlTag> getAll() { return parser.getTags(); }
    /**Returns the number of tags in the document.
     * @return      The number of tags in the document.*/
    public int length() { return parser.getTags().length(); }
    /**Returns the tag at the specified index.
     * @param index     Index of XmlTag object.
     * @return          Tag at the specified index.*/
    public XmlTag getTag(int index)
    {
        // A null from the list is replaced with an empty detached tag, so callers need no null
        // check.
        XmlTag tag = parser.getTags().get(index);
        return (tag == null ? new XmlTag(null) : tag);
    }
    /**Returns the first instance of the tag based on the specified name.
     * @param name      Name of tag to return.
     * @return          First instance of the tag with the specified name.*/
    public XmlTag getTag(String name) 
    {
        // Returns the first match in document order, or a detached empty tag when none match.
        for (XmlTag tag: parser.getTags()) if (Common.same(tag.getName(), name)) return tag;
        return new XmlTag(null);
    }
    /**Returns all instances of tags based on the specified name.
     * @param name      Name of tags to return.
     * @return          All instances of tags with the specified name.*/
    public iList<XmlTag> getTags(String name)
    {
        // A new list is built on each call; changing it does not alter the parsed tags.
        iList<XmlTag> tags = new iList<>();
        for (XmlTag tag: parser.getTags()) 
        { if (Common.same(tag.getName(), name)) tags.add(tag); }
        return tags;
    }
    //</editor-fold>
}
