/*
 * Presents one Tamino collection as a node in a browsing tree, lists its children and carries out
 * user-driven actions on it. getInternalList queries the collection's schema definitions and turns
 * each doctype into a NonXmlDocuments or TaminoXmlCollection child. It puts a
 * TaminoSchemaRepository first unless readContainerType returns 2. getAction hands out inner
 * action objects whose execute methods call defineSchemas, renameContainer, insertNonXmlResources
 * or addXmlResources and keep the boolean result. Each operation builds a fresh accessor from the
 * shared connection and reports failures through presentMessage instead of throwing them.
 * readContainerType asks the server again on every call.
 */
package ro.dalvetec.db.nativexml.tamino;

import com.softwareag.common.instrumentation.contract.ViolatedPrecondition;
import com.softwareag.tamino.db.api.accessor.TAccessLocation;
import com.softwareag.tamino.db.api.accessor.TAccessor;
import com.softwareag.tamino.db.api.accessor.TDefineException;
import com.softwareag.tamino.db.api.accessor.TInsertException;
import com.softwareag.tamino.db.api.accessor.TNonXMLObjectAccessor;
import com.softwareag.tamino.db.api.accessor.TQuery;
import com.softwareag.tamino.db.api.accessor.TQueryException;
import com.softwareag.tamino.db.api.accessor.TSchemaDefinition3Accessor;
import com.softwareag.tamino.db.api.accessor.TUndefineException;
import com.softwareag.tamino.db.api.accessor.TXMLObjectAccessor;
import com.softwareag.tamino.db.api.common.TException;
import com.softwareag.tamino.db.api.connection.TConnection;
import com.softwareag.tamino.db.api.objectModel.TIteratorException;
import com.softwareag.tamino.db.api.objectModel.TNoSuchNonXMLObjectException;
import com.softwareag.tamino.db.api.objectModel.TNoSuchXMLObjectException;
import com.softwareag.tamino.db.api.objectModel.TNonXMLObject;
import com.softwareag.tamino.db.api.objectModel.TNonXMLObjectIterator;
import com.softwareag.tamino.db.api.objectModel.TXMLObject;
import com.softwareag.tamino.db.api.objectModel.TXMLObjectIterator;
import com.softwareag.tamino.db.api.objectModel.dom.TDOMObjectModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import ro.dalvetec.db.actions.ActionResult;
import ro.dalvetec.db.actions.NonXmlInsertingAction;
import ro.dalvetec.db.actions.PropertiesModifyingAction;
import ro.dalvetec.db.actions.SchemaDefiningAction;
import ro.dalvetec.db.actions.UnsupportedContainerAction;
import ro.dalvetec.db.actions.UnsupportedSchemaAction;
import ro.dalvetec.db.actions.XmlInsertingAction;
import ro.dalvetec.db.errors.ErrorMessage;
import ro.dalvetec.db.errors.ListingException;
import ro.dalvetec.db.nodes.NodeListException;
import ro.dalvetec.db.nxd.ContainerInfo;
import ro.dalvetec.db.nxd.NxdNode;
import ro.dalvetec.db.nxd.NxdResource;
import ro.dalvetec.basic.util.URLUtil;

public class TaminoContainer extends NxdNode {

  protected static Logger logger = Logger.getLogger(TaminoContainer.class);

  /**
   * Collection name used as the access location for accessors and as the value matched in every
   * query this class builds.
   */
  String containerName;
  /**
   * Shared by all operations of this node; each method creates its own accessor from it rather
   * than keeping one.
   */
  private TConnection connection;

  public TaminoContainer(NxdResource parent, TConnection connection, String containerName) {
    super(parent);
    this.connection = connection;
    this.containerName = containerName;
  }

