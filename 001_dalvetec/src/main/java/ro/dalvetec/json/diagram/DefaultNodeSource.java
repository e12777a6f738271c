package ro.dalvetec.json.diagram;

import ro.dalvetec.json.diagram.model.DiagramDataSource;

/**
 * Provides no default node.
 */
public class DefaultNodeSource {
  /**
   * @return None.
   */
  public DiagramDataSource getDefaultNode() {
    // Callers must handle a null default node.
    return null;
  }
}
