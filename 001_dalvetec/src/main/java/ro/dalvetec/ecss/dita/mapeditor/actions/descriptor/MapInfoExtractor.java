package ro.dalvetec.ecss.dita.mapeditor.actions.descriptor;

import java.net.URL;

import javax.swing.text.BadLocationException;

import ro.dalvetec.ecss.dita.mapeditor.renderer.MapTreeController;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocument;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * Tells which map the nodes selected in a map tree belong to: its location and its title.
 */
public class MapInfoExtractor {
  /**
   * No instances.
   */
  private MapInfoExtractor() {
  }

  /**
   * @param selectedNodes The nodes selected in the map tree; the map is the root element of the
   *          document of the first one.
   * @param mapTreeController Not used: the title is read from the map element itself.
   * @param mapUrl The location of the map; <code>null</code> for the base location of its root
   *          element.
   * @return The location of the map and its title (its "title" child element, else its "title"
   *         attribute; <code>null</code> when it has none).
   */
  public static MapInfo extract(AuthorNode[] selectedNodes, MapTreeController mapTreeController, URL mapUrl) {
    AuthorElement map = null;
    if (selectedNodes != null && selectedNodes.length > 0 && selectedNodes[0] != null) {
      AuthorDocument document = selectedNodes[0].getOwnerDocument();
      map = document != null ? document.getRootElement() : null;
    }
    final String title = map != null ? getTitle(map) : null;
    final URL location = mapUrl != null || map == null ? mapUrl : map.getXMLBaseURL();
    return new MapInfo() {
      @Override
      public String getName() {
        return title;
      }

      @Override
      public URL getUrl() {
        return location;
      }
    };
  }

  /**
   * @param map The map element.
   * @return The text of its "title" child element, else its "title" attribute, or
   *         <code>null</code>.
   */
  private static String getTitle(AuthorElement map) {
    String title = null;
    AuthorElement[] titles = map.getElementsByLocalName("title");
    if (titles != null && titles.length > 0) {
      try {
        title = titles[0].getTextContent().trim();
      } catch (BadLocationException e) {
        title = null;
      }
    }
    if (title == null || title.isEmpty()) {
      AttrValue attribute = map.getAttribute("title");
      title = attribute != null && !attribute.getValue().trim().isEmpty() ? attribute.getValue().trim() : null;
    }
    return title;
  }
}
