package ro.dalvetec.db.nxd.marklogic;

import com.marklogic.xcc.exceptions.RequestException;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import ro.dalvetec.db.action.CopyAction;
import ro.dalvetec.db.action.DBAction;
import ro.dalvetec.db.action.MoveAction;
import ro.dalvetec.db.base.DBObject;
import ro.dalvetec.db.base.DatabaseWorkspace;
import ro.dalvetec.db.base.SessionException;
import ro.dalvetec.db.core.OperationCanceledException;
import ro.dalvetec.db.core.SessionManager;
import ro.dalvetec.db.nxd.NXDLocator;
import ro.dalvetec.db.nxd.NXDNode;
import ro.dalvetec.db.nxd.NXDURLConnection;
import ro.dalvetec.exml.editor.xmleditor.transform.ParamDescriptor;
import ro.dalvetec.ui.ParentComponent;

/**
 * Tree node for one MarkLogic directory, either in a database or, when dbId is "0", on the server
 * file system. Children are fetched by an XQuery each time they are listed.
 */
public class MarkLogicDirectory extends NXDNode {

  /**
   * Logger
   */
  private static final Logger logger = Logger.getLogger(MarkLogicDirectory.class.getName());

  /**
   * Query for listing a database directory.
   */
  private static final String DB_LIST_QUERY = "xquery version \"1.0-ml\";\n"
      + "declare variable $dir as xs:string external;\n" + "declare variable $dbId as xs:unsignedLong external;\n"
      + "let $query := '\n" + "declare variable $dir as xs:string external;\n" + "let $dirs:=\n"
      + "for $x in  xdmp:directory-properties($dir, \"1\")\n" + "where fn:exists($x//*:directory)\n" + "return\n"
      + "<uri dir=\"{fn:exists($x//*:directory)}\">{(fn:document-uri($x))}</uri>\n" + "\n" + "let $files :=\n"
      + "for $x in  xdmp:directory($dir, \"1\")\n" + "return\n" + "<uri dir=\"false\">{(fn:document-uri($x))}</uri>\n"
      + "\n" + "return ($dirs, $files)\n" + "'\n" + "\n"
      + "return xdmp:eval-in($query, $dbId, (xs:QName(\"dir\"), $dir))";


  /**
   * Query for listing a file system directory.
   */
  private static final String FS_LIST_QUERY = "xquery version \"1.0-ml\";\n" +
      "declare variable $dir external;\n" +
      "for $x in xdmp:filesystem-directory($dir)//*:entry\n" +
      " return <uri dir=\"{$x//*:type='directory'}\">{concat($dir, $x//*:filename/text())}</uri>\n";


  /**
   * Database path.
   */
  protected String path;

  /**
   * Databse identificator
   */
  protected final String dbId;

  /**
   * Database connection
   */
  protected final MarkLogicConnection session;

  /**
   * Base folder path.
   */
  protected final String basePath;

  /**
   * Constructor
   * 
   * @param parentWorkspace Parent workspace.
   * @param session Database connection
   * @param basePath Base folder path
   * @param path Current folder path
   * @param dbId Database identificator
   */
  public MarkLogicDirectory(
      DatabaseWorkspace parentWorkspace, MarkLogicConnection session,
      String basePath, String path, String dbId) {
    super(parentWorkspace);
    this.session = session;
    this.basePath = basePath;
    // Paths are kept with forward slashes and one trailing slash, so "a\\b" becomes "a/b/".
    // getName, findNode's prefix test and the listing query all rely on this form.
    this.path = path.replace('\\', '/');
    if (!this.path.endsWith("/")) {
      this.path = this.path + "/";
    }
    this.dbId = dbId;
    // The node path is set only after normalizing, so it matches the stored path.
    setNodePath(this.path);
  }

  @Override
  public boolean isReadOnly() {
    return false;
  }

  @Override
  public boolean isRemote() {
    return false;
  }

  @Override
  public String getLocation(SessionManager sessionManager, ParentComponent parent)
      throws SessionException, OperationCanceledException {
    return null;
  }

  @Override
  public String getRemoteLocation(SessionManager sessionManager, ParentComponent parent)
      throws SessionException, OperationCanceledException {
    return null;
  }

  @Override
  public void refresh() throws SessionException {
  }

  /**
   * Get directory name.
   */
  @Override
  public String getName() {
    String result = path;
    int length = path.length();

    // A path of length 1 (just "/") is returned as it is. For "/docs/sub/" the search starts
    // before the trailing slash, finds the slash before "sub" and returns "sub".
    if (length > 1) {
      int end = length - 1;
      if (path.endsWith("/")) {
        end--;
      }
      int idx = path.lastIndexOf("/", end);
      if (idx != -1) {
        // The substring end is length - 1, which drops the trailing slash. This holds because the
        // constructor always adds one.
        result = path.substring(idx + 1, length - 1);
      }
    }
    return result;
  }

