/*
 * Presents one Berkeley DB XML container as a browsable node: it lists the container's documents
 * as child resources, imports chosen files in one transaction, renames or removes the container,
 * and reads and rewrites its index specification. Each operation gets the XmlManager from the
 * session and opens the container by the stored name. Native handles (results, container, index
 * specification, transaction) are released in finally blocks through delete(). When a
 * BerkeleyException is caught, the woResultsCleanup flag makes those finally blocks skip that
 * release. Index editing runs through the inner action: getIndexConfig reads the current indices,
 * a dialog edits them, and applyIndexConfig writes back only the differences.
 */
package ro.dalvetec.db.nxd.berkeley;

import com.sleepycat.dbxml.XmlContainer;
import com.sleepycat.dbxml.XmlContainerConfig;
import com.sleepycat.dbxml.XmlDocument;
import com.sleepycat.dbxml.XmlDocumentConfig;
import com.sleepycat.dbxml.XmlException;
import com.sleepycat.dbxml.XmlIndexDeclaration;
import com.sleepycat.dbxml.XmlIndexSpecification;
import com.sleepycat.dbxml.XmlInputStream;
import com.sleepycat.dbxml.XmlManager;
import com.sleepycat.dbxml.XmlResults;
import com.sleepycat.dbxml.XmlTransaction;
import com.sleepycat.dbxml.XmlUpdateContext;
import com.sleepycat.dbxml.XmlValue;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

import ro.dalvetec.db.exceptions.ConnectionException;
import ro.dalvetec.db.indexes.IndexConfig;
import ro.dalvetec.db.indexes.IndexDescriptor;
import ro.dalvetec.db.actions.Action;
import ro.dalvetec.db.actions.DbAction;
import ro.dalvetec.db.actions.FileAction;
import ro.dalvetec.db.actions.LinkAction;
import ro.dalvetec.db.UrlUtil;
import ro.dalvetec.db.core.CoreException;
import ro.dalvetec.db.core.DbMessage;
import ro.dalvetec.db.nxd.BaseSession;
import ro.dalvetec.db.nxd.NxdNode;

public class BerkeleyContainerNode extends NxdNode {

  private static Logger logger = Logger.getLogger(BerkeleyContainerNode.class.getName());

  /**
   * Full container name given to openContainer, removeContainer and renameContainer; it may carry
   * a backslash-separated path prefix, which getName strips for display.
   */
  private String containerName;
  /**
   * One shared instance, returned by getAction when the key is Action.class.
   */
  private Action editIndicesAction = new EditIndicesAction();

  public BerkeleyContainerNode(BerkeleySession session, String containerName) {
    super(session);
    this.containerName = containerName;
  }

  public String getName() {
    // Keeps the text after the last backslash, so "dir\\books.bdbxml" gives "books.bdbxml"; with
    // no backslash, lastIndexOf gives -1 and the whole name is returned.
    return containerName.substring(containerName.lastIndexOf('\\') + 1);
  }

  /**
   * Opens the container, walks every document, and wraps each one as a BerkeleyDocument opened
   * with this node as its parent. The documents are requested lazily, since only their names are
   * used here.
   */
  public List getInternalList(boolean documentsOnly) throws ConnectionException, CoreException {
    BerkeleySession session = (BerkeleySession) getSession();
    XmlManager xmlManager = session.getBerkeleyXMLManager();
    List documentChildren = new ArrayList();
    XmlDocumentConfig config = new XmlDocumentConfig();
    config.setLazyDocs(true);

    XmlResults results = null;
    XmlDocument xmlDoc;
    XmlContainer container = null;
    boolean woResultsCleanup = false;
    try {
      container = xmlManager.openContainer(containerName);
      results = container.getAllDocuments(config);
      while (results.hasNext()) {
        XmlValue val = results.next();
        xmlDoc = val.asDocument();
        if (logger.isDebugEnabled()) {
          logger.debug("File path: " + container.getName() + "/" + xmlDoc.getName());
        }
        BerkeleyDocument bkDoc = new BerkeleyDocument(xmlDoc.getName(), session,
                session.createNXDLocator(container.getName() + "/" + UrlUtil.encode(xmlDoc.getName())));
        bkDoc.openResource(this);
        documentChildren.add(bkDoc);
        // Native document and value handles are freed on each pass so they don't pile up while a
        // large container is walked.
        xmlDoc.delete();
        xmlDoc = null;
        val.delete();
        val = null;
      }
    } catch (XmlException xme) {
      if (logger.isDebugEnabled()) {
        logger.debug(xme, xme);
      }
      // XmlException is rethrown as ConnectionException; the finally block still frees results and
      // container in this case.
      throw new ConnectionException(xme.getMessage());
    } catch (BerkeleyException bex) {
      if (logger.isDebugEnabled()) {
        logger.debug(bex, bex);
      }
      // On a BerkeleyException the flag makes the finally block leave results and container
      // untouched.
      woResultsCleanup = true;
      throw new ConnectionException(bex.getMessage());
    } finally {
      if (!woResultsCleanup) {
        if (results != null) {
          results.delete();
          results = null;
        }
        if (container != null) {
          try {
            // A failed close is only logged, and delete() still runs afterwards.
            container.close();
          } catch (XmlException xme) {
            logger.debug(xme, xme);
          }
          container.delete();
          container = null;
        }
      }
    }

    return documentChildren;
  }

