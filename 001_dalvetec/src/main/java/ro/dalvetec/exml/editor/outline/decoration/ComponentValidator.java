package ro.dalvetec.exml.editor.outline.decoration;

import ro.dalvetec.ecss.dom.ContainerNode;

/**
 * Gives the problems of the nodes of a map tree, so the tree renderer decorates them.
 */
public interface ComponentValidator {
  /**
   * @param node A node of the tree.
   * @return Its problems, or <code>null</code> when it has none.
   */
  ComponentValidationResult validate(ContainerNode node);
}