  /**
   * Asks the user for files, turns each readable one into a collection schema and defines it on
   * the server. Returns false only when nothing was chosen. Per-file failures are shown and
   * skipped, so true does not mean every file was defined. Unreadable files are passed over
   * without a message.
   */
  public boolean defineSchemas() {
    File[] files = ((TaminoSession)getProvider()).getDialogsProvider().chooseFiles(1);
    if (files == null || files.length < 1) {
      return false;
    }

    // One schema accessor is reused for every chosen file.
    TSchemaDefinition3Accessor schemaAccessor = connection.newSchemaDefinition3Accessor(TDOMObjectModel.getInstance());

    for (int i = 0; i < files.length; i++) {
      if (files[i].canRead()) {
        try {
          TXMLObject xo = TaminoSession.buildCollectionSchema(new ContainerInfo(containerName, -1),
                                                new InputStreamReader(new FileInputStream(files[i])));
          // A null result from buildCollectionSchema is reported as a parse failure of that file,
          // and the loop moves on to the next file.
          if (xo == null) {
            presentMessage(new ErrorMessage(2,
                                            "File " + files[i].getName() + " could not be parsed. Content is not allowed in prolog.",
                                            toString()));
          }
          else {
            schemaAccessor.define(xo);
          }
        }
        catch (TDefineException define) {
          if (logger.isDebugEnabled()) {
            logger.debug(define, define);
          }
          String msg = "could not parse file";
          msg = msg + " " + files[i].getAbsolutePath() + ": " + define.getMessage();
          presentMessage(new ErrorMessage(2, msg, "Tamino"));
        }
        catch (FileNotFoundException notFound) {
          if (logger.isDebugEnabled()) {
            logger.debug(notFound, notFound);
          }
        }
      }
    }

    return true;
  }

  /**
   * Inserts each readable chosen file as an XML document named after its file. The loop stops and
   * returns false at the first name that already exists for that doctype. Files inserted before it
   * stay stored and later files are not tried. Other errors are reported per file and the loop
   * continues.
   */
  public boolean addXmlResources() {
    File[] files = ((TaminoSession)getProvider()).getDialogsProvider().chooseFiles(0);
    if (files == null || files.length < 1) {
      return false;
    }

    TXMLObjectAccessor xmlAccessor = connection.newXMLObjectAccessor(TAccessLocation.newInstance(containerName),
                                                                     TDOMObjectModel.getInstance());

    for (int i = 0; i < files.length; i++) {
      if (files[i].canRead()) {
        try {
          TXMLObject xo = TXMLObject.newInstance(files[i]);
          // Example: if the doctype of a.xml already holds a document named "a.xml", nothing is
          // inserted and the method returns false.
          if (!hasDocument(xmlAccessor, xo.getDoctype(), files[i].getName())) {
            // The docname is set to the file name so that a later hasDocument check matches this
            // document on its file name.
            xo.setDocname(files[i].getName());
            xmlAccessor.insert(xo);
          }
          else {
            presentMessage(new ErrorMessage(2,
                                            messages.getString("Resource_already_exists") + ": " + files[i].getName(),
                                            "Add resource"));
            return false;
          }
        }
        catch (TInsertException insert) {
          reportException(insert);
        } catch (ViolatedPrecondition e) {
          if(logger.isDebugEnabled()){
            logger.debug(e, e);
          }
          presentMessage(new ErrorMessage(e, "Tamino"));
        } catch (TQueryException e) {
          reportException(e);
        } catch (TNoSuchXMLObjectException e) {
          reportException(e);

        } catch (TIteratorException e) {
          reportException(e);
        } catch (TNoSuchNonXMLObjectException e) {
          // This exception is only logged, not shown to the user.
          logger.error(e, e);
        }
      }
    }

    return true;
  }

  /**
   * Shows a Tamino exception to the user, logging the full stack at debug level first. When the
   * exception has a null or empty message, the root cause's message is shown instead.
   */
  private void reportException(TException insert) {
    if (logger.isDebugEnabled()) {
      logger.debug(insert, insert);
    }
    if (insert.getMessage() == null || insert.getMessage().equals("")) {
      presentMessage(new ErrorMessage(2, insert.getRootCause().getMessage(), "Tamino"));
    }
    else {
      presentMessage(new ErrorMessage(2, insert.getMessage(), "Tamino"));
    }
  }

  public void dropSchema() {
    TSchemaDefinition3Accessor def = connection.newSchemaDefinition3Accessor(TDOMObjectModel.getInstance());
    try {
      // Only the collection name is given, with null in place of a schema name. An undefine
      // failure is shown to the user, not rethrown.
      def.undefine(containerName, null);
    }
    catch (TUndefineException e) {
      if(logger.isDebugEnabled()){
        logger.debug(e, e);
      }
      presentMessage(new ErrorMessage(e, "Tamino"));
    }
  }


  public String getName() {
    return containerName;
  }

