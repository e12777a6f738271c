/*
 * Represents one non-folder resource of Oracle XML DB, built from its full path and the path of
 * the folder that listed it. The constructor derives a ResourceLocator from the path through
 * toResourcePath. Delete, move, rename and properties go to XmlDbResources over the session's JDBC
 * connection, and failures are shown as messages instead of being thrown. A resource has no
 * children.
 */
package ro.dalvetec.db.xml.oracle;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

import ro.dalvetec.db.model.JdbcSession;
import ro.dalvetec.db.model.Session;
import ro.dalvetec.db.nxd.AbstractXmlResource;
import ro.dalvetec.db.nxd.ResourceLocator;
import ro.dalvetec.db.nxd.ResourcePropertiesAction;
import ro.dalvetec.db.UrlFactory;
import ro.dalvetec.db.action.Action;
import ro.dalvetec.db.action.PropertiesAction;
import ro.dalvetec.db.core.Message;

/**
 * An XML resource in the Oracle XML Database.
 */
public class OracleXmlResource extends AbstractXmlResource {
  private static Logger logger =
          Logger.getLogger(OracleXmlResource.class.getName());
  private String resourcePath = "";
  private String parentPath = "";
  private String name = "";

  public OracleXmlResource(Session session,  String parentPath, String resourcePath, boolean isXml) {
	  super(session, toResourcePath(resourcePath));
	  this.resourcePath = resourcePath;
	  // The name is the last path segment, so "/home/docs/a.xml" gives "a.xml".
	  this.name = new File(this.resourcePath).getName();
      this.parentPath = parentPath;
  }


  /**
   * Builds the locator of a resource from its path.
   */
  static ResourceLocator toResourcePath(String url) {
    // Splits the normalized path at its last slash: the folder segments follow a leading
    // "RESOURCE" part, and the remainder is the resource name. If normalizing leaves
    // "/home/docs/a.xml" unchanged, the parts are [RESOURCE, home, docs] and the name is "a.xml".
    url = UrlFactory.normalize(url);
    ResourceLocator retVal = new ResourceLocator(url);
    int pos = url.lastIndexOf('/');

    // Without a slash the locator is built from the path alone, with no parts and no name set.
    if (pos == -1) {
      // no slash in path
      return retVal;
    }

    String containerPath = url.substring(0, pos);

    List parts = new ArrayList();
    parts.add("RESOURCE");

    // StringTokenizer skips empty tokens, so a leading or doubled slash adds no empty part.
    StringTokenizer st = new StringTokenizer(containerPath, "/", false);

    while (st.hasMoreTokens()) {
      parts.add(st.nextToken());
    }

    retVal.pathParts = parts;
    retVal.resourceName = url.substring(pos + 1);

    return retVal;
  }

  protected void deleteResource() {
    try {
      XmlDbResources.deleteResource(
              ((JdbcSession) getSession()).getJdbcConnection(), resourcePath);
    } catch (Exception ex) {
      if (logger.isDebugEnabled()) {
        logger.debug(ex, ex);
      }
      presentMessage(new Message(ex, "delete"));
    }
  }
  
  public int getChildCount(){
      return 0;
  }

  /**
   * The dialog is prefilled with the parent path. A null or empty answer returns null. Otherwise
   * the answer is passed as the destination along with the current name, and it is returned on
   * success. Any failure returns null after a message.
   */
  protected String moveCollection() {
      
    String newName =
      getSession().getDialogsProvider().showInputDialog(
      messages.getString("Select_destination"),
      null, parentPath);

    if (newName == null || "".equals(newName)) {
      if (logger.isDebugEnabled()) {
        logger.debug("Invalid new collection name: " + newName);
      }
      return null;
    }

    try {
      XmlDbResources.renameResource(
              ((JdbcSession) getSession()).getJdbcConnection(), resourcePath, newName, name);
      return newName;
    } catch (Exception ex) {
      if (logger.isDebugEnabled()) {
        logger.debug(ex, ex);
      }
      presentMessage(new Message(ex, "delete"));
    }
    return null;
  }
  
  /**
   * Unlike a move, this keeps the parent path and passes the new name. It returns true only when
   * the name is valid and the server call does not throw.
   */
  protected boolean renameResource() {
    String newName =
      getSession().getDialogsProvider().showInputDialog(
              messages.getString("Enter_resource_name"),
              null, getName());

    if (isValidResourceName(newName)) {
        try {
          XmlDbResources.renameResource(
                  ((JdbcSession) getSession()).getJdbcConnection(), resourcePath, parentPath, newName);
          return true;
        } catch (Exception ex) {
          if (logger.isDebugEnabled()) {
            logger.debug(ex, ex);
          }
          presentMessage(new Message(ex, "delete"));
        }
    }
    return false;
  }

  public String getName() {
    return name;
  }
  
  public Map getProperties(){
    return XmlDbResources.getResourceProperties(((JdbcSession) getSession()).getJdbcConnection(), resourcePath);
  }
  
   /**
    * Properties gets a resource-properties action for this resource, and other action types go to
    * the superclass.
    */
   public Action getAction(Class actionTypeId) {
    if (PropertiesAction.class.equals(actionTypeId)) {
      return new ResourcePropertiesAction(
              (AbstractXmlResource)this);
    }

    return super.getAction(actionTypeId);
  }  
}
