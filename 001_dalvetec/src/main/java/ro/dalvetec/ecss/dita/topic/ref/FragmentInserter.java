package ro.dalvetec.ecss.dita.topic.ref;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.contentcompletion.xml.CIAttribute;
import ro.dalvetec.contentcompletion.xml.CIElement;
import ro.dalvetec.contentcompletion.xml.WhatAttributesCanGoHereContext;
import ro.dalvetec.ecss.dita.DitaElementUtil;
import ro.dalvetec.ecss.dom.ElementNode;
import ro.dalvetec.ecss.extensions.api.AuthorSchemaManager;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;

/**
 * Helper class that prepares a fragment (fragment) for insertion into the document (controller). 
 */
public class FragmentInserter {

  private static final Logger logger = LoggerFactory.getLogger(FragmentInserter.class);

  private AuthorDocumentControllerImpl controller;
  private AuthorDocumentFragment fragment;
  private int insertOffset;

  /**
   * Initialize with needed info.
   * 
   * @param controller Current controller.
   * @param DocumentFragment fragment to insert.
   * @param insertOffset Insert offset.
   */
  public FragmentInserter(AuthorDocumentControllerImpl controller, AuthorDocumentFragment DocumentFragment, int insertOffset) {
    this.controller = controller;
    this.fragment = DocumentFragment;
    this.insertOffset = insertOffset;
  }

  /**
   * Answer the question: what do we insert? A fragment or its replacement.
   * @return the fragment to insert into the document.
   * @throws BadLocationException 
   */
  public AuthorDocumentFragment getFragmentToInsert() throws BadLocationException {
    // The schema check on the untouched fragment decides below whether a replacement is needed or
    // only a fallback.
    AuthorSchemaManager schemaManager = controller.getAuthorSchemaManager();
    return resolveFragment(
        schemaManager != null && schemaManager.canInsertDocumentFragment(fragment, insertOffset, (short) 4));
  }

  /**
   * Process the fragment to insert, considering the place it will be inserted into.
   * 
   * @param canInsertFragment Validation results for the fragment.
   * @return The final fragment to insert.
   * 
   * @throws BadLocationException
   */
  private AuthorDocumentFragment resolveFragment(boolean canInsertFragment) throws BadLocationException {
    AuthorDocumentFragment fragmentToInsert = fragment;

    AuthorSchemaManager schemaManager = controller.getAuthorSchemaManager();
    // Without a schema manager nothing can be validated, so the fragment is inserted as given.
    if (schemaManager == null) {
      return fragmentToInsert;
    }

    AuthorDocumentFragment clonedFragment = null;
    try {
      // Use a cloned fragment to allow multiple operations.
      clonedFragment = fragment.clone();
    } catch (CloneNotSupportedException e1) {
      logger.error(String.valueOf(e1), e1);
    }
    // If cloning failed, the original fragment is returned unchanged rather than being modified in
    // place.
    if (clonedFragment == null) {
      return fragmentToInsert;
    }

    AuthorNode preferred = findPreferredSibling();
    // Three cases. Without a topicref element sibling that accepts the source attributes, the
    // suggested element is used, but only when the fragment is not insertable. An insertable
    // fragment that is not a topicref going next to a chapter stays as is. Otherwise the sibling's
    // name and class are copied onto the clone and checked again.
    if (!(preferred instanceof AuthorElement) || !DitaElementUtil.isTopicref((AuthorElement)preferred)
        || !attributesAllowed(schemaManager, (AuthorElement) preferred)) {
      // Apply the suggested element, only if the fragment cannot be inserted as it is.
      if (!canInsertFragment) {
        fragmentToInsert = withSuggestedElement(fragment);
      }
    } else if (canInsertFragment && !isChapterTopicref(preferred)) {
      return fragmentToInsert;
    } else {
      // Apply target element.
      applyTargetElement(clonedFragment, (ElementNode)preferred);
      // The rename is validated on the clone so the original fragment stays intact for the
      // fallback.
      if (schemaManager.canInsertDocumentFragment(clonedFragment, insertOffset, (short) 4)) {
        fragmentToInsert = clonedFragment;
      } else {
        // Still not good. The original is the fallback.
        fragmentToInsert = withSuggestedElement(fragment);
      }
    }

    return fragmentToInsert;
  }

  /*
   * Check whether attributes of the source are present in the destination
   */
  private boolean attributesAllowed(AuthorSchemaManager schemaManager, AuthorElement destination) {
    boolean ok = false;
    // Assumes the fragment has at least one content node; only the first one is compared.
    AuthorNode source = fragment.getContentNodes().get(0);

    if (source instanceof AuthorElement) {
      AuthorElement sourceElem = (AuthorElement) source;

      List<String> sourceAtts = new ArrayList<String>();
      int attCount = sourceElem.getAttributesCount();
      for (int i = 0; i < attCount; i++) {
        sourceAtts.add(sourceElem.getAttributeAtIndex(i));
      }
      
      WhatAttributesCanGoHereContext context = schemaManager.createWhatAttributesCanGoHereContext(destination);
      
      // Get allowed attributes.
      List<String> allowedAttributes = schemaManager.whatAttributesCanGoHere(context)
          .stream().map(CIAttribute::getName)
          .collect(Collectors.toList());
      
      // Attributes already set on the destination count as allowed, even if the schema query does
      // not list them.
      int destAttCount = destination.getAttributesCount();
      for (int i = 0; i < destAttCount; i++) {
        allowedAttributes.add(destination.getAttributeAtIndex(i));
      }
      
      // A source element with no attributes passes. A source that is not an element makes the
      // method return false.
      ok = sourceAtts.stream().allMatch(allowedAttributes::contains);
    }
    return ok;
  }