  public List getInternalList(boolean allDocTypes) throws NodeListException, ListingException {

    // Children are added in a fixed order: the schema repository, then doctypes from defined
    // schemas, then root elements with no schema.
    ArrayList l = new ArrayList();

    TSchemaDefinition3Accessor xa = connection.newSchemaDefinition3Accessor(TDOMObjectModel.getInstance());

    try {
      // first, list schemas and their element families
      if (readContainerType() != 2) {
        TaminoSchemaRepository repository = new TaminoSchemaRepository((NxdResource)getProvider(), connection, containerName);
        repository.setParent(this);
        l.add(repository);
      }

      // XML doctypes
      for (Iterator dtIterator = xa.getSchemaNames(containerName); dtIterator.hasNext(); ) {
        String doctype = (String)dtIterator.next();
        // For each schema name, the ino:collection area is queried with buildDoctypeQuery. The
        // query returns the tsd:doctype elements of that schema that belong to this collection.
        TXMLObjectIterator xmlObjects = connection.newXMLObjectAccessor(TAccessLocation.newInstance("ino:collection"),
                                                                        TDOMObjectModel.getInstance()).query(
          TQuery.newInstance(buildDoctypeQuery(containerName, doctype))).getXMLObjectIterator();
        while (xmlObjects.hasNext()) {
          try {
            // select object and build a new NXML Doc wrapper
            TXMLObject xmlObject = xmlObjects.next();
            Element rootElement = (Element)xmlObject.getElement();

            TaminoDoctypeNode xmlItem;

            // does this Tamino collection contain NonXML docs?
            NodeList elementFamilies = rootElement.getElementsByTagName("tsd:nonXML");
            // A doctype whose element contains any tsd:nonXML descendant becomes a NonXmlDocuments
            // node. Every other doctype becomes an XML collection node. Both are named by the
            // doctype element's name attribute.
            if (elementFamilies.getLength() > 0) {
              xmlItem = new NonXmlDocuments((NxdResource)this.getProvider(), connection, rootElement.getAttribute("name"),
                                            containerName);
            }
            else {
              xmlItem = new TaminoXmlCollection((NxdResource)getProvider(), connection, rootElement.getAttribute("name"),
                                                containerName);
            }
            xmlItem.setParent(this);
            l.add(xmlItem);
          }
          catch (TNoSuchXMLObjectException noSuchXMLObject) {
            if(logger.isDebugEnabled()){
              logger.debug(noSuchXMLObject, noSuchXMLObject);
            }
            presentMessage(new ErrorMessage(noSuchXMLObject, "Tamino"));
          }
          catch (TIteratorException itException) {
            if(logger.isDebugEnabled()){
              logger.debug(itException, itException);
            }
            presentMessage(new ErrorMessage(itException, "Tamino"));
          }
        }
      }

      // Element families that are not part of a collection
      for (Iterator it = xa.getUndefinedRootElementNames(containerName); it.hasNext(); ) {
        String element = (String)it.next();

        TaminoDoctypeNode xmlItem;
        if (element.equals("ino:nonXML"))
          xmlItem = new NonXmlDocuments((NxdResource)this.getProvider(), connection, element,
                                        containerName);
        else
          xmlItem = new TaminoXmlCollection((NxdResource)getProvider(), connection, element, containerName);

        xmlItem.setParent(this);
        l.add(xmlItem);
      }
    }

    // connection errors
    catch (TQueryException queryError) {
      if(logger.isDebugEnabled()){
        logger.debug(queryError, queryError);
      }
      presentMessage(new ErrorMessage(queryError, "Tamino"));
    }

    return l;
  }

  public String getSecondaryName() {
    return null;
  }


  public boolean isReadOnly() {
    return false;
  }

  /**
   * @param actionInterface
   * @return an valid action for the given type of interface
   */
  public ActionResult getAction(Class actionInterface) {
    // Schema definition is offered for every container type except 2.
    if (SchemaDefiningAction.class.equals(actionInterface)) {
      if (readContainerType() != 2) {
        return new DefineSchemaAction();
      }
      else {
        return null;
      }
    }
    else if (PropertiesModifyingAction.class.equals(actionInterface)) {
      // Each readContainerType call is a separate server query. Type 0, which is also what
      // readContainerType returns when nothing is found or the query fails, and type -1 both mean
      // no properties action.
      if (readContainerType() == 0 || readContainerType() == -1) {
        return null;
      }
      else {
        return new ModifyCollectionAction();
      }
    }
    else if (UnsupportedContainerAction.class.equals(actionInterface)) {
      // These two interfaces get null here instead of being passed on to the superclass.
      return null;
    }
    else if (UnsupportedSchemaAction.class.equals(actionInterface)) {
      return null;
    }
    else if (NonXmlInsertingAction.class.equals(actionInterface)) {
      return new InsertNonXmlAction();
    }
    else if (XmlInsertingAction.class.equals(actionInterface)) {
      return new InsertXmlAction();
    }

    // Any interface not handled above is resolved by NxdNode.
    return super.getAction(actionInterface);
  }

