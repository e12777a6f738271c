/*
 * Represents one XML document in a Tamino doctype, identified by resource.A (location at index 0,
 * doctype at index 1) and the ino:id in key. Each operation builds a DOM-based accessor on the
 * session connection and selects the document with "doctype[@ino:id="key"]". ___2 deletes the
 * matches, and d asks for a new docname and inserts a copy built by
 * TaminoSession.buildUpdateObject. findDocname reads the ino:docname attribute and supplies the
 * dialog default, getTypeName and the resource.B update in A(o). A() turns a numeric key into an
 * int, and errors are logged and shown through presentMessage rather than thrown.
 */
package ro.dalvetec.db.nxd.tamino;

import com.softwareag.tamino.db.api.accessor.TAccessLocation;
import com.softwareag.tamino.db.api.accessor.TDeleteException;
import com.softwareag.tamino.db.api.accessor.TInsertException;
import com.softwareag.tamino.db.api.accessor.TQuery;
import com.softwareag.tamino.db.api.accessor.TQueryException;
import com.softwareag.tamino.db.api.accessor.TRetrieveException;
import com.softwareag.tamino.db.api.accessor.TXMLObjectAccessor;
import com.softwareag.tamino.db.api.objectModel.TDataObject;
import com.softwareag.tamino.db.api.objectModel.TXMLObject;
import com.softwareag.tamino.db.api.objectModel.dom.TDOMObjectModel;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

import ro.dalvetec.db.nxd.J;
import ro.dalvetec.db.nxd.O;

/**
 * 
 * Xml Instance in Tamino
 * 
 */
public class XmlInstance extends TaminoResourceItem {
	/**
	 * Logger for logging.
	 */
	private static Logger LOG = Logger.getLogger(XmlInstance.class.getName());

	public XmlInstance(J nxdSource, O locator, String parentId) {
		super(nxdSource, locator, parentId);
	}