  /**
   * Add resources in this node.
   *
   * @return whether the resources were added.
   */
  public boolean addResources() {
    BaseSession session = (BaseSession) getSession();
    BerkeleySession bSession = (BerkeleySession) getSession();
    XmlManager xmlManager = bSession.getBerkeleyXMLManager();
    // The session is cast twice because the dialogs provider comes from the base type and the XML
    // manager from the Berkeley type; both casts refer to the same object.
    File[] files = session.getDialogsProvider().selectFiles(0);

    // A cancelled or empty selection returns false before any transaction or container is opened.
    if (files == null || files.length < 1) {
      return false;
    }

    XmlTransaction txn = null;

    File currentResourceFile = null;
    XmlContainer container = null;
    boolean woResultsCleanup = false;
    try {
      try {
        // All files go into one transaction, so an XmlException on any file aborts the documents
        // already put by earlier iterations.
        txn = xmlManager.createTransaction();
        container = xmlManager.openContainer(txn, containerName);
        for (int i = 0; i < files.length; i++) {
          currentResourceFile = files[i];
          // Unreadable files are skipped without a message.
          if (currentResourceFile.canRead()) {
            XmlInputStream inputStream = null;
            XmlUpdateContext context = null;
            try {
              inputStream = xmlManager.createLocalFileInputStream(currentResourceFile.getPath());
              context = xmlManager.createUpdateContext();
              // The stored document name is the file's base name, not its path.
              container.putDocument(txn, currentResourceFile.getName(), inputStream, context);
              if (logger.isDebugEnabled()) {
                logger.debug("Creating locator from " + container.getName() + "/" + currentResourceFile.getName());
              }
              // Cleared after a successful put, so that on failure the error message names only
              // the file whose put failed.
              currentResourceFile = null;
            } finally {
              if (inputStream != null) {
                inputStream.delete();
                inputStream = null;
              }
              if (context != null) {
                XmlResources.release(context);
                context = null;
              }
            }
          }
        }
        // Commits only after every file has been processed; the outer finally still frees the
        // transaction and container handles before true is returned.
        txn.commit();
        return true;
      } catch (XmlException xme) {
        if (logger.isDebugEnabled()) {
          logger.debug(xme, xme);
        }

        if (txn != null) {
          try {
            txn.abort();
          } catch (XmlException xme1) {
            logger.error(xme1, xme1);
          }
        }

        String errorMessage = "Add resources transaction failed.\n";
        // For example, a failing "/tmp/a.xml" produces "Add resources transaction failed.\nCould
        // not parse the file /tmp/a.xml: " followed by the library message.
        if (currentResourceFile != null) {
          errorMessage += "Could not parse the file " + currentResourceFile.getAbsolutePath() + ": ";
        }
        presentMessage(new DbMessage(2, errorMessage + xme.getMessage(), this.getName()));
      } catch (BerkeleyException bex) {
        if (logger.isDebugEnabled()) {
          logger.debug(bex, bex);
        }
        // Same flag as in getInternalList, so transaction and container are not freed on this
        // path.
        woResultsCleanup = true;
        presentMessage(new DbMessage(2, bex.getMessage(), "Berkeley XML DB"));
      }
    } finally {
      if (!woResultsCleanup) {
        if (txn != null) {
          txn.delete();
          txn = null;
        }
        if (container != null) {
          try {
            container.close();
          } catch (XmlException xme) {
          }
          container.delete();
          container = null;
        }
      }
    }
    // Reached only after one of the exceptions above was caught and shown to the user.
    return false;
  }

  public void removeContainer() {
    BerkeleySession bSession = (BerkeleySession) getSession();
    XmlManager xmlManager = bSession.getBerkeleyXMLManager();
    try {
      // Errors are reported through presentMessage rather than thrown, so callers get no failure
      // signal.
      xmlManager.removeContainer(containerName);
    } catch (BerkeleyException bex) {
      if (logger.isDebugEnabled()) {
        logger.debug(bex, bex);
      }
      presentMessage(new DbMessage(2, bex.getMessage(), "Berkeley XML DB"));
    } catch (XmlException xme) {
      if (logger.isDebugEnabled()) {
        logger.debug(xme, xme);
      }
      presentMessage(new DbMessage(xme, getName()));
    }
  }

