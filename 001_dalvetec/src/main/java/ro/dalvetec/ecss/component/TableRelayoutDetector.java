package ro.dalvetec.ecss.component;

import ro.dalvetec.ecss.css.dependency.SelectorDependencies;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.ElementNode2;

/**
 * The table relayout detector.
 */
public class TableRelayoutDetector {
  /**
   * Tells if applicable.
   */
  public boolean isApplicable(ElementNode2 elementNode2) {
    return false;
  }

  /**
   * Requires relayout.
   */
  public boolean requiresRelayout(ContainerNode containerNode, SelectorDependencies selectorDependencies) {
    return false;
  }
}
