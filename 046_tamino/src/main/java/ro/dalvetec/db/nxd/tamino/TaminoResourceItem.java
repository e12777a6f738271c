package ro.dalvetec.db.nxd.tamino;

import com.softwareag.tamino.db.api.objectModel.TDataObject;

import java.io.IOException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import ro.dalvetec.db.A.F;
import ro.dalvetec.db.E.E._A;
import ro.dalvetec.db.E.H;
import ro.dalvetec.db.E.L;
import ro.dalvetec.db.nxd.B;
import ro.dalvetec.db.nxd.D;
import ro.dalvetec.db.nxd.J;
import ro.dalvetec.db.nxd.O;
import ro.dalvetec.basic.util.URLUtil;

/**
 * Base database object.
 */
public abstract class TaminoResourceItem extends B
{
  protected String name;
  protected String key;

  /**
   * Sets name from resource.B, or from key when resource.B starts with '@'.
   */
  public TaminoResourceItem(J connection, O resource, String key)
  {
    super(connection, resource);

    this.key = key;
    this.resource = resource;

    // A resource.B that starts with '@' takes the key as its name; an empty resource.B throws
    // StringIndexOutOfBoundsException here, since charAt(0) is read first.
    if (resource.B.charAt(0) != '@')
    {
      this.name = ro.dalvetec.db.O.E(resource.B);
    }
    else
    {
      this.name = key;
    }
  }

  protected final String getLabel()
  {
    return null;
  }

  @Override
  public String getName()
  {
    return this.name;
  }

  public H getAction(Class action)
  {
    // Requests for action L get null, so that action is not offered for this object; action
    // ro.dalvetec.db.E.I gets a new D wrapping this object.
    if (L.class.equals(action))
    {
      return null;
    }
    else if (ro.dalvetec.db.E.I.class.equals(action))
    {
      return new D(this);
    }
    else
    {
      return super.getAction(action);
    }
  }

  public boolean A(_A visitor)
  {
    try
    {
      J connection = (J) this.D();

      URL url = connection.createResourceURL(this.resource);
      
      // Resources without an extension are opened as type 1, the others as type 0
      if (URLUtil.getExtension(this.resource.B).equals(""))
      {
        visitor.A(url, 1, this);
      }
      else
      {
        visitor.A(url, 0, this);
      }
    }
    catch (IOException e)
    {
      // Reports the failure and returns false instead of letting the IOException reach the caller.
      presentMessage(new F(2,
          b.A("Could_not_open_the_resource") + " " +
          this.resource + " " + e.getMessage(), this.resource.toString()));

      return false;
    }

    return true;
  }

  /**
   * Get the docname of the resource, or null when it has none.
   */
  protected abstract String getTypeName();
  
  /**
   * Provide access to the data objects.
   * @return the data object.
   */
  protected abstract TDataObject getDataObject();

  /**
   * Get a map of object properties to display.
   */
  public Map getProperties()
  {
    // Stays null when getDataObject returns null, so callers get null, not an empty map.
    Map map = null;
    TDataObject dataObject = this.getDataObject();
    if (dataObject != null)
    {
      // LinkedHashMap keeps the properties in insertion order, from doctype to last modified.
      map = new LinkedHashMap();
      map.put("doctype", dataObject.getDoctype());
      map.put("id", dataObject.getId());
      map.put("docname", dataObject.getDocname());
      map.put("content type", dataObject.getContentType());
      map.put("last modified", dataObject.getLastModified());
    }
    return map;
  }
}