  private static String buildDoctypeQuery(String container, String schemaRoot) {
    StringBuffer ret = new StringBuffer("xs:schema/xs:annotation/xs:appinfo/tsd:schemaInfo");
    ret.append("[@name=\"");
    ret.append(schemaRoot);
    ret.append("\"]");
    ret.append("[tsd:collection[@name=\"");
    ret.append(container);
    ret.append("\"]]");
    ret.append("/tsd:doctype");

    return ret.toString();
  }

  /**
   * Shows the current name and type in a dialog and applies only the chosen type:
   * updateContainerType writes it into the stored collection schema, which is then defined again.
   * The new name is only checked for being present and non-empty. Returns true only when the
   * define call succeeds.
   */
  public boolean renameContainer() {
    ContainerInfo newContainer = getProvider().getDialogsProvider().askContainerInfo(new ContainerInfo(
            containerName, readContainerType()),  false);
    if (newContainer == null || "".equals(newContainer.getName())) {
      if (logger.isDebugEnabled()) {
        logger.debug("Invalid new container name: " + newContainer);
      }
      return false;
    }

    // A null result means the collection was not found or its query failed. Both cases end in
    // false without a message.
    TXMLObject xo = updateContainerType(newContainer);
    TSchemaDefinition3Accessor schemaAccessor = connection.newSchemaDefinition3Accessor(TDOMObjectModel.getInstance());

    if (xo != null) {
      try {
        schemaAccessor.define(xo);
      }
      catch (TDefineException define) {
        if(logger.isDebugEnabled()){
          logger.debug(define, define);
        }
        presentMessage(new ErrorMessage(define, "Tamino"));
        return false;
      }
    }
    else {
      return false;
    }

    return true;
  }

  /**
   * Inserts chosen files as non-XML documents under a doctype the user picks. The offered doctypes
   * are the names of the non-XML children from getInternalList. "ino:nonXML" is added when the
   * container type is not 1 and it is not already listed.
   */
  public boolean insertNonXmlResources() {
    TaminoSession session = (TaminoSession)getProvider();
    File[] files = session.getDialogsProvider().chooseFiles(0);
    if (files == null || files.length < 1) {
      return false;
    }

    try {

      List children = getInternalList(false);
      List docTypes = new ArrayList();
      boolean hasDefaultDoctype = false;

      for (Iterator i = children.iterator(); i.hasNext(); ) {
        Object o = i.next();
        if (o instanceof NonXmlDocuments) {
          String dtName = ((TaminoDoctypeNode)o).getName();
          docTypes.add(dtName);
          if (dtName.equals("ino:nonXML")) {
            hasDefaultDoctype = true;
          }
        }
      }

      // Example: a type 1 container with no non-XML doctypes leaves the list empty, so the user
      // gets a message and the method returns false.
      if (readContainerType() != 1 && !hasDefaultDoctype) {
        docTypes.add("ino:nonXML");
      }

      if (docTypes.size() == 0) {
        presentMessage(new ErrorMessage(1, messages.getString(
                "Tamino_no_available_doctypes"), "Tamino"));
        return false;
      }
      // "ino:nonXML" is passed as the default option. A cancelled selection returns false before
      // any file is read.
      String selected = session.getDialogsProvider().selectOption("Select doctype", (String[])docTypes.toArray(new String[0]), "ino:nonXML");
      if (selected == null) {
        return false;
      }

      TNonXMLObjectAccessor xmlAccessor = connection.newNonXMLObjectAccessor(TAccessLocation.newInstance(containerName));

      for (int i = 0; i < files.length; i++) {
        if (files[i].canRead()) {
          // The MIME type comes from the file extension through the NonXmlDocuments map. Null,
          // empty and any type starting with "text" become application/octet-stream. For example,
          // a .txt file mapped to text/plain is stored as application/octet-stream.
          String mimeType = (String)NonXmlDocuments.loadExtensionMap().get(URLUtil.getExtension(files[i].getName()));
          if (mimeType == null || "".equals(mimeType) || mimeType.startsWith("text")) {
            mimeType = "application/octet-stream";
          }

          try {
            TNonXMLObject xo = TNonXMLObject.newInstance(new FileInputStream(files[i]), containerName, selected,
                                                         files[i].getName(), mimeType);
            // As with XML inserts, the first duplicate name in the chosen doctype stops the loop
            // and returns false, leaving earlier files inserted.
            if (!hasDocument(xmlAccessor, xo.getDoctype(), files[i].getName())) {
              xmlAccessor.insert(xo);
            }
            else {
              presentMessage(new ErrorMessage(2,
                                              messages.getString("Resource_already_exists") + ": " + files[i].getName(),
                                              "Add resource"));
              return false;
            }
          }
          catch (TInsertException insert) {
            reportException(insert);
          }
          catch (FileNotFoundException e) {
            if(logger.isDebugEnabled())
              logger.debug(e, e);
            presentMessage(new ErrorMessage(e, "Tamino"));
          } catch (ViolatedPrecondition e) {
            if(logger.isDebugEnabled()){
              logger.debug(e, e);
            }
            presentMessage(new ErrorMessage(e, "Tamino"));

          } catch (TQueryException e) {
            reportException(e);
          } catch (TNoSuchXMLObjectException e) {
            // This exception is only logged as an error, not shown to the user.
            logger.error(e, e);
          } catch (TIteratorException e) {
            reportException(e);
          } catch (TNoSuchNonXMLObjectException e) {
            reportException(e);
          }
        }
      }
      return true;
    }
    catch (NodeListException e) {
      if(logger.isDebugEnabled()){
        logger.debug(e, e);
      }
      presentMessage(new ErrorMessage(e, "Tamino"));
    }
    catch (ListingException e) {
      if(logger.isDebugEnabled()){
        logger.debug(e, e);
      }
      presentMessage(new ErrorMessage(e, "Tamino"));
    }
    return false;
  }

