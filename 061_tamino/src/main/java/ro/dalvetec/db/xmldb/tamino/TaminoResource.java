package ro.dalvetec.db.xmldb.tamino;

import com.softwareag.tamino.db.api.objectModel.TDataObject;

import java.io.IOException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import ro.dalvetec.db.DatabaseUtil;
import ro.dalvetec.db.core.DatabaseMessage;
import ro.dalvetec.db.node.DatabaseNode;
import ro.dalvetec.db.node.ExportNodeAction;
import ro.dalvetec.db.node.MoveNodeAction;
import ro.dalvetec.db.node.NodeAction;
import ro.dalvetec.db.nxd.NxdMoveAction;
import ro.dalvetec.db.nxd.NxdNode;
import ro.dalvetec.db.nxd.NxdSession;
import ro.dalvetec.db.nxd.ResourceLocator;
import ro.dalvetec.basic.util.URLUtil;

/**
 * Represents a tamino resource.
 * 
 */
public abstract class TaminoResource extends NxdNode {

  /**
   * The id of the resource
   */
  protected String id;

  /**
   * The display name of the resource.
   * 
   */
  protected String name;

  /**
   * Constructs a Tamino resource initialized with the resource id
   * 
   * @param id The resource id
   */
  public TaminoResource(NxdSession parent, ResourceLocator nxdLictor, String id) {
    super(parent, nxdLictor);
    this.id = id;
    // Stored here as well as passed to the superclass, so subclasses read the same locator.
    locator = nxdLictor;
    // Compute the name
    if (nxdLictor.resourceName.charAt(0) != '@') {
      name = DatabaseUtil.getNameFromPath(nxdLictor.resourceName);
    } else {
      name = id;
    }
  }

  protected final String getLocation() {
     return null; 
  }

  public String getName() {
    return name;
  }

  @Override
  public NodeAction getAction(Class clz) {
    if (ExportNodeAction.class.equals(clz)) {
      // Not supported
      return null;
    } else if (MoveNodeAction.class.equals(clz)) {
      // This resource can be moved
      return new NxdMoveAction(this);
    } else {
      return super.getAction(clz);
    }
  }

  public boolean open(DatabaseNode.OpenCallback callback) {
    try {
      URL resourceURL = ((NxdSession) getSession()).createResourceURL(locator);
      // Mode 1 is passed for names without an extension and 0 for names with one.
      if (URLUtil.getExtension(locator.resourceName).equals("")) {
        callback.openResource(resourceURL, 1, this);
      } else {
        callback.openResource(resourceURL, 0, this);
      }
      return true;
    } catch (IOException e) {
      presentMessage(
          new DatabaseMessage(2, 
            messages.getString("Could_not_open_the_resource") + " " + locator + " " + e.getMessage(),
            locator.toString()));
    }
    return false;
  }

  /**
   * Get the doc name. This must represent the last part of a resource url. For
   * xml resource is represented by id matched on docname, for other type is the
   * last part of url, if is defined.
   * 
   * @return The doc name
   */
  protected abstract String getDocName();

  protected abstract TDataObject getDataObject();

  /**
   * Return the properties of this resource.
   */
  public Map getProperties() {
     // Stays null when no data object is available. LinkedHashMap keeps the keys in the order
     // shown.
     Map properties = null;
    TDataObject dataObject = getDataObject();
    if (dataObject != null) {
      properties = new LinkedHashMap();
      properties.put("doctype", dataObject.getDoctype());
      properties.put("id", dataObject.getId());
      properties.put("docname", dataObject.getDocname());
      properties.put("content type", dataObject.getContentType());
      properties.put("last modified", dataObject.getLastModified());
    }
    return properties;
  }
  
}
