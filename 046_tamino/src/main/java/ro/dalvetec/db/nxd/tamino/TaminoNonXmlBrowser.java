/*
 * Lists and manages the non-XML documents stored under one root element at a Tamino location. J
 * runs a query and keeps an iterator over the returned DOM adapters. Â and Å then walk that
 * iterator, and Å turns each adapter into a NonXmlInstance whose locator is built from the
 * location, the root element, the nonXML segment, the id and the document name. r deletes every
 * document of the root element. A shared, lazily built map from file extension to media type is
 * read from a bundled XML resource.
 */
package ro.dalvetec.db.nxd.tamino;

import com.softwareag.tamino.db.api.accessor.TAccessLocation;
import com.softwareag.tamino.db.api.accessor.TDeleteException;
import com.softwareag.tamino.db.api.accessor.TNonXMLObjectAccessor;
import com.softwareag.tamino.db.api.accessor.TQuery;
import com.softwareag.tamino.db.api.accessor.TQueryException;
import com.softwareag.tamino.db.api.accessor.TStreamAccessor;
import com.softwareag.tamino.db.api.connection.TConnection;
import com.softwareag.tamino.db.api.io.TInputStream;
import com.softwareag.tamino.db.api.objectModel.dom.TDOMAdapter;
import com.softwareag.tamino.db.api.response.TInputStreamInterpreter;
import com.softwareag.tamino.db.api.response.TStreamInterpretException;
import com.softwareag.tamino.db.api.response.dom.TDOMInputStreamInterpreter;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import ro.dalvetec.db.O;
import ro.dalvetec.db.nxd.J;
import ro.dalvetec.util.Resource;

public class TaminoNonXmlBrowser extends TaminoNonXmlContainer
{
    // Variables
    private Iterator instances = null;

    private static Logger log = Logger.getLogger(TaminoNonXmlBrowser.class.getName());

    private static Map extensionMap;
    
    private static String extensionMapResource = "/builtin/extensionToContentType.xml";

    public static final String NON_XML_QNAME = "ino:nonXML";

    public static final String NON_XML_SEGMENT = "nonXML";

    /**
     * Insert action for this container. Its enabled flag is a snapshot taken when C runs, not a
     * live check.
     */
    private class InsertAction implements ro.dalvetec.db.E.O
    {
	private boolean enabled = false;
	
	public int A()
	{
	    return 8; 	    
	}
	
	public String B()
	{
	    return b.A("Insert_non_xml_instance");
	}
	
	public void C()
	{
	    // The flag is refreshed only here, so K returns false until C has been called.
	    enabled = q();
	}
	
	public boolean K() 
	{
	    return enabled;
	}
    }
    
    /**
     * The fourth argument is passed on as the container's location, which forms the first part of
     * every query and locator path.
     */
    public TaminoNonXmlBrowser(J source, TConnection conn, String rootElm, String doctype)
    {
	super(source, conn, rootElm, doctype);
	l = "nonXmlDoctype";
    }

    public boolean q()
    {
	// The session is obtained from D() and cast, so D() must return a TaminoSession.
	return ((TaminoSession)D()).addNonXmlResources(location, rootElement);
    }
    
    /**
     * Lazily loads the mapping from file extensions to media types.
     */
    static Map getExtensionMap()
    {
	// The map is built only on the first call. If parsing fails, the map stays empty and is not
	// retried, because the field is already non-null.
	if(extensionMap == null)
	{
		extensionMap = new HashMap();
		try
		{
			DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = domFactory.newDocumentBuilder();
			URL extensionMapURL = Resource.getResource(extensionMapResource);
			org.w3c.dom.Document mapDoc = db.parse(new InputSource(extensionMapURL.openStream()));
			Element root = mapDoc.getDocumentElement();
			// Only top-level type-map elements are read. Each one is assumed to hold extension and
			// media-type children with text. A later duplicate extension overwrites the earlier
			// one.
			for(Node mapNode = root.getFirstChild(); mapNode != null; mapNode = mapNode.getNextSibling())
				if(mapNode.getNodeName().equals("type-map"))
				{
					Element map = (Element)mapNode;
					Node extension = map.getElementsByTagName("extension").item(0).getFirstChild();
					Node mediaType = map.getElementsByTagName("media-type").item(0).getFirstChild();
					extensionMap.put(extension.getNodeValue(), mediaType.getNodeValue());
				}
			
		}catch(SAXException e)
		{
			log.error(e, e);
		}
		catch(IOException e)
		{
			log.error(e, e);
		}
		catch(javax.xml.parsers.ParserConfigurationException e)
		{
			log.error(e, e);
		}
	}
        return extensionMap;
    }