  /**
   * Checks the container type of the collection of this resource.
   * @Returns the container type for this collection, or 0 if no container was found.
   */
  int readContainerType() {
    // Starts at 0, which is also returned when no collection matches, when the use attribute is
    // missing, or when the query fails; the failure is only logged.
    int containerType = 0;

    TXMLObjectAccessor accessor = connection.newXMLObjectAccessor(TAccessLocation.newInstance("ino:collection"),
                                                                  TDOMObjectModel.getInstance());
    try {
      // Query shape: collection element with the name attribute equal to this container, then its
      // schema child. Only the first result is read, and its use attribute is converted by
      // ContainerInfo.parseType.
      StringBuffer query = new StringBuffer(TaminoSession.collectionElementName);
      query.append("[@").append(TaminoSession.nameAttributeName).append("=\"");
      query.append(containerName).append("\"]/").append(TaminoSession.schemaElementName);
      TQuery q = TQuery.newInstance(query.toString());

      TXMLObject collectionSchema = accessor.query(q).getFirstXMLObject();

      if (collectionSchema != null) {
        Attr typeAttr = ((Element)collectionSchema.getElement()).getAttributeNode(TaminoSession.useAttributeName);

        if (typeAttr != null) {
          containerType = ContainerInfo.parseType(typeAttr.getNodeValue());
        }
      }
    }
    catch (TQueryException exc) {
      logger.error(exc, exc);
    }

    return containerType;
  }

  /**
   * Updates the container type of the collection of this resource. The collection schema will have to be re-defined.
   * @Returns the collection object updated if it was found, otherwise <code>null</code>.
   */
  private TXMLObject updateContainerType(ContainerInfo newContainer) {
    TXMLObjectAccessor accessor = connection.newXMLObjectAccessor(TAccessLocation.newInstance("ino:collection"),
                                                                  TDOMObjectModel.getInstance());
    try {
      // Unlike readContainerType, this selects the whole collection element, not its schema child.
      // The returned object is then the complete definition that renameContainer passes to define.
      StringBuffer query = new StringBuffer(TaminoSession.collectionElementName);
      query.append("[@").append(TaminoSession.nameAttributeName).append("=\"");
      query.append(containerName).append("\"]");

      TQuery q = TQuery.newInstance(query.toString());

      TXMLObject collectionSchema = accessor.query(q).getFirstXMLObject();

      if (collectionSchema != null) {
        NodeList nl = ((Element)collectionSchema
                       .getElement()).getElementsByTagName(TaminoSession.schemaElementName);

        // Only the first schema element is changed, directly in the DOM of the fetched object. If
        // it has no use attribute, the object is still returned unchanged and will be redefined as
        // it was.
        Attr typeAttr = ((Element)nl.item(0)).getAttributeNode(TaminoSession.useAttributeName);

        if (typeAttr != null) {
          typeAttr.setNodeValue(newContainer.getTypeValue());
        }
      }

      // Null when no collection matched.
      return collectionSchema;
    }
    catch (TQueryException exc) {
      logger.error(exc, exc);
      return null;
    }
  }