	@Override
	public void ___2() {
		TXMLObjectAccessor xmlObj = ((TaminoSession) D())
				.connection
				.newXMLObjectAccessor(
						TAccessLocation.newInstance((String) resource.A
								.get(0)),
						TDOMObjectModel.getInstance());
		TQuery query = TQuery.newInstance((String) resource.A
				.get(1)
				+ "[@ino:id=\"" + key + "\"]");
		// The whole query result is deleted, not just its first object.
		try {
			// Do we need to lock it? For the moment not.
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
	public boolean d() {
		TaminoSession tSession = (TaminoSession) D();

		TXMLObjectAccessor xmlObj = ((TaminoSession) D())
				.connection
				.newXMLObjectAccessor(
						TAccessLocation.newInstance((String) resource.A
								.get(0)),
						TDOMObjectModel.getInstance());

		try {
			// The stored docname, or null when there is none, becomes the dialog default.
			String dPattern = findDocname(xmlObj);

			String newResourceName = tSession.getDialogsProvider()
					.A(b.A("Enter_resource_name"), null,
							dPattern);
			// A null or empty answer means cancel, and nothing is written.
			if (newResourceName == null || newResourceName.equals("")) {
				// User pressed the cancel button!
				return false;
			}
			// The found element, key and new name go to buildUpdateObject, and the result is
			// inserted; no separate delete follows here.
			TXMLObject lock = xmlObj.query(
					TQuery.newInstance((String) resource.A.get(1)
							+ "[@ino:id=\"" + key + "\"]")).getFirstXMLObject();
			//Fill the reference and insert this element
			xmlObj.insert(TXMLObject.newInstance(TaminoSession.buildUpdateObject(newResourceName,
					key, (Element) lock.getElement())));
			return true;
		} catch (TQueryException e) {
			if (LOG.isDebugEnabled()) {
				LOG.debug(e, e);
			}
			presentMessage(new ro.dalvetec.db.A.F(e,
					"Tamino"));
		} catch (SAXException e) {
			if (LOG.isDebugEnabled()) {
				LOG.debug(e, e);
			}
			presentMessage(new ro.dalvetec.db.A.F(e,
					"Tamino"));
		} catch (IOException e) {
			if (LOG.isDebugEnabled()) {
				LOG.debug(e, e);
			}
			presentMessage(new ro.dalvetec.db.A.F(e,
					"Tamino"));
		} catch (ParserConfigurationException e) {
			if (LOG.isDebugEnabled()) {
				LOG.debug(e, e);
			}
			presentMessage(new ro.dalvetec.db.A.F(e,
					"Tamino"));
		} catch (TInsertException e) {
			if (LOG.isDebugEnabled()) {
				LOG.debug(e, e);
			}
			//Message in insert exception contain more details
			if (e.getMessage() == null || e.getMessage().equals("")) {
				// When the insert error has no message text, the message of its root cause is
				// shown instead.
				presentMessage(new ro.dalvetec.db.A.F(2,
						e.getRootCause().getMessage(), "Tamino"));
			} else {
				presentMessage(new ro.dalvetec.db.A.F(2,
					e.getMessage(), "Tamino"));
			}
			
		}
		return false;
	}

	/**
	 * Find the Documment resource name of this this resource
	 * 
	 * @param xmlObj Custom dom XML object accessor
	 * @return The Documment resource name
	 * @throws TQueryException
	 */
	String findDocname(TXMLObjectAccessor xmlObj) throws TQueryException {
		// A null accessor lets callers without one, such as getTypeName and A(o), get a fresh one
		// bound to resource.A element 0.
		if(xmlObj == null) {
			xmlObj = ((TaminoSession) D())
			.connection
			.newXMLObjectAccessor(
					TAccessLocation.newInstance((String) resource.A
							.get(0)),
					TDOMObjectModel.getInstance());
		}
		// The query ends in /@ino:docname, so the response holds only that attribute. For example,
		// doctype "book" and key "12" give book[@ino:id="12"]/@ino:docname.
		TXMLObject nameXml = xmlObj.query(
				TQuery.newInstance((String) resource.A.get(1) + "[@ino:id=\""
						+ key + "\"]/@ino:docname")).getFirstXMLObject();
		// No match, a missing attribute or an empty value all give null.
		if (nameXml != null) {
			// This is a document element
			String current = ((Element) nameXml.getElement())
					.getAttribute("ino:docname");
			if (current != null && !current.equals("")) {
				// Present the current docname in the opened dialog.
				return current;
			}
		}
		return null;
	}
	
	/**
	 * Before delegating, replaces resource.B with the stored docname when one exists; a query
	 * error is only logged and resource.B keeps its old value.
	 */
	public boolean A(ro.dalvetec.db.E.E._A o) {
		try {
			String docname = findDocname(null);
			if (docname != null) {
				// For default local url we use the docname
				resource.B = docname;
			}
		} catch (TQueryException e) {
			if (LOG.isDebugEnabled()) {
				LOG.debug(e, e);
			}
		}
		return super.A(o);
	}

	/* (non-Javadoc)
	 * @see ro.dalvetec.db.nxd.tamino.TaminoResourceItem#getTypeName()
	 */
	@Override
	protected String getTypeName() {
		// Every call runs a database query; a query error is logged and yields null.
		try {
			return findDocname(null);
		} catch (TQueryException e) {
			LOG.error(e, e);
			return null;
		}
	}
	
	/* (non-Javadoc)
	 * @see ro.dalvetec.db.nxd.tamino.TaminoResourceItem#A()
	 */
	@Override
	protected int A() {
		try {
			// A key such as "12" yields 12; any non-numeric key falls back to super.A().
			return Integer.valueOf(this.key); 
		} catch(NumberFormatException e) {
			return super.A();
		}
	}

	/* (non-Javadoc)
	 * @see ro.dalvetec.db.nxd.tamino.TaminoResourceItem#f()
	 */
	@Override
	public int f() {
		return 4;
	}

	/* (non-Javadoc)
	 * @see ro.dalvetec.db.nxd.tamino.TaminoResourceItem#getDataObject()
	 */
	@Override
	protected TDataObject getDataObject() {
		// The placeholder carries only the doctype and id for the lookup; on a retrieve error it
		// is returned with just those values.
		TXMLObject fake = TXMLObject.newInstance("<fake/>");
		// Set the doctype and id used for the lookup
		fake.setDoctype((String) resource.A.get(1));
		fake.setId(key);

		TXMLObjectAccessor xmlObj = ((TaminoSession) D())
				.connection
				.newXMLObjectAccessor(
						TAccessLocation.newInstance((String) resource.A.get(0)),
						TDOMObjectModel.getInstance());
		try {
			// On success the docname is replaced through getTypeName, which costs a second query.
			fake = xmlObj.retrieve(fake);
			// We fall-back on docname
			fake.setDocname(getTypeName());			
		} catch (TRetrieveException e) {
			if (LOG.isDebugEnabled()) {
				LOG.debug(e, e);
			}
		}
		return fake;
	}
}
