package ro.dalvetec.db.nxd.tamino;

import com.softwareag.tamino.db.api.accessor.TAccessLocation;
import com.softwareag.tamino.db.api.accessor.TDeleteException;
import com.softwareag.tamino.db.api.accessor.TQuery;
import com.softwareag.tamino.db.api.accessor.TQueryException;
import com.softwareag.tamino.db.api.accessor.TXMLObjectAccessor;
import com.softwareag.tamino.db.api.connection.TConnection;
import com.softwareag.tamino.db.api.objectModel.TIteratorException;
import com.softwareag.tamino.db.api.objectModel.TNoSuchXMLObjectException;
import com.softwareag.tamino.db.api.objectModel.TXMLObjectIterator;
import com.softwareag.tamino.db.api.objectModel.dom.TDOMObjectModel;
import com.softwareag.tamino.db.api.response.TResponse;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

import ro.dalvetec.db.E.__;
import ro.dalvetec.db.nxd.J;

/**
 * 
 * XML Document Type in Tamino
 * 
 */
public class XmlDoctype extends TaminoNonXmlContainer {
	/**
	 * Logger for logging.
	 */
	private static Logger LOG = Logger.getLogger(XmlDoctype.class.getName());

	/**
	 * The XML segment
	 */
	public static final String XML_SEGMENT = "XML";

	/**
	 * Xml object iterator for this doctype. Needed to browse the results.
	 */
	private TXMLObjectIterator iterator = null;

	/**
	 * Constructor.
	 * 
	 * @param nxdSource
	 *            Keep reference of the XML source repository
	 * @param connection
	 *            TConnection
	 * @param gatlocator
	 *            Locator to the parent.
	 * @param gatName
	 *            The name of parent.
	 */
	public XmlDoctype(J nxdSource, TConnection connection,
			String gatlocator, String gatName) {
		super(nxdSource, connection, gatlocator, gatName);
		this.l = "xmlDoctype";
	}

	@Override
	public boolean q() {
		// User can insert xml instance.
		return ((TaminoSession) D()).addXmlResources(location);
	}

	@Override
	public ro.dalvetec.db.E.H getAction(Class actionClass) {
		ro.dalvetec.db.E.H da = null;
		if (ro.dalvetec.db.E._.class.equals(actionClass)) {
			// Insert is always offered for a doctype, while the O action is never offered.
			da = new InsertAction();
		} else if (ro.dalvetec.db.E.O.class.equals(actionClass)) {
			// Not available here
			da = null;
		} else {
			da = super.getAction(actionClass);
		}

		return da;
	}

	@Override
	public boolean p() {
		return true;
	}

	@Override
	public void r() {
		TXMLObjectAccessor xmlObj = ((TaminoSession) D())
				.connection
				.newXMLObjectAccessor(TAccessLocation.newInstance(location),
						TDOMObjectModel.getInstance());
		// The query is just the doctype name, so every instance of this doctype is deleted.
		TQuery query = TQuery.newInstance(rootElement);
		try {
			xmlObj.delete(query);
		} catch (TDeleteException e) {
			if (LOG.isDebugEnabled()) {
				LOG.debug(e, e);
			}
			presentMessage(new ro.dalvetec.db.A.F(e,
					"Tamino"));
		}
	}

	@Override
	public void J(String filter)
			throws ro.dalvetec.db.B.J, ro.dalvetec.db.A.D {
		TXMLObjectAccessor xmlObj = connection
				.newXMLObjectAccessor(TAccessLocation.newInstance(location),
						TDOMObjectModel.getInstance());
		StringBuffer queryString = new StringBuffer(rootElement);
		// A non-empty filter is added as an XPath predicate, for example book[price>5]/@ino:id;
		// null and "" mean no filter.
		if (filter != null && filter.length() > 0) {
			queryString.append("[").append(filter).append("]");
		}
		// We take only the ID
		queryString.append("/@ino:id");
		TQuery query = TQuery.newInstance(queryString.toString());
		try {
			// The iterator will be used to iterate over the result.
			TResponse response = xmlObj.query(query);
			// The iterator replaces any earlier one, so each J() call starts a new pass that Å()
			// and Â() then follow.
			iterator = response.getXMLObjectIterator();
		} catch (TQueryException e) {
			if (LOG.isDebugEnabled()) {
				LOG.debug(e, e);
			}
			throw new ro.dalvetec.db.B.J(TaminoSession.buildErrorMessage(e,
					null));
		}
	}

	@Override
	public Object Å() throws ro.dalvetec.db.B.J {
		XmlInstance xmlInstance;
		// Take next xml object and return proper 'XmlInstance' object.
		Element currentXmlIdElt;
		try {
			// Get the value of ino:id attribute.
			currentXmlIdElt = (Element) iterator.next().getElement();
			String currentXmlId = currentXmlIdElt.getAttribute("ino:id");
			if (LOG.isDebugEnabled()) {
				LOG.debug("Iterate over xml id:" + currentXmlId);
			}

			// The locator reads collection/doctype/XML/id/@id, for example
			// "books/book/XML/12/@12", and the '@' name is the default that XmlInstance.getTypeName()
			// treats as no docname.
			xmlInstance = new XmlInstance(
					(J) D(),
					((TaminoSession) D())
							.createNXDLocator(location + "/" + rootElement
									+ "/" + XML_SEGMENT + "/" + currentXmlId
									+ "/@" + currentXmlId),
					currentXmlId);
			// Set the father of the xml instance.
			xmlInstance.A(this);
			return xmlInstance;
		} catch (TNoSuchXMLObjectException e) {
			// The exception contain the message needed to be displayed for the
			// user
			if (LOG.isDebugEnabled()) {
				LOG.debug(e, e);
			}
			// Both iterator failures carry a message meant for the user, so only that message is
			// passed on.
			throw new ro.dalvetec.db.B.J(e.getMessage());
		} catch (TIteratorException e) {
			// The exception contain the message needed to be displayed for the
			// user
			if (LOG.isDebugEnabled()) {
				LOG.debug(e, e);
			}
			throw new ro.dalvetec.db.B.J(e.getMessage());
		}
	}

	@Override
	public boolean Â() {
		// Not null and has next xml object
		return iterator != null ? iterator.hasNext() : false;
	}

	private class InsertAction implements __ {
		private boolean done = false;

		public int A() {
			return 1;
		}

		public String B() {
			return b.A("Insert_xml_instance");
		}

		public void C() {
			// The done flag only reflects whether insertion is allowed in this collection.
			done = XmlDoctype.this.q();
		}

		public boolean R() {
			return done;
		}
	}

}
