package ro.dalvetec.ecss.conditions;

import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.ecss.conditions.ui.ConditionStyle;
import ro.dalvetec.ecss.css.CssStyleTree;
import ro.dalvetec.ecss.css.Styles;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * Styles the nodes of a document by their profiling conditions: hides the nodes that the
 * applied conditions exclude, colors the conditional content and labels it.
 */
public interface ConditionsStyleProvider {
  /**
   * @return The name of the document type of the styled document.
   */
  String getDocumentType();

  /**
   * @param node A node.
   * @return <code>true</code> when the node is shown with the current conditions.
   */
  boolean isNodeVisible(AuthorNode node);

  /**
   * Applies the profiling styles to the styles of a node.
   *
   * @param stylesTree The styles of the document.
   * @param style The styles computed for the node by the CSS.
   * @param node The node.
   * @return The styles of the node, a changed copy when the conditions style it.
   */
  Styles applyStyles(CssStyleTree stylesTree, Styles style, AuthorNode node);

  /**
   * @param node A node.
   * @param pseudo The pseudo element, like "after".
   * @return <code>true</code> when the conditions add that pseudo element to the node.
   */
  boolean hasPseudoElement(AuthorNode node, String pseudo);

  /**
   * Discards what was computed for a node and its descendants.
   *
   * @param node The node.
   */
  void discardCachedProperties(AuthorNode node);

  /**
   * @return The applied condition set, <code>null</code> when none.
   */
  ProfileConditionsSetInfoPO getConditionsSetInfo();

  /**
   * @param node The node.
   * @param attrName An attribute name.
   * @return <code>true</code> when values of the attribute have profiling styles.
   */
  boolean hasAttributeStyles(AuthorNode node, String attrName);

  /**
   * @param attrName The condition attribute.
   * @param documentType The document type.
   * @param attrVal A value of the attribute.
   * @return The style of the value, <code>null</code> when it has none.
   */
  ConditionStyle getValueStyle(String attrName, String documentType, CIValue attrVal);

  /**
   * @param node A node.
   * @return The style that the conditions set on the node and its ancestors give it.
   */
  ConditionStyle getNodeStyle(AuthorNode node);

  /**
   * @param attrName The condition attribute.
   * @param value A value.
   * @return The style that the DITAVAL files give the value, <code>null</code> when none.
   */
  ConditionStyle getDitavalStyle(String attrName, String value);
}
