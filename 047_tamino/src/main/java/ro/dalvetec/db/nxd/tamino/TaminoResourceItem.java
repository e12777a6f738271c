/*
 * Base node for a stored Tamino resource in the NXD tree. The constructor picks a display name
 * from the locator path, or falls back to the given default. open() asks the database for the
 * resource URL and hands it to the caller's callback. Properties are read from a data object that
 * each subclass supplies.
 */
package ro.dalvetec.db.nxd.tamino;

import com.softwareag.tamino.db.api.objectModel.TDataObject;

import java.io.IOException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import ro.dalvetec.db.PathUtil;
import ro.dalvetec.db.core.ActionContext;
import ro.dalvetec.db.core.ProblemMessage;
import ro.dalvetec.db.f.Action;
import ro.dalvetec.db.f.ResourceAction;
import ro.dalvetec.db.f.ResourceCallback;
import ro.dalvetec.db.nxd.NodeLocator;
import ro.dalvetec.db.nxd.NxdDatabase;
import ro.dalvetec.db.nxd.NxdNode;
import ro.dalvetec.db.nxd.NxdResourceAction;
import ro.dalvetec.ui.UIContext;
import ro.dalvetec.basic.util.URLUtil;

public abstract class TaminoResourceItem extends NxdNode
{
  protected String defaultName;
  protected String name;
  
  public TaminoResourceItem(NxdDatabase database, NodeLocator locator, String defaultName)
  {
    super(database, locator);
    this.defaultName = defaultName;
    this.locator = locator;
    // Paths starting with '@' carry no usable name, so the default one is shown
    if (locator.path.charAt(0) != '@') {
      name = PathUtil.getName(locator.path);
    } else {
      name = defaultName;
    }
  }
  
  /**
   * Final and null, so no subclass can offer edit actions.
   */
  protected final String getEditActions(ActionContext cntx, UIContext uictx)
  {
    return null;
  }
  
  /**
   * Final and null, so no subclass can offer context actions.
   */
  protected final String getContextActions(ActionContext cntx, UIContext uictx)
  {
    return null;
  }
  
  public boolean isReadOnly()
  {
    return false;
  }
  
  public String getName()
  {
    return name;
  }
  
  @Override
  public Action getAction(Class actionClass)
  {
    // A ResourceAction request gets a new NxdResourceAction bound to this node; every other class
    // is handled by the parent.
    if (ResourceAction.class.equals(actionClass)) {
      return new NxdResourceAction(this);
    }
    return super.getAction(actionClass);
  }
  
  public boolean open(ResourceCallback callback)
  {
    URL res = null;
    try
    {
      res = ((NxdDatabase) getDatabase()).createResourceURL(this.locator);
      // Resources without an extension are opened as XML
      if (URLUtil.getExtension(this.locator.path).equals("")) {
        callback.openResource(res, "text/xml", this);
      } else {
        // With an extension present, no content type is passed.
        callback.openResource(res, null, this);
      }
      // Returns true only once the URL was built and the callback returned without an IOException.
      return true;
    }
    catch (IOException e)
    {
      // On failure the message names the locator and the cause, and the method returns false.
      presentMessage(new ProblemMessage(2, Messages.getString("Could_not_open_the_resource") + " " + this.locator + " " + e.getMessage(), null));
    }
    return false;
  }
  
  protected abstract String getLocation();
  
  protected abstract TDataObject getDataObject();
  
  public Map getProperties()
  {
    // Stays null when the subclass has no data object.
    Map ret = null;
    TDataObject dataObject = getDataObject();
    if (dataObject != null)
    {
      // LinkedHashMap keeps the five entries in this insertion order.
      ret = new LinkedHashMap();
      ret.put("doctype", dataObject.getDoctype());
      ret.put("id", dataObject.getId());
      ret.put("docname", dataObject.getDocname());
      ret.put("content type", dataObject.getContentType());
      ret.put("last modified", dataObject.getLastModified());
    }
    return ret;
  }
}
