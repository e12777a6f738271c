/*
 * Represents one stored resource as a leaf node in the tree. It keeps the resource's full path,
 * parent path and file name so that delete, move, rename and property lookups can call
 * XmlResourceUtils over the session's JDBC connection. Delete rethrows failures as
 * NodeOperationException, while move and rename show an error message and return null or false.
 * Paste is withheld, content display goes through ResourceShowContentAction, and content is
 * accepted only in view mode.
 */
package ro.dalvetec.db.xmlschema.oracle;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

import ro.dalvetec.db.DbPathUtil;
import ro.dalvetec.db.actions.DbAction;
import ro.dalvetec.db.actions.PasteAction;
import ro.dalvetec.db.actions.ShowContentAction;
import ro.dalvetec.db.core.ErrorMessage;
import ro.dalvetec.db.core.XPathNode;
import ro.dalvetec.db.dialogs.DialogsProvider;
import ro.dalvetec.db.nxd.ResourceNode;
import ro.dalvetec.db.nxd.ResourcePath;
import ro.dalvetec.db.nxd.ResourceShowContentAction;
import ro.dalvetec.db.tree.JdbcSession;
import ro.dalvetec.db.tree.NodeOperationException;
import ro.dalvetec.db.tree.Session;
import ro.dalvetec.ui.UiContext;

public class OracleResource extends ResourceNode {

  private static Logger LOG = Logger.getLogger(OracleResource.class.getName());
  
  /**
   * resourcePath is the full path handed to XmlResourceUtils; parentPath is the folder that rename
   * keeps and that the move dialog offers when no folder is selected.
   */
  private String resourcePath = "", parentPath = "";
  private String fileName = "";
  private boolean textContent = false;

  public OracleResource(Session session, String parentPath, String resourcePath, boolean textContent) {
    super(session, toResourcePath(resourcePath));
    this.resourcePath = resourcePath;
    // The file name is the text after the last separator, so "/home/docs/a.xml" gives "a.xml".
    this.fileName = new File(this.resourcePath).getName();
    this.parentPath = parentPath;
    this.textContent = textContent;
  }
  
  /**
   * Splits the resource path into the "RESOURCE" prefixed list of parent segments and the last name.
   */
  static ResourcePath toResourcePath(String resourcePath) {
    resourcePath = DbPathUtil.normalize(resourcePath);
    ResourcePath path = new ResourcePath(resourcePath);
    // For a normalized path "/home/docs/a.xml", the segments become [RESOURCE, home, docs] and the
    // name "a.xml"; the tokenizer drops the empty token before the leading '/'. A path with no '/'
    // keeps the ResourcePath built from the whole string.
    int indexOfLastPathSep = resourcePath.lastIndexOf('/');
    if (indexOfLastPathSep != -1) {
      List schemaList = new ArrayList();
      schemaList.add("RESOURCE");
      StringTokenizer st = new StringTokenizer(resourcePath.substring(0, indexOfLastPathSep), "/", false);
      while (st.hasMoreTokens()) {
        schemaList.add(st.nextToken());
      }
      path.segments = schemaList;
      path.name = resourcePath.substring(indexOfLastPathSep + 1);
    }
    return path;
  }
  
  public void deleteResource() throws NodeOperationException {
    try {
      XmlResourceUtils.deleteResource(((JdbcSession)getSession()).getJdbcConnection(), this.resourcePath);
    } catch (Exception e) {
      if(LOG.isDebugEnabled()){
        LOG.debug(e, e);
      }
      throw new NodeOperationException(e, this);
    }
  }

  /**
   * Resources are leaves, so no children are reported.
   */
  public int getChildCount() {
    return 0;
  }

  public String getDestinationPath(XPathNode selectedFolder, UiContext ui) {
    return null;
  }

  public String move(XPathNode selectedFolder, UiContext ui) {
    DialogsProvider dialogsProvider = getSession().getDialogsProvider();
    String destinationPath = null;
    // A selected folder's XPath expression becomes the destination; the input dialog appears only
    // when that gives null, and it is prefilled with the parent path when nothing is selected.
    if (selectedFolder != null) {
      destinationPath = selectedFolder.getXPathExpression();
    }
    if (destinationPath == null) {
      String dirName = selectedFolder == null ? this.parentPath : selectedFolder.getXPathExpression();
      destinationPath = dialogsProvider.showInputDialog(Messages.getString("Select_destination"), null, dirName);
    }

    // A null or empty destination, such as a cancelled dialog, ends the move with no database
    // call; on success the destination path is returned.
    if (destinationPath != null && !"".equals(destinationPath)) {
      try {
        // The current file name is passed along, so the resource moves into the destination under
        // the same name.
        XmlResourceUtils.renameResource(((JdbcSession)getSession()).getJdbcConnection(), this.resourcePath, destinationPath, this.fileName);
      } catch (Exception e) {
        if(LOG.isDebugEnabled()){
          LOG.debug(e, e);
        }
        presentMessage(new ErrorMessage(e, Messages.getString("Move")));
        return null;
      }
    } else {
      if(LOG.isDebugEnabled()){
        LOG.debug("Invalid new collection name: " + destinationPath);
      }
      return null;
    }
    return destinationPath;
  }

  protected boolean rename() {
    DialogsProvider dialogsProvider = this.getSession().getDialogsProvider();

    String newName = dialogsProvider.showInputDialog(Messages.getString("Enter_resource_name"), null, this.getName());
    if (isValidName(newName)) {
      try {
        // The parent path is passed unchanged, so the resource stays in its folder and only its
        // name changes; a name that fails isValidName returns false with no database call.
        XmlResourceUtils.renameResource(((JdbcSession)getSession()).getJdbcConnection(), this.resourcePath, this.parentPath, newName);
      } catch (Exception e) {
        if(LOG.isDebugEnabled()){
          LOG.debug(e, e);
        }
        presentMessage(new ErrorMessage(e, Messages.getString("Rename")));
        return false;
      }
      return true;
    } else {
      return false;
    }
  }

  public String getName() {
    return this.fileName;
  }

  public Map getProperties() {
    return XmlResourceUtils.getResourceProperties(((JdbcSession)getSession()).getJdbcConnection(), this.resourcePath);
  }

  @Override
  public DbAction getAction(Class actionType) {
    if (PasteAction.class.equals(actionType)) {
      // Paste is not supported for resources
      return null;
    } else if (ShowContentAction.class.equals(actionType)) {
      return new ResourceShowContentAction(this);
    }
    return super.getAction(actionType);
  }
  
  @Override
  public String getTooltip() {
    String ttText = super.getTooltip();
    // Binary resources get a content-type suffix on the inherited tooltip; text resources keep it
    // as it is.
    if (!this.textContent) {
      ttText += " (" + Messages.getString("Binary_content_type") + ")";
    }
    return ttText;
  }

  @Override
  public boolean accept(Object contentObj, boolean isView) {
    // Outside view mode, false is returned before the superclass is asked.
    if (!isView) {
      return false;
    }
    return super.accept(contentObj, isView);
  }
}
