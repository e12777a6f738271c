package ro.dalvetec.ecss.dita.mapeditor.tree;

import ro.dalvetec.ecss.dita.mapeditor.renderer.MapTreeUtil;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;

/**
 * Tells what the nodes selected in a map tree stand for.
 */
public class MapSelectionUtil {
  /**
   * No instances.
   */
  private MapSelectionUtil() {
  }

  /**
   * Tells whether a node of a map opened from a SharePoint site refers to a resource of that
   * site: the SharePoint actions (check out, check in, discard check out) apply to it.
   *
   * @param element The selected element.
   * @param sharePointContext The SharePoint site the map was opened from, <code>null</code> when
   *          the map is not on a SharePoint site.
   * @return <code>true</code> when the map is on a SharePoint site and the element refers, in
   *         the local scope, to a resource.
   */
  public static boolean isSharePointNode(AuthorElement element, Object sharePointContext) {
    return sharePointContext != null && element != null && MapTreeUtil.isLocalScopeElement(element)
        && MapTreeUtil.getNodeUrl(element) != null;
  }
}
