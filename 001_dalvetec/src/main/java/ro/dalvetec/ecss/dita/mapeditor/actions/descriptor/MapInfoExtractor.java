package ro.dalvetec.ecss.dita.mapeditor.actions.descriptor;

import java.net.URL;
import ro.dalvetec.ecss.dita.mapeditor.renderer.MapTreeController;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * The map info extractor.
 */
public class MapInfoExtractor {
  /**
   * Extract.
   */
  public static MapInfo extract(AuthorNode[] authorNodes, MapTreeController mapTreeController, URL uRL) {
    return null;
  }
}