  public boolean isFolder() {
    return false;
  }

  @Override
  public DbAction getAction(Class actionKey) {
    // Containers offer no file or link actions, the generic Action key maps to index editing, and
    // every other key is handled by the superclass.
    if (FileAction.class.equals(actionKey) || LinkAction.class.equals(actionKey)) {
      return null;
    } else if (Action.class.equals(actionKey)) {
      return editIndicesAction;
    } else {
      return super.getAction(actionKey);
    }
  }

  /**
   * Rename this container.
   *
   * @return true if the container was renamed.
   */
  public boolean renameContainer() {
    BerkeleySession bSession = (BerkeleySession) getSession();
    XmlManager xmlManager = bSession.getBerkeleyXMLManager();

    try {
      // The prompt is prefilled with the current container name.
      String newCollectionName = getSession().getDialogsProvider().promptString(messages.get("Enter_container_name"), null,
              containerName);
      // A cancelled (null) or empty answer is only logged and leads to a false return.
      if (newCollectionName != null && !"".equals(newCollectionName)) {

        final String dbxml = ".dbxml";
        final String bdbxml = ".bdbxml";

        // Normalises the extension: "books" becomes "books.bdbxml", "books.xml" becomes
        // "books.bdbxml", and "books.dbxml" is kept. Because the last dot is used, "my.books"
        // becomes "my.bdbxml".
        int index = newCollectionName.lastIndexOf('.');
        if (index == -1) {
          newCollectionName += bdbxml;
        } else if (!newCollectionName.substring(index).equals(dbxml) && !newCollectionName.substring(index).equals(bdbxml)) {
          newCollectionName = newCollectionName.substring(0, index) + bdbxml;
        }

        xmlManager.renameContainer(containerName, newCollectionName);
        return true;
      } else {
        if (logger.isDebugEnabled()) {
          logger.debug("Invalid new collection name: " + newCollectionName);
        }
      }
    } catch (XmlException xme) {
      presentMessage(new DbMessage(2, xme.getMessage(), getName()));
    } catch (BerkeleyException bex) {
      if (logger.isDebugEnabled()) {
        logger.debug(bex, bex);
      }
      presentMessage(new DbMessage(2, bex.getMessage(), "Berkeley XML DB"));
    }
    return false;
  }

  public String getLocationText() {
    return null;
  }

  public String getXPathExpression() {
    return containerName;
  }

  /**
   * Each space-separated token of the default index string becomes a descriptor with null node
   * name and URI and the default flag true. Each token of a named declaration carries that
   * declaration's name and URI with the flag false, so a default string with two tokens yields two
   * descriptors.
   */
  public IndexConfig getIndexConfig() throws XmlException {
    List indexConfig = new ArrayList();
    boolean indexForNodes = false;
    BerkeleySession bs = (BerkeleySession) getSession();
    XmlManager xmlManager = bs.getBerkeleyXMLManager();
    XmlContainer container = null;
    XmlIndexSpecification spec = null;
    try {
      container = xmlManager.openContainer(containerName);
      spec = container.getIndexSpecification();
      // The node-indexing setting is returned together with the descriptor list.
      indexForNodes = container.getIndexNodes();
      String defaultIndices = spec.getDefaultIndex();
      if (defaultIndices != null && defaultIndices.trim().length() > 0) {
        StringTokenizer st = new StringTokenizer(defaultIndices, " ");
        while (st.hasMoreTokens()) {
          String indexName = st.nextToken();
          indexConfig.add(new IndexDescriptor(null, null, indexName, true));
        }
      }
      XmlIndexDeclaration decl = spec.next();
      // Iteration stops when next() returns null or when it reaches a declaration whose index
      // string is null or blank.
      while (decl != null && decl.index != null && decl.index.trim().length() > 0) {
        StringTokenizer st = new StringTokenizer(decl.index, " ");
        while (st.hasMoreTokens()) {
          String indexName = st.nextToken();
          indexConfig.add(new IndexDescriptor(decl.name, decl.uri, indexName, false));
        }
        decl = spec.next();
      }
    } finally {
      if (spec != null) {
        spec.delete();
        spec = null;
      }
      if (container != null) {
        try {
          container.close();
        } catch (XmlException xe) {
          logger.debug(xe, xe);
        }
        container.delete();
        container = null;
      }
    }
    return new IndexConfig(indexConfig, indexForNodes);
  }

