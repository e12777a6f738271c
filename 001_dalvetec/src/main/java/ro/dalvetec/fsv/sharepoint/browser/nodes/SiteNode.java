/*
 * Web-type node wrapping an SpSite. Its name, URL and key are all read from the site, and the URL
 * is converted from the site's web URL string on each call.
 */
package ro.dalvetec.fsv.sharepoint.browser.nodes;

import java.net.URL;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.fsv.sharepoint.api.rest.SpSite;

public class SiteNode extends BaseNode implements DescribedNode
{
  private SpSite site;

  public SiteNode(Node2 parent, SpSite site)
  {
    super(parent);
    this.site = site;
  }

  @Override
  public String getName()
  {
    return site.getDisplayName();
  }

  @Override
  public NodeType getType()
  {
    return NodeType.WEB;
  }

  @Override
  public URL getUrl()
  {
    return URLUtil.convertToURL(site.getWebUrl());
  }

  @Override
  public String getKey()
  {
    return site.getId();
  }

}
