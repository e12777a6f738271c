package ro.dalvetec.basic.xml.parser;

import org.xml.sax.ext.DefaultHandler2;

/**
 * A SAX handler whose methods do nothing: subclasses override the events they need. It is also a
 * lexical handler (comments, DTD, CDATA), so it can be set as the
 * <code>http://xml.org/sax/properties/lexical-handler</code> property. Errors are ignored except
 * fatal ones, which are thrown.
 */
public class ContentHandlerAdapter extends DefaultHandler2 {
}