  void applyIndexConfig(IndexConfig indexConfig) throws XmlException {
    BerkeleySession bs = (BerkeleySession) getSession();
    XmlManager xmlManager = bs.getBerkeleyXMLManager();
    XmlContainer container = null;
    XmlIndexSpecification spec = null;
    try {
      container = xmlManager.openContainer(containerName);
      spec = container.getIndexSpecification();
      // The container's current indices are collected in the same form as in getIndexConfig and
      // treated as removal candidates.
      List indicesToRemove = new ArrayList();
      String defaultIndices = spec.getDefaultIndex();
      if (defaultIndices != null && defaultIndices.trim().length() > 0) {
        StringTokenizer st = new StringTokenizer(defaultIndices, " ");
        while (st.hasMoreTokens()) {
          String indexName = st.nextToken();
          indicesToRemove.add(new IndexDescriptor(null, null, indexName, true));
        }
      }
      XmlIndexDeclaration decl = spec.next();
      while (decl != null && decl.index != null && decl.index.trim().length() > 0) {
        StringTokenizer st = new StringTokenizer(decl.index, " ");
        while (st.hasMoreTokens()) {
          String indexName = st.nextToken();
          indicesToRemove.add(new IndexDescriptor(decl.name, decl.uri, indexName, false));
        }
        decl = spec.next();
      }
      // Descriptors present on both sides, as judged by IndexDescriptor.equals, are dropped from
      // both lists, so unchanged indices are left alone. The caller's list is changed in place and
      // afterwards holds only the additions. For example, current {A,B} and desired {B,C} delete A
      // and add C.
      Iterator it = indexConfig.getIndexes().iterator();
      while (it.hasNext()) {
        IndexDescriptor id = (IndexDescriptor) it.next();
        if (indicesToRemove.contains(id)) {
          it.remove();
          indicesToRemove.remove(id);
        }
      }
      it = indicesToRemove.iterator();
      IndexDescriptor id = null;
      while (it.hasNext()) {
        id = (IndexDescriptor) it.next();
        // The default flag property chooses between the default-index call and the call keyed by
        // namespace and node name.
        if (((Boolean) id.getProperty("index-is-default")).booleanValue()) {
          spec.deleteDefaultIndex(id.getPath());
        } else {
          spec.deleteIndex((String) id.getProperty("namespace"), (String) id.getProperty("nodeName"), id.getPath());
        }
      }
      it = indexConfig.getIndexes().iterator();
      while (it.hasNext()) {
        id = (IndexDescriptor) it.next();
        if (((Boolean) id.getProperty("index-is-default")).booleanValue()) {
          spec.addDefaultIndex(id.getPath());
        } else {
          spec.addIndex((String) id.getProperty("namespace"), (String) id.getProperty("nodeName"), id.getPath());
        }
      }
      XmlUpdateContext uc = xmlManager.createUpdateContext();
      // The edited specification takes effect on the container only at this call.
      container.setIndexSpecification(spec, uc);
      // A change to node indexing needs a full reindex, which takes the container name and not an
      // open handle.
      if (container.getIndexNodes() != indexConfig.isIndexNodes()) {
        XmlContainerConfig cc = container.getContainerConfig();
        // Falls back to the manager's default configuration when the container returns none.
        if (cc == null) {
          cc = xmlManager.getDefaultContainerConfig();
        }
        cc.setIndexNodes(indexConfig.isIndexNodes());
        container.close();
        container.delete();
        // Nulled so the finally block does not close or delete the released handle a second time.
        container = null;
        xmlManager.reindexContainer(containerName, uc, cc);
      }
    } finally {
      if (spec != null) {
        spec.delete();
        spec = null;
      }
      if (container != null) {
        try {
          container.close();
        } catch (XmlException xe) {
          logger.debug(xe, xe);
        }
        container.delete();
        container = null;
      }
    }
  }

  private class EditIndicesAction implements Action {

    public int getActionType() {
      return 6;
    }

    public String getLabel() {
      return BerkeleyContainerNode.messages.get("Edit_indices") + "...";
    }

    /**
     * Reads the current indices, lets the dialog edit them, and applies the result only when the
     * returned index list is non-null. XmlException from reading or applying is shown as a message
     * instead of being thrown.
     */
    public void execute() {
      try {
        IndexConfig config = getIndexConfig();
        config = getSession().getDialogsProvider().editIndexConfig(config);
        if (config.getIndexes() != null) {
          applyIndexConfig(config);
        }
      } catch (XmlException xe) {
        presentMessage(new DbMessage(2, xe.getMessage(), "DB Resource: " + getLabel()));
      }
    }

    /**
     * The same key is used to look up the label text in getLabel.
     */
    public String getActionKey() {
      return "Edit_indices";
    }
  }
}