  /**
   * Checks for a document with the same doctype and document name.
   */
  public static boolean hasDocument(TAccessor accessor, String doctype,
                                     String docname) throws TQueryException, TNoSuchXMLObjectException, TIteratorException, TNoSuchNonXMLObjectException {
    boolean hasDoc = false;
    // Any accessor that is not an XML accessor is cast to a non-XML accessor, so callers must pass
    // one of these two kinds.
    if (accessor instanceof TXMLObjectAccessor) {
      TXMLObjectAccessor xmlAccessor = (TXMLObjectAccessor)accessor;
      // The query is the bare doctype name, which fetches every document of that doctype. Names
      // are then compared one by one on the client, and the loop stops at the first match.
      // Documents without a name never match.
      TXMLObjectIterator itXmlObjects = xmlAccessor.query(TQuery.newInstance(doctype)).getXMLObjectIterator();
      while (itXmlObjects.hasNext()) {
        TXMLObject xmlObject = itXmlObjects.next();
        if (xmlObject.getDocname() != null && xmlObject.getDocname().equals(docname)) {
          hasDoc = true;
          break;
        }
      }
    }
    else {
      TNonXMLObjectAccessor nonXmlAccessor = (TNonXMLObjectAccessor)accessor;
      TNonXMLObjectIterator itNonXmlObjects = nonXmlAccessor.query(TQuery.newInstance(doctype)).getNonXMLObjectIterator();
      while (itNonXmlObjects.hasNext()) {
        TNonXMLObject nonXmlObject = itNonXmlObjects.next();
        if (nonXmlObject.getDocname() != null && nonXmlObject.getDocname().equals(docname)) {
          hasDoc = true;
          break;
        }
      }
    }
    return hasDoc;
  }

  /**
   * Runs defineSchemas when executed and keeps its result. wasSchemaDefined stays false until
   * execute has run.
   */
  private class DefineSchemaAction implements SchemaDefiningAction {

    private boolean defined = false;

    public int getPriority() {
      return 6;
    }

    public String getLabel() {
      return messages.getString("Define_schema");
    }

    public void execute() {
      defined = defineSchemas();
    }

    public boolean wasSchemaDefined() {
      return defined;
    }
  }

  /**
   * Runs renameContainer when executed; wasModified reports its result and stays false before
   * then.
   */
  private class ModifyCollectionAction implements PropertiesModifyingAction {

    private boolean modified = false;

    public int getPriority() {
      return 6;
    }

    public String getLabel() {
      return messages.getString("Modify_collection_properties");
    }

    public void execute() {
      modified = renameContainer();
    }

    public boolean wasModified() {
      return modified;
    }
  }

  /**
   * Runs insertNonXmlResources when executed; wasNonXmlInserted is false before execution or when
   * the insert stopped early.
   */
  private class InsertNonXmlAction implements NonXmlInsertingAction {

    private boolean inserted = false;

    public int getPriority() {
      return 8;
    }

    public String getLabel() {
      return messages.getString("Insert_non_xml_instance");
    }

    public void execute() {
      inserted = insertNonXmlResources();
    }

    public boolean wasNonXmlInserted() {
      return inserted;
    }
  }

  /**
   * Runs addXmlResources when executed; wasXmlInserted reports its result and stays false until
   * then.
   */
  private class InsertXmlAction implements XmlInsertingAction {

    private boolean inserted = false;

    public int getPriority() {
      return 1;
    }

    public String getLabel() {
      return messages.getString("Insert_xml_instance");
    }

    public void execute() {
      inserted = addXmlResources();
    }

    public boolean wasXmlInserted() {
      return inserted;
    }
  }

}
