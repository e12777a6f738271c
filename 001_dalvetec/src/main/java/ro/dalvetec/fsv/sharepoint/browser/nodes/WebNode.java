/*
 * Web-type node with a fixed URL, an optional display name and a key; without a name it shows the
 * URL text.
 */
package ro.dalvetec.fsv.sharepoint.browser.nodes;

import java.net.URL;

import ro.dalvetec.basic.util.Equaler;

public class WebNode extends BaseNode implements DescribedNode
{

  private final URL url;
  private String name;
  private String key;

  public WebNode(Node2 parent, URL url, String name, String key)
  {
    super(parent);
    this.url = url;
    this.name = name;
    this.key = key;
  }

  @Override
  public String getName()
  {
    if (name != null)
    {
      return name;
    }
    return url.toExternalForm();
  }

  @Override
  public URL getUrl()
  {
    return url;
  }

  @Override
  public String getKey()
  {
    return key;
  }

  @Override
  public NodeType getType()
  {
    return NodeType.WEB;
  }

  @Override
  public int hashCode()
  {
    final int prime = 31;
    int result = 1;
    // Hashes the URL's string form rather than calling URL.hashCode, which may look up the host.
    result = prime * result + ((url == null) ? 0 : url.toExternalForm().hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj)
  {
    if (this == obj)
    {
      return true;
    }
    if (obj == null)
    {
      return false;
    }
    if (getClass() != obj.getClass())
    {
      return false;
    }
    // Name and key are ignored here, so two nodes for the same URL are equal even with different
    // titles.
    WebNode other = (WebNode) obj;
    if (url == null)
    {
      if (other.url != null)
      {
        return false;
      }
    }
    else if (!Equaler.verifyEquals(url, other.url))
    {
      return false;
    }
    return true;
  }

}
