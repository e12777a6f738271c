package ro.dalvetec.ecss.component;

import ro.dalvetec.ecss.css.dependency.SelectorDependencies;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.ElementNode2;

/**
 * The table relayout detector.
 */
public interface TableRelayoutDetector {
  /**
   * Tells if applicable.
   */
  boolean isApplicable(ElementNode2 elementNode2);

  /**
   * Requires relayout.
   */
  boolean requiresRelayout(ContainerNode containerNode, SelectorDependencies selectorDependencies);
}
