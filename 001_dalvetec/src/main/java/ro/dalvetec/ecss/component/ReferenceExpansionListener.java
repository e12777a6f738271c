package ro.dalvetec.ecss.component;

import java.net.URL;
import ro.dalvetec.ecss.controller.NodeListener;
import ro.dalvetec.ecss.css.CssStyleTree;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.ElementNode;
import ro.dalvetec.ecss.extensions.api.AuthorReferenceResolver;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;

/**
 * The reference expansion listener.
 */
public interface ReferenceExpansionListener {
  /**
   * Add resolver.
   */
  void addResolver(AuthorReferenceResolver resolver);

  /**
   * Reset resolvers.
   */
  void resetResolvers();

  /**
   * Expand references.
   */
  ExpansionResult expandReferences(ContainerNode root, CssStyleTree styleTree, NodeListener nodeListener, boolean expandAsDocument, boolean recursiveExpand);

  /**
   * Expand references at.
   */
  ExpansionResult expandReferencesAt(ContainerNode root, CssStyleTree styleTree, ReferenceFilter referenceFilter, URL url, boolean expandAsDocument, boolean recursiveExpand);

  /**
   * Tells if expand references.
   */
  boolean isExpandReferences();

  /**
   * On reference changed.
   */
  void onReferenceChanged(ElementNode node, String oldHrefValue);

  /**
   * Remove references.
   */
  boolean removeReferences(ContainerNode node, boolean checkAttrMap, NodeListener nodeListener);

  /**
   * Tells if reference changed.
   */
  boolean isReferenceChanged(AuthorElement node, String oldHrefValue);

  /**
   * On attribute change.
   */
  void onAttributeChange(ElementNode elementNode, CssStyleTree styleTree, String oldHrefValue);

  /**
   * Sets the controller of the document whose references are expanded: the expansion edits the
   * document through it.
   */
  void setDocumentController(AuthorDocumentControllerImpl docController);

  /**
   * Has expanded reference.
   */
  boolean hasExpandedReference(ContainerNode node);

  /**
   * Tells if inserting fragment.
   */
  boolean isInsertingFragment();

  /**
   * Tells if removing node.
   */
  boolean isRemovingNode();

  /**
   * Add listener.
   */
  void addListener(ExpansionListener listener);

  /**
   * Remove listener.
   */
  void removeListener(ExpansionListener listener);

  /**
   * Begin expansion.
   */
  void beginExpansion();

  /**
   * End expansion.
   */
  void endExpansion();

  /**
   * Refresh root class.
   */
  void refreshRootClass();

  /**
   * Goes back to the default reference resolver, before the resolver of another document type is
   * set.
   *
   * @see #resetResolvers()
   */
  default void reset() {
    resetResolvers();
  }

  /**
   * Sets the reference resolver of the document type, checked before the ones added earlier.
   *
   * @param authorReferenceResolver The reference resolver.
   * @see #addResolver(AuthorReferenceResolver)
   */
  default void setReferenceResolver(AuthorReferenceResolver authorReferenceResolver) {
    addResolver(authorReferenceResolver);
  }
}
