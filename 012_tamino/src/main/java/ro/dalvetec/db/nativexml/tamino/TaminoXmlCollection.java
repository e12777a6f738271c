/*
 * Lists the XML documents that match this node's name inside one Tamino collection and lets the
 * user import XML files into it. The inherited connection, collection and name fields drive both
 * paths. importFiles inserts each readable chosen file as a document named after the file.
 * getInternalList runs the node's name as a query and wraps each result in a TaminoXmlResource
 * child whose locator path is collection/name/XML/document. The InsertXmlAction returned by
 * getAction runs importFiles and keeps its result for wasSuccessful.
 */
package ro.dalvetec.db.nativexml.tamino;

import com.softwareag.common.instrumentation.contract.ViolatedPrecondition;
import com.softwareag.tamino.db.api.accessor.TAccessLocation;
import com.softwareag.tamino.db.api.accessor.TInsertException;
import com.softwareag.tamino.db.api.accessor.TQuery;
import com.softwareag.tamino.db.api.accessor.TQueryException;
import com.softwareag.tamino.db.api.accessor.TXMLObjectAccessor;
import com.softwareag.tamino.db.api.connection.TConnection;
import com.softwareag.tamino.db.api.objectModel.TIteratorException;
import com.softwareag.tamino.db.api.objectModel.TNoSuchNonXMLObjectException;
import com.softwareag.tamino.db.api.objectModel.TNoSuchXMLObjectException;
import com.softwareag.tamino.db.api.objectModel.TXMLObject;
import com.softwareag.tamino.db.api.objectModel.TXMLObjectIterator;
import com.softwareag.tamino.db.api.objectModel.dom.TDOMObjectModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import ro.dalvetec.db.errors.ErrorMessage;
import ro.dalvetec.db.tree.NodeListException;
import ro.dalvetec.db.DbUtil;
import ro.dalvetec.db.actions.ActionResult;
import ro.dalvetec.db.actions.ExportAction;
import ro.dalvetec.db.actions.InsertAction;
import ro.dalvetec.db.errors.ListingException;
import ro.dalvetec.db.nxd.NxdResource;

/**
 * Node listing the XML documents of a Tamino doctype.
 * 
 */
public class TaminoXmlCollection extends AbstractNonXmlItem {

  private static final Logger log = Logger.getLogger(TaminoXmlCollection.class.getName());

  /**
   * The xml segment.
   */
  public static final String XML_SEGMENT = "XML";

  public TaminoXmlCollection(NxdResource parent, TConnection tConn, String collectionName, String collection) {
    super(parent, tConn, collectionName, collection);
    this.nodeType = "xmlDoctype";
  }

  /**
   * Add instances into the Tamino database.
   * 
   * @return false if no file was chosen or a resource already exists, true otherwise.
   */
  public boolean importFiles() {
    File[] xmlFiles =
        ((TaminoSession) getSession()).getDialogsProvider().chooseFiles(0);
    // A null or empty selection returns false without touching the database.
    if (xmlFiles == null || xmlFiles.length < 1) {
      return false;
    }

    for (int i = 0; i < xmlFiles.length; i++) {
      // Unreadable files are skipped silently and do not change the return value.
      if (xmlFiles[i].canRead()) {
        try {
          // A new accessor on the collection is built for each file.
          TXMLObjectAccessor access =
              connection.newXMLObjectAccessor(TAccessLocation.newInstance(collection), TDOMObjectModel
                  .getInstance());

          TXMLObject xmlObject = TXMLObject.newInstance(xmlFiles[i]);
          // TaminoContainer.hasDocument is asked with the doctype read from the parsed file and
          // the file's name, and only a false answer leads to an insert.
          if (!TaminoContainer.hasDocument(access, xmlObject.getDoctype(), xmlFiles[i].getName())) {

            // The document name is set to the file name, and the listing then shows the document
            // under that name.
            xmlObject.setDocname(xmlFiles[i].getName());
            access.insert(xmlObject);
          } else {
            String message =
                new StringBuffer(TaminoMessages.getString("Resource_already_exists")).append(": ").append(
                    xmlFiles[i].getName()).toString();
            presentMessage(new ErrorMessage(2, message, "Add resource"));
            // The method stops at the first existing name, so later files in the selection are not
            // imported while earlier ones stay inserted.
            return false;
          }
        } catch (TInsertException ex) {
          // Insert, query and iterator errors go to reportError and the loop continues with the
          // next file.
          reportError(ex);
        } catch (ViolatedPrecondition ex) {
          if (log.isDebugEnabled()) {
            log.debug(ex, ex);
          }
          presentMessage(new ErrorMessage(ex, "Tamino"));
        } catch (TQueryException ex) {
          reportError(ex);
        } catch (TNoSuchXMLObjectException ex) {
          reportError(ex);
        } catch (TIteratorException ex) {
          reportError(ex);
        } catch (TNoSuchNonXMLObjectException ex) {
          // This case is only logged and is never shown to the user.
          log.error(ex, ex);
        }
      }
    }
    // True only means that files were chosen and no existing name was hit, not that every insert
    // succeeded.
    return true;
  }

