package ro.dalvetec.ecss.dita.map.checker.condition;

import java.util.List;
import ro.dalvetec.ecss.dita.map.checker.ReferenceNode;

/**
 * The relation tracker.
 */
public class RelationTracker {
  /** The element filter. */
  private ElementFilter elementFilter;

  /**
   * Constructor.
   */
  public RelationTracker(ElementFilter elementFilter) {
    this.elementFilter = elementFilter;
  }

  /**
   * Characters.
   */
  public void characters(char[] chars, int value, int value2) {
  }

  /**
   * End element.
   */
  public void endElement(ReferenceNode referenceNode, String text) {
  }

  /**
   * Filter for.
   */
  public ElementFilter filterFor(ReferenceNode referenceNode) {
    return null;
  }

  /**
   * Register refs.
   */
  public void registerRefs(List<ReferenceNode> list) {
  }
}