    public ro.dalvetec.db.E.H getAction(Class c)
    {
	if(ro.dalvetec.db.E.O.class.equals(c))
	    return new InsertAction();
	// A request for E._ returns null, so that action is unavailable here even if the parent class
	// would supply one.
	if(ro.dalvetec.db.E._.class.equals(c))
	{
	    return null;
	}
	else
	    return super.getAction(c);
    }

    protected int A()
    {
	return -1;
    }

    public void r()
    {
	TNonXMLObjectAccessor acc = ((TaminoSession)D()). connection .
	    newNonXMLObjectAccessor(TAccessLocation.newInstance(location));
	TQuery query = TQuery.newInstance(rootElement);
	try
	{
	    // The query is only the root element name, so every document of that element at the
	    // location is deleted.
	    acc.delete(query);
	}
	catch (com.softwareag.tamino.db.api.accessor.TDeleteException ex)
	{
	    if(log.isDebugEnabled())
		log.debug(ex, ex);
	    // A delete failure is shown to the user rather than thrown, so callers cannot tell that
	    // nothing was removed.
	    presentMessage(new ro.dalvetec.db.A.F(ex, "Tamino"));
	}
    }

    public Object Å()
    {
	    // Before calling this, J must have run and Â must have returned true; otherwise the
	    // iterator is null or exhausted.
	    TDOMAdapter adapter = (TDOMAdapter) instances.next();
	    String Id = adapter.getId();
	    String docName = adapter.getDocname();
	    if(log.isDebugEnabled())
		    log.debug(" Id :" + Id + " docname :" + docName);
	    String escDocName = null;
	    // A document with no name is addressed by its id. For example, location "db/coll", root
	    // "img", Id "5" and no name give "db/coll/img/nonXML/5/@5".
	    if(docName == null || docName.equals(""))
		    escDocName = "@" + Id;
	    else
		escDocName = O.K(docName);
	    TaminoResourceItem e = new NonXmlInstance((J)D(), ((TaminoSession)D()).createNXDLocator(location + '/' + rootElement 							  + '/' + NON_XML_SEGMENT +
										  '/' + Id + "/" + escDocName), Id);
	    e.A(this);
	    return e;
    }

    public boolean Â()
    {
	return instances != null ? instances.hasNext() : false;
    }

    public void J(String expression) throws ro.dalvetec.db.B.J, ro.dalvetec.db.A.D
    {
	TStreamAccessor acc = connection.newStreamAccessor(TAccessLocation.newInstance(location));
	try
	{
	    StringBuffer buf = new StringBuffer(rootElement);
	    // A null or empty expression queries the bare root element. For example, root "img" with
	    // "@ino:id=3" becomes "img[@ino:id=3]".
	    if(expression != null && expression.length() > 0)
		    buf.append("[").append(expression).append("]");
	    TInputStream inStream = acc.query(TQuery.newInstance(buf.toString()));

	    TInputStreamInterpreter interpreter = new TDOMInputStreamInterpreter();
	    interpreter.interpret(inStream);
	    // This replaces any earlier iterator. If the query fails, the previous results are kept.
	    instances = interpreter.
		    getResponseQueryContent().iterator();
	}
	catch (TQueryException ex)
	{
	    if(log.isDebugEnabled())
		log.debug(ex, ex);
	    throw new ro.dalvetec.db.B.J(TaminoSession.buildErrorMessage(ex, null));
	}
	catch (TStreamInterpretException ex)
	{
	    if(log.isDebugEnabled())
		log.debug(ex, ex);
	    throw new ro.dalvetec.db.B.J(TaminoSession.obtainErrorMessage(ex));
	}
    }
}