  /**
   * List all the xml instance(child) of this doctype.
   */
  public List getInternalList(boolean data)
  throws NodeListException, ListingException {
    List instances = new ArrayList();
    TXMLObjectAccessor access =
        connection.newXMLObjectAccessor(TAccessLocation.newInstance(collection),
            TDOMObjectModel.getInstance());
    // The node's name is the whole query, so every document in the collection matching it becomes
    // a child.
    TQuery query = TQuery.newInstance(name);

    try {
      TXMLObjectIterator iterator = access.query(query).getXMLObjectIterator();
      while (iterator.hasNext()) {
        TXMLObject xmlObject = iterator.next();
        if (log.isDebugEnabled()) {
          log.debug("Iterate over xml id:" + xmlObject.getId() + " name :" + xmlObject.getDocname());
        }
        String locatorName = null;
        // A document with a non-empty docname is listed under its encoded docname; otherwise it
        // falls back to @ plus its ino:id, so id 12 gives @12.
        if (xmlObject.getDocname() != null && !xmlObject.getDocname().equals("")) {
          locatorName = DbUtil.encodeName(xmlObject.getDocname());
        } else {
          locatorName = new StringBuffer("@").append(xmlObject.getId()).toString();
        }

        // The document's ino:id, not its docname, is passed as the resource name.
        TaminoResource taminoResource =
            new TaminoXmlResource((NxdResource) getSession(),
                ((TaminoSession) getSession()).createNXDLocator(collection + "/" + name + "/" + XML_SEGMENT
                    + "/" + locatorName), xmlObject.getId());
        // Setting the parent links the child back to this listing node.
        taminoResource.setParentNode(this);
        instances.add(taminoResource);
      }
    } catch (TQueryException ex) {
      if (log.isDebugEnabled()) {
        log.debug(ex, ex);
      }
      // A failure ends the iteration, but the child nodes built before it are still returned.
      presentMessage(new ErrorMessage(ex, "Tamino"));
    } catch (TNoSuchXMLObjectException ex) {
      if (log.isDebugEnabled()) {
        log.debug(ex, ex);
      }
      presentMessage(new ErrorMessage(ex, "Tamino"));
    } catch (TIteratorException ex) {
      if (log.isDebugEnabled()) {
        log.debug(ex, ex);
      }
      presentMessage(new ErrorMessage(ex, "Tamino"));
    }
    // An empty list means no match or a failure that was already reported.
    return instances;
  }

  /**
   * Get the action belonging to this data source.
   * 
   * @param action An action class object
   * @return an action object or null if none found
   */
  public ActionResult getAction(Class action) {
    // Each insert request gets a new action, so its result flag starts as false.
    if (InsertAction.class.equals(action)) {
      return new InsertXmlAction();
    }else if (ExportAction.class.equals(action)) {
      // Returning null means export is not offered for this node; all other actions go to the
      // superclass.
      return null;
    }
    return super.getAction(action);
  }

  /**
   * The import xml action.
   */
  private class InsertXmlAction implements InsertAction {
    /**
     * Holds the result of the last perform call, which wasSuccessful reports.
     */
    private boolean inserted = false;

    /**
     * Get the number of this action.
     * 
     * @return 1
     */
    public int getType() {
      return 1;
    }

    /**
     * The name of this action.
     * 
     * @return The name of this action.
     */
    public String getLabel() {
      return TaminoMessages.getString("Insert_xml_instance");
    }

    /**
     * Inserts the chosen XML files.
     */
    public void perform() {
      inserted = importFiles();
    }

    /**
     * Check the action result.
     * 
     * @return the result of the last insertion.
     */
    public boolean wasSuccessful() {
      return inserted;
    }
  }

  /**
   * Check if this data source allows children under it.
   * 
   * @return true in all cases
   */
  public boolean allowsChildren() {
    return true;
  }
}
