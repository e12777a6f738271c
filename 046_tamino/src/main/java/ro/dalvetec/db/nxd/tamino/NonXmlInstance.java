/*
 * Wraps one non-XML document stored in Tamino, addressed through resource.A and the ino:id held in
 * key. Element 0 of resource.A is the access location and element 1 is the doctype that starts
 * every query. ___2 and d each build an accessor from the connection of D() cast to TaminoSession,
 * then look the object up with "doctype[@ino:id="key"]". ___2 deletes the object, while d renames
 * it by writing a new object under the chosen name and then deleting the old one. getDataObject
 * retrieves the object by doctype and id, and failures are logged at debug level and shown through
 * presentMessage instead of thrown.
 */
package ro.dalvetec.db.nxd.tamino;

import com.softwareag.tamino.db.api.accessor.TAccessLocation;
import com.softwareag.tamino.db.api.accessor.TDeleteException;
import com.softwareag.tamino.db.api.accessor.TNonXMLObjectAccessor;
import com.softwareag.tamino.db.api.accessor.TQuery;
import com.softwareag.tamino.db.api.accessor.TQueryException;
import com.softwareag.tamino.db.api.accessor.TRetrieveException;
import com.softwareag.tamino.db.api.accessor.TUpdateException;
import com.softwareag.tamino.db.api.objectModel.TDataObject;
import com.softwareag.tamino.db.api.objectModel.TNonXMLObject;

import java.io.IOException;

import org.apache.log4j.Logger;

import ro.dalvetec.db.nxd.J;
import ro.dalvetec.db.nxd.O;

/**
 * 
 * Non XML instance in Tamino
 * 
 */
public class NonXmlInstance extends TaminoResourceItem {
	/**
	 * Logger for logging.
	 */
	private static Logger LOG = Logger.getLogger(NonXmlInstance.class
			.getName());

	public NonXmlInstance(J nxdSource, O locator, String parentId) {
		super(nxdSource, locator, parentId);
	}

	@Override
	public void ___2() {
		// A new accessor is built for each call, bound to the location in resource.A element 0.
		TNonXMLObjectAccessor nxmlObj = ((TaminoSession) D())
				.connection
				.newNonXMLObjectAccessor(
						TAccessLocation.newInstance((String) resource.A
								.get(0)));
		// For doctype "pic" and key "7" the query reads pic[@ino:id="7"].
		TQuery query = TQuery.newInstance((String) resource.A
				.get(1)
				+ "[@ino:id=\"" + key + "\"]");
		// Only the first hit of the query is deleted; a query or delete failure is reported to the
		// user and the method returns normally.
		try {
			// Do we need to lock it? For the moment not.
			nxmlObj.delete(nxmlObj.query(query).getFirstNonXMLObject());
		} catch (TDeleteException e) {
			if (LOG.isDebugEnabled()) {
				LOG.debug(e, e);
			}
			presentMessage(new ro.dalvetec.db.A.F(e,
					"Tamino"));
		} catch (TQueryException e) {
			if (LOG.isDebugEnabled()) {
				LOG.debug(e, e);
			}
			presentMessage(new ro.dalvetec.db.A.F(e,
					"Tamino"));
		}
	}

	@Override
	public boolean d() {
		TaminoSession tSession = ((TaminoSession) D());

		// getTypeName gives the current name, or null when it starts with '@', so the dialog is
		// prefilled only with a real name.
		String dPattern = getTypeName();

		String newResourceName = tSession
				.getDialogsProvider().A(
						b.A("Enter_resource_name"), null, dPattern);
		// A null or empty answer counts as cancel and leaves the stored object untouched.
		if (newResourceName == null || newResourceName.equals("")) {
			// User pressed the cancel button!
			return false;
		}
		TNonXMLObjectAccessor nxmlObj = ((TaminoSession) D())
				.connection
				.newNonXMLObjectAccessor(
						TAccessLocation.newInstance((String) resource.A
								.get(0)));
		TQuery query = TQuery.newInstance((String) resource.A
				.get(1)
				+ "[@ino:id=\"" + key + "\"]");
		try {
			// Do we need to lock it? For the moment not.
			TNonXMLObject lock = nxmlObj.query(query)
					.getFirstNonXMLObject();
			// The lookup runs before this check, so a query failure is reported even when the name
			// would not have changed.
			if (newResourceName.equals(resource.B)) {
				// Same name as before, nothing to do.
				return false;
			}
			// The new object keeps the collection, doctype and content type of the found one and
			// takes its content from the session's getInputStream for resource. The old object is
			// deleted only after the update returns, so a failed update leaves the original in
			// place.
			nxmlObj.update(TNonXMLObject.newInstance(
					((TaminoSession) D()).getInputStream(resource),
					lock.getCollection(), lock.getDoctype(), newResourceName,
					lock.getContentType()));
			// Remove the original object after the update
			nxmlObj.delete(lock);
			return true;
		} catch (TQueryException e) {
			if (LOG.isDebugEnabled()) {
				LOG.debug(e, e);
			}
			presentMessage(new ro.dalvetec.db.A.F(2,
					TaminoSession.obtainErrorMessage(e), "Tamino"));
		} catch (IOException e) {
			if (LOG.isDebugEnabled()) {
				LOG.debug(e, e);
			}
			presentMessage(new ro.dalvetec.db.A.F(e,
					"Tamino"));
		} catch (TUpdateException e) {
			if (LOG.isDebugEnabled()) {
				LOG.debug(e, e);
			}
			presentMessage(new ro.dalvetec.db.A.F(2,
					TaminoSession.obtainErrorMessage(e), "Tamino"));
		} catch (TDeleteException e) {
			if (LOG.isDebugEnabled()) {
				LOG.debug(e, e);
			}
			presentMessage(new ro.dalvetec.db.A.F(2,
					TaminoSession.obtainErrorMessage(e), "Tamino"));
		}
		// Reached only after an exception was reported, so false means nothing changed.
		return false;
	}

	@Override
	public ro.dalvetec.db.E.H getAction(Class actionClass) {
		ro.dalvetec.db.E.H da = null;

		if (ro.dalvetec.db.E.N.class.equals(actionClass)) {
			da = new ro.dalvetec.db.nxd.B._D(this);
		} else {
			da = super.getAction(actionClass);
		}

		return da;
	}

	/* (non-Javadoc)
	 * @see ro.dalvetec.db.nxd.tamino.TaminoResourceItem#getTypeName()
	 */
	@Override
	protected String getTypeName() {
		// Names starting with '@' yield null, so callers treat them as having no docname.
		if (resource.B.charAt(0) != '@') {
			return resource.B;
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see ro.dalvetec.db.nxd.tamino.TaminoResourceItem#f()
	 */
	@Override
	public int f() {
		return 2;
	}

	/* (non-Javadoc)
	 * @see ro.dalvetec.db.nxd.tamino.TaminoResourceItem#getDataObject()
	 */
	@Override
	protected TDataObject getDataObject() {
		// The placeholder carries only the doctype and id needed by retrieve; if retrieve fails,
		// it is returned with just those two values set.
		TNonXMLObject fake = TNonXMLObject.newInstance("<fake/>");
		// Set the doctype and id used for the lookup
		fake.setDoctype((String) resource.A.get(1));
		fake.setId(key);

		TNonXMLObjectAccessor xmlObj = ((TaminoSession) D())
				.connection
				.newNonXMLObjectAccessor(
						TAccessLocation.newInstance((String) resource.A.get(0)));
		try {
			// After a successful retrieve, the docname is overwritten with getTypeName, which is
			// null for '@' names.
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