  /*
   * Return true if the source is a topicref and the destination is a chapter
   */
  private boolean isChapterTopicref(AuthorNode destination) {
    // Compares plain element names, not class values, so specialized topicrefs or chapters do not
    // match.
    return fragment.getContentNodes() != null && !fragment.getContentNodes().isEmpty() && "topicref".equals(fragment.getContentNodes().get(0).getName())
        && "chapter".equals(destination.getName());
  }

  /**
   * Find the preferred node to get the pattern from (the element to replace with).
   *
   * @return the preferred sibling node 
   * 
   * @throws BadLocationException
   */
  private AuthorNode findPreferredSibling() throws BadLocationException {
    // Looks one offset before and one after the insert point. Nodes of type 7 are ignored as
    // siblings.
    AuthorNode near1 = controller.getNodeAtOffset(insertOffset - 1);
    if (near1.getType() == AuthorNode.NODE_TYPE_REFERENCE) {
      near1 = null;
    }
    AuthorNode near2 = controller.getNodeAtOffset(insertOffset+1);
    if (near2.getType() == AuthorNode.NODE_TYPE_REFERENCE) {
      near2 = null;
    }

    if (logger.isDebugEnabled()) {
      logger.debug("Move node to offset: " + insertOffset);
      logger.debug("controller.getNodeAtOffset(insertOffset - 1): " + near1);
      logger.debug("controller.getNodeAtOffset(insertOffset)    : " + controller.getNodeAtOffset(insertOffset));
      logger.debug("controller.getNodeAtOffset(insertOffset + 1): " + near2);
    }

    // The node before the insert point wins when it is an element. Otherwise the node after is
    // used, whatever its kind.
    AuthorNode preferredSibling = (near1 instanceof AuthorElement) ? near1 : near2;
    if (logger.isDebugEnabled()) {
      logger.debug("Preferred sibling: " + preferredSibling);
    }
    return preferredSibling;
  }

  /**
   * The the suggested element at insert offset, and apply it on the fragment if possible.
   */
  private AuthorDocumentFragment withSuggestedElement(AuthorDocumentFragment fragment) {
    // The passed fragment is returned as is when no element is suggested or when cloning or
    // applying fails.
    AuthorDocumentFragment fixedFragment = fragment;

    CIElement element = DitaElementUtil.getSuggestedElement(controller.getEditorAccess().getCCManager(), controller, insertOffset);
    if (element != null) {
      try {
        AuthorDocumentFragment clone = fragment.clone();
        applyElementDefaults(clone, element);
        fixedFragment = clone;
      } catch (Exception e) {
        logger.error(String.valueOf(e), e);
      }
    }
    return fixedFragment;
  }

  /**
   * Set name and class on a fragment content.
   * 
   * @param fragment fragment to use
   * @param element element to use as base.
   */
  private static void applyElementDefaults(AuthorDocumentFragment fragment, CIElement element) {
    if (element == null) {
      return;
    }

    List<AuthorNode> contentNodes = fragment.getContentNodes();
    for (AuthorNode cn : contentNodes) {
      // Assumes every content node is an ElementNode. Only topicref nodes are renamed.
      ElementNode node = (ElementNode) cn;
      if (DitaElementUtil.isTopicref(node)) {
        node.setName(element.getName());

        // Only the class default is copied. A null or empty default keeps the node's current
        // class, and the loop stops at the first class attribute.
        for (CIAttribute ci : element.getAttributesWithDefaultValues()) {
          if ("class".equals(ci.getName())) {
            String dv = ci.getDefaultValue();
            if (dv != null && !dv.isEmpty()) {
              node.setAttribute("class", new AttrValue(dv, dv, false));
            }
            break;
          }
        }
      }
    }
  }

  /**
   * Set name and class on a fragment content.
   * 
   * @param fragment fragment to use
   * @param element element to use as base.
   */
  private static void applyTargetElement(AuthorDocumentFragment fragment, ElementNode element) {
    if (element == null) {
      return;
    }

    List<AuthorNode> contentNodes = fragment.getContentNodes();
    for (AuthorNode cn : contentNodes) {
      ElementNode node = (ElementNode) cn;
      if (DitaElementUtil.isTopicref(node)) {
        node.setName(element.getName());
        // The name is taken from the sibling even when it has no usable class value.
        AttrValue classValue = element.getAttribute("class");

        if (classValue != null) {
          String dv = classValue.getValue();
          if (dv != null && !dv.isEmpty()) {
            node.setAttribute("class", new AttrValue(dv, dv, false));
          }
        }
      }
    }
  }
}