  /**
   * Specific implementation of getting directory list.
   * 
   * @param forceRefresh Ignored.
   * @return The directory child items. Either subfolders or documents.
   * @throws SessionException
   *           When the listing query fails.
   * @throws OperationCanceledException
   *           The operation was canceled.
   */
  @Override
  public List getInternalList(boolean forceRefresh) throws SessionException, OperationCanceledException {
    List toreret = new ArrayList();
    ResultItem ritem = null;
    String query = null;
    Map params = new HashMap();
    params.put(new ParamDescriptor("dir"), path);

    // The id "0" selects the file system listing, which takes only $dir. Any other id runs the
    // database query through xdmp:eval-in, which needs $dbId as well.
    if (dbId.equals("0")) {
      query = FS_LIST_QUERY;
    } else {
      query = DB_LIST_QUERY;
      params.put(new ParamDescriptor("dbId"), dbId);
    }

    if (logger.isDebugEnabled()) {
      logger.debug(path);
      logger.debug(dbId);
      logger.debug(query);
    }

    try {
      // Each listing opens a new evaluator, because evaluate closes its session when it finishes.
      QueryEvaluator wrapper = session.createQueryEvaluator();
      ritem = (ResultItem) wrapper.evaluate(query, params);
      // Each result item wraps one <uri> element whose dir attribute says whether the entry is a
      // folder. Other node types are logged and skipped.
      ResultItem[] items = (ResultItem[]) ritem.getValue();
      for (int i = 0; i < items.length; i++) {
        Node n = (Node) items[i].getValue();
        if (n.getNodeType() == Node.ELEMENT_NODE) {
          Element el = (Element) n;
          // Boolean.valueOf is true only for "true", ignoring case. A missing attribute gives ""
          // and is treated as a document.
          boolean directory = Boolean.valueOf(el.getAttribute("dir"));
          String uri = el.getTextContent();
          if (logger.isDebugEnabled()) {
            logger.debug(uri);
          }
          if (directory) {
            // Sub directory.
            MarkLogicDirectory dir = new MarkLogicDirectory(getWorkspace(),
                session, basePath, uri, dbId);
            dir.setParent(this);
            toreret.add(dir);
          } else {
            MarkLogicXCCSession session = (MarkLogicXCCSession)this.getWorkspace();
            String guri = uri;
            // The resource path is the URI relative to basePath, with a leading slash forced. For
            // example, base "/db" and URI "/db/a.xml" give "/a.xml".
            String aux = uri.substring(basePath.length());
            if(!aux.startsWith("/")) {
              aux = "/"+aux;
            }

            // File system entries use "fs" in the resource URL in place of the numeric id.
            String nxd = session.createResourceURL("0".equals(dbId) ? "fs" : dbId, basePath, uri, aux);

            try {
              URL u = new URL(nxd);
              NXDLocator r = session.createNXDLocator(NXDURLConnection.parseUrl(u).resourcePath);

              // XML document.
              MarkLogicDatabase item = new MarkLogicDatabase(this.getWorkspace(), r);
              item.setParent(this);

              toreret.add(item);
            } catch (MalformedURLException e) {
              // A document whose URL cannot be built is logged and left out, so the rest of the
              // listing still appears.
              logger.error(e, e);
            }

          }
        } else {
          logger.warn("Not an element " + n.getClass());
        }
      }
    } catch (TransformerConfigurationException e) {
      throw new SessionException(e);
    } catch (TransformerException e) {
      throw new SessionException(e);
    } catch (RequestException e) {
      throw new SessionException(e);
    }

    return toreret;
  }

  @Override
  public boolean isEditable() {
    return false;
  }

  @Override
  public boolean setValue(Object newValue, boolean isNewName) {
    return false;
  }

  /**
   * Get the action for a DBNode.
   * Only the copy and move item actions are supported.
   * 
   * @param cl Action class.
   * @return The action for a DBNode.
   */
  @Override
  public DBAction getAction(Class cl) {
    DBAction toreret = null;
    // Only the copy and move actions are offered. Every other action class gets null.
    if (CopyAction.class.equals(cl) || MoveAction.class.equals(cl)) {
      toreret = super.getAction(cl);
    }
    return toreret;
  }

  /**
   * Get database path.
   * @return The folder path.
   */
  public String getPath() {
    return path;
  }

  /**
   * Get database base path on server.
   * @return The base path in XML Data storage.
   */
  public String getBasePath() {
    return basePath;
  }

  @Override
  public String getIconID(boolean paramBoolean)
  {
    return paramBoolean ? "dbFolderOpenIcon" : "dbFolderClosedIcon";
  }

  /**
   * Get tooltip for current node.
   * @return Tooltip for current node.
   */
  @Override
  public String getTooltip()
  {
    return "URI: " + this.path;
  }

  /**
   * Get database identificator.
   * @return Database identificator.
   */
  public String getDbId() {
    return this.dbId;
  }


  /**
   * Recursive search for the node with the specified URI.
   * 
   * @param nxdURI URI of the searched folder or document.
   * @return The found node, or <code>null</code> if none matches.
   * 
   * @throws SessionException On problems when obtain information.
   * @throws OperationCanceledException The operation was canceled.
   */
  public DBObject findNode(String nxdURI)
      throws SessionException, OperationCanceledException {
    if (logger.isDebugEnabled()) {
      logger.debug(path + " Look for " + nxdURI);
    }
    DBObject toreret = null;
    // The URI is compared as given with the normalized path, so a folder URI must end with "/" to
    // match this node.
    if (path.equals(nxdURI)) {
      toreret = this;
    } else if (nxdURI.startsWith(path)) {

      List childs = getInternalList(false);
      for (Iterator iterator = childs.iterator(); iterator.hasNext();) {
        DBObject child = (DBObject) iterator.next();
        if (child instanceof MarkLogicDirectory) {
          toreret = ((MarkLogicDirectory) child).findNode(nxdURI);
        } else if (child instanceof MarkLogicDatabase) {
          if (((MarkLogicDatabase) child).getLocator().uri.equals(nxdURI)) {
            toreret = child;
          }
        }
        
        // The search stops at the first match. A subfolder that returns null lets the loop go on
        // to the next child.
        if (toreret != null) {
          break;
        }
      }
    }
    if (logger.isDebugEnabled()) {
      logger.debug("EXIT " + path + " toreret " + toreret);
    }
    return toreret;
  }

}
