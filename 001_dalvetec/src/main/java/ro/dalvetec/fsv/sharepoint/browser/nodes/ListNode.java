/*
 * Tree node for a list. It holds the id, title and URLs given at construction, and once
 * setListInfo supplies list information, getId and getTitle prefer it over the constructor values.
 * It also keeps the available views and the current view, and setting a view clears any view name
 * stored earlier. Equality and hash use only the constructor list id and require exactly the same
 * class.
 */
package ro.dalvetec.fsv.sharepoint.browser.nodes;

import java.net.URL;
import java.util.Collections;
import java.util.List;

import ro.dalvetec.fsv.sharepoint.webservice.lists.AdvancedListInfo;
import ro.dalvetec.fsv.sharepoint.webservice.views.getviewcollection.ViewInfo2;

public class ListNode extends BaseNode
{
  private final URL listUrl;
  private AdvancedListInfo listInfo = null;

  private ViewInfo2 view = null;
  private URL rootUrl = null;
  private String listId;
  private String title;
  /**
   * Starts empty so getViews works before setViews is called.
   */
  private List<ViewInfo2> views = Collections.emptyList();
  private String viewName = null;
  private String description; 

  public ListNode(Node2 parent, String listId, String title, URL webUrl, URL listUrl, String description)
  {
    super(parent);
    this.listId = listId;
    this.title = title;
    rootUrl = webUrl;
    this.listUrl = listUrl;
    this.description = description;
  }
  
  public String getName()
  {
    return getTitle();
  }

  public AdvancedListInfo getListInfo()
  {
    return listInfo;
  }

  public NodeType getType()
  {
    return NodeType.LIST;
  }

  public void setListInfo(AdvancedListInfo listInfo)
  {
    this.listInfo = listInfo;
  }

  public URL getListUrl()
  {
    return listUrl;
  }

  public ViewInfo2 getView()
  {
    return view;
  }

  public void setView(ViewInfo2 view)
  {
    this.view = view;
    // A new view drops the stored view name, so setViewName must follow setView for the name to
    // stay.
    viewName = null;
  }

  public boolean isHidden()
  {
    // Requires setListInfo to have run first; with no list info this throws a
    // NullPointerException.
    return listInfo.isHidden();
  }

  public String getId()
  {
    if (listInfo != null)
    {
      return listInfo.getId();
    }

    return listId;
  }

  public String getTitle()
  {
    if (listInfo != null)
    {
      return listInfo.getTitle();
    }

    return title;
  }

  public void setViews(List<ViewInfo2> views)
  {
    if (views == null)
    {
      this.views = Collections.emptyList();
    }
    else
    {
      // Read-only wrapper around the caller's list, so later changes made through that list still
      // show here.
      this.views = Collections.unmodifiableList(views);
    }
  }

  public int hashCode()
  {
    int prime = 31;
    int result = 1;
    // Uses the constructor id, not the list info's id, so the hash stays the same after
    // setListInfo.
    result = prime * result + (listId == null ? 0 : listId.hashCode());
    return result;
  }

  public boolean equals(Object obj)
  {
    boolean result = true;

    if (this != obj)
    {
      if (obj == null)
      {
        result = false;
      }
      else if (!obj.getClass().equals(getClass()))
      {
        result = false;
      }
      else
      {
        ListNode other = (ListNode) obj;
        if (listId == null)
        {
          if (other.listId != null)
          {
            result = false;
          }
        }
        else if (!listId.equals(other.listId))
        {
          result = false;
        }
      }
    }

    return result;
  }

  public URL getRootUrl()
  {
    return rootUrl;
  }

  public List<ViewInfo2> getViews()
  {
    return Collections.unmodifiableList(views);
  }

  @Override
  public URL getUrl()
  {
    // A list has no URL of its own here; callers use getListUrl or getRootUrl.
    return null;
  }

  public void setViewName(String viewName)
  {
    this.viewName = viewName;
  }
  
  public String getViewName()
  {
    return viewName;
  }
  
  public String getDescription()
  {
    return description;
  }

}
