/*
 * Represents one XML document in a Tamino collection, found by the collection and doctype in the
 * first two locator path segments and by its ino:id. Each operation builds a DOM-based XML
 * accessor on the session connection and filters by doctype and id. queryDocName fetches the
 * document's ino:docname from the server on demand. rename, open, getDocName and getDataObject all
 * rely on it, and open also writes it into the locator before TaminoResource builds the URL.
 * Errors are logged or shown to the user, not thrown.
 */
package ro.dalvetec.db.xmldb.tamino;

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

import ro.dalvetec.db.core.DatabaseMessage;
import ro.dalvetec.db.node.DatabaseNode;
import ro.dalvetec.db.nxd.NxdSession;
import ro.dalvetec.db.nxd.ResourceLocator;

/**
 * Tamino xml resource impl.
 * 
 */
public class TaminoXmlResource extends TaminoResource {
  
   /**
   * Logger for logging.
   */
  private static Logger logger = Logger.getLogger(TaminoXmlResource.class.getName());

  public TaminoXmlResource(NxdSession parent, ResourceLocator nxdLictor, String id) {
    super(parent, nxdLictor, id);
  }

  /**
   * Deletes by query, so every document matching the doctype and id filter is removed; failures
   * are shown, not thrown.
   */
  public void delete() {
    TXMLObjectAccessor xmlAccesor =
      ((TaminoSession) getSession()).connection
        .newXMLObjectAccessor(
            TAccessLocation.newInstance((String) locator.pathSegments.get(0)), TDOMObjectModel.getInstance());
    TQuery query = TQuery.newInstance((String) locator.pathSegments.get(1) + "[@ino:id=\"" + id + "\"]");
    try {
      xmlAccesor.delete(query);
    } catch (TDeleteException e) {
      if (logger.isDebugEnabled()) {
        logger.debug(e, e);
      }
      presentMessage(
          new DatabaseMessage(e, "Tamino"));
    }
  }

  public boolean rename() {
    TaminoSession session = (TaminoSession) getSession();
    TXMLObjectAccessor xmlAccesor =
      ((TaminoSession) getSession()).connection
        .newXMLObjectAccessor(
            TAccessLocation.newInstance((String) locator.pathSegments.get(0)), TDOMObjectModel.getInstance());
    // Ask new name
    try {
      // The stored doc name is fetched first to prefill the dialog; if that query fails, the
      // dialog is never shown.
      String docName = queryDocName(xmlAccesor); 
      String newName = session.getDialogsProvider()
          .showInputDialog(messages.getString("Enter_resource_name"),
              null, docName);
      // Null or an empty name returns false; unlike the non-XML rename, there is no check for an
      // unchanged name.
      if (newName != null && !newName.equals("")) {
        // Execute the rename
        TQuery query = TQuery.newInstance((String) locator.pathSegments.get(1) + "[@ino:id=\"" + id + "\"]");
          TXMLObject xmlObject = xmlAccesor.query(query).getFirstXMLObject();
          Element updateElement = 
            TaminoSession.buildUpdateObject(newName, id, (Element) xmlObject.getElement());
          // The rename is an insert of the element built from the new name, the id and the current
          // element. No delete follows, and true is returned once the insert completes.
          xmlAccesor.insert(TXMLObject.newInstance(updateElement));
          return true;
      } else {
        return false;
      }
    } catch (TQueryException e) {
      if (logger.isDebugEnabled()) {
        logger.debug(e, e);
      }
      presentMessage(
          new DatabaseMessage(e, "Tamino"));
    } catch (SAXException e) {
      if (logger.isDebugEnabled()) {
        logger.debug(e, e);
      }
      presentMessage(
          new DatabaseMessage(e, "Tamino"));
    } catch (IOException e) {
      if (logger.isDebugEnabled()) {
        logger.debug(e, e);
      }
      presentMessage(
          new DatabaseMessage(e, "Tamino"));
    } catch (ParserConfigurationException e) {
      if (logger.isDebugEnabled()) {
        logger.debug(e, e);
      }
      presentMessage(
          new DatabaseMessage(e, "Tamino"));
    } catch (TInsertException e) {
      if (logger.isDebugEnabled()) {
        logger.debug(e, e);
      }
      // Shows the exception's own message when it has one, otherwise that of its root cause.
      if (e.getMessage()!=null && !e.getMessage().equals("")) {
        presentMessage(new DatabaseMessage(2, e.getMessage(), "Tamino"));
      } else {  
        presentMessage(
          new DatabaseMessage(2, e.getRootCause().getMessage(), "Tamino"));
      }
    }
    // Every other caught failure ends here with false.
    return false;
  }

  String queryDocName(TXMLObjectAccessor accessor) throws TQueryException {
    if (accessor == null) {
        accessor = ((TaminoSession) getSession()).connection
          .newXMLObjectAccessor(
              TAccessLocation.newInstance((String) locator.pathSegments.get(0)), TDOMObjectModel.getInstance());
    }
    String docName = null;
    TQuery query = TQuery.newInstance((String) locator.pathSegments.get(1) + "[@ino:id=\"" + id + "\"]/@ino:docname");
    TXMLObject xmlObject = accessor.query(query).getFirstXMLObject();
    if (xmlObject != null) {
      docName = ((Element) xmlObject.getElement()).getAttribute("ino:docname");
      if (docName != null && !docName.equals("")) {
        return docName;
      } 
    }
    return null;
  }

  @Override
  public boolean open(DatabaseNode.OpenCallback callback) {
      try {
          // The stored doc name replaces the locator's resource name so that the URL and the
          // extension check in TaminoResource.open use it. The change stays on the locator, and a
          // query failure is only logged, so the open goes ahead with the old name.
          String docName = queryDocName(null);
          if (docName != null) {
              locator.resourceName = docName;
          }
      } catch (TQueryException e1) {
        if (logger.isDebugEnabled()) {
            logger.debug(e1, e1);
        }
      }
    return super.open(callback);
  }
  
  /**
   * Get the doc name from tamino server.
   */
  @Override
  protected String getDocName() {
    // Each call is a server round trip; failures are logged at error level and yield null.
    try {
      return queryDocName(null); 
    } catch (TQueryException e) {
        logger.error(e, e);
    }
    return null;
  }

  /**
   * Returns the id as a number, or the inherited value when the id is not numeric.
   */
  @Override
  protected int getSortIndex() {
    try {
      // For example, id 12 sorts as 12.
      return Integer.valueOf(id);
    } catch (NumberFormatException e) {
      return super.getSortIndex();
    }
  }

  public int getType() {
    return 4;
  }

  @Override
  protected TDataObject getDataObject() {
    // Create the XML object using the doctype from url
    TXMLObject xmlObject = TXMLObject.newInstance("<fake/>");
    // Only doctype and id are set before retrieve looks the document up. The doc name then comes
    // from a second query, and if retrieve fails, the local object is returned without one.
    xmlObject.setDoctype((String) locator.pathSegments.get(1));
    xmlObject.setId(id);
    // Create the retrieve
    TXMLObjectAccessor xmlAccesor =
      ((TaminoSession) getSession()).connection
        .newXMLObjectAccessor(
            TAccessLocation.newInstance((String) locator.pathSegments.get(0)), TDOMObjectModel.getInstance());
    try {
      xmlObject = xmlAccesor.retrieve(xmlObject);
      xmlObject.setDocname(getDocName());
    } catch (TRetrieveException e) {
      if (logger.isDebugEnabled()) {
        logger.debug(e, e);
      }
    }
    return xmlObject;
  }
  
}
