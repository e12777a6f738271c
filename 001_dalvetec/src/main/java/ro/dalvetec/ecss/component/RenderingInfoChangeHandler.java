package ro.dalvetec.ecss.component;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.css.CssStyleSheetReader;
import ro.dalvetec.ecss.css.CssStyleTree;
import ro.dalvetec.ecss.css.Styles;
import ro.dalvetec.ecss.css.dependency.SelectorDependencies;
import ro.dalvetec.ecss.css.values.CSSValues;
import ro.dalvetec.ecss.dom.AttributeChangeEvent;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.ElementNode;
import ro.dalvetec.ecss.dom.ElementNode2;
import ro.dalvetec.ecss.dom.NodeChangeListener;
import ro.dalvetec.ecss.dom.NodeStyleHolder;
import ro.dalvetec.ecss.extensions.api.AuthorDocumentController;
import ro.dalvetec.ecss.extensions.api.AuthorElementBaseInterface;
import ro.dalvetec.ecss.extensions.api.AuthorSelectionAndCaretModel;
import ro.dalvetec.ecss.extensions.api.ContentInterval;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorParentNode;
import ro.dalvetec.exml.EditorSettings;

/**
 * Handles changes on the model. Some of theses changes affect the
 * rendering info. For example, if editing one character of a 
 * text, the text node corresponding to the current block is rebuilt.
 * Another example, if the attributes of an element are changed, the 
 * rendering of the element and its children is redone.
 */
public class RenderingInfoChangeHandler implements NodeChangeListener {

  /**
   *  Logger for this class
   */
  protected static final Logger logger = LoggerFactory.getLogger(RenderingInfoChangeHandler.class.getName());

  /**
   * Indicates if the caret was in an empty element.
   */
  protected boolean inEmptyElement = false;
  
  /**
   * The document.
   */
  private AuthorDocumentController documentController;

  /**
   * The caret model.
   */
  private AuthorSelectionAndCaretModel caretModel;

  /**
   * Listener for rendering info changes.
   */
  private RenderingInfoChangedListener renderingInfoListener = null;

  /** Provider for the current stylesheet */
  private CssStyleSheetReader styleSheetProvider;

  /**
   * Construct rendering info change handler
   * 
   * @param documentController the document controller.
   * @param styleSheetProvider the current style sheet provider.
   * @param caretModel the caret model.
   */
  public RenderingInfoChangeHandler(
      AuthorDocumentController documentController, 
      CssStyleSheetReader styleSheetProvider,
      AuthorSelectionAndCaretModel caretModel) {

    this.documentController = documentController;
    this.styleSheetProvider = styleSheetProvider;
    this.caretModel = caretModel;
  }

  /**
   * Send rendering info change event to registered listeners.
   */
  private void fireRenderingInfoChanged(AuthorParentNode node, RenderingInfoChangeType changeType) {
    // There is a single listener; with none set, change events are silently dropped.
    if (renderingInfoListener != null) {
      renderingInfoListener.renderingInfoChanged(node, changeType);
    }
  }

  /**
   * Register rendering info listener.
   */
  public void setRenderingInfoListener(RenderingInfoChangedListener renderingInfoListener) {
    // Replaces any previous listener; null stops all notifications.
    this.renderingInfoListener = renderingInfoListener;
  }

  @Override
  public void attributeChanged(AttributeChangeEvent event) {
    logger.debug("Attribute change:{} on element:{}", event.getAttributeName(), event.getOwnerNode());

    ContainerNode changedNode = event.getOwnerNode();
    CssStyleTree styleSheet = styleSheetProvider.getStyleSheet();
    // With incremental layout, an attribute change inside a table also relayouts the nearest table
    // ancestor, before the node chosen by the stylesheet.
    if (EditorSettings.isIncrementalLayoutEnabled()) {
      checkTableAncestors(changedNode, styleSheet);
    }
    // The stylesheet decides which node must be relaid out for this attribute.
    ContainerNode toBeRelayouted = (ContainerNode) styleSheet.getNodeToRelayoutForAttribute(changedNode, event.getAttributeName());

    fireRenderingInfoChanged(toBeRelayouted, RenderingInfoChangeType.STRUCTURE_CHANGE);
  }

  /**
   * Check if one of the ancestors is a table.
   * If a table ancestor is found, fireRenderingInfoChanged is called for it.
   * 
   * @param changedNode changed node
   * @param styleSheet style sheet
   */
  private void checkTableAncestors(ContainerNode changedNode, CssStyleTree styleSheet) {
    // The search starts at the parent, so a changed node that is itself a table does not count.
    // The parent's styles must report being inside a table before any walk is made.
    ElementNode currentNode = changedNode.getParentElement();
    if (currentNode != null) {
      // Check if one of the ancestors is a table.
      Styles changedNodeStyle = styleSheet.getStyles(currentNode);
      if (changedNodeStyle != null && changedNodeStyle.isInTable()) {
        boolean isTable = changedNodeStyle.isTable();
        // We have a table ancestor
        while (!isTable && currentNode != null) {
          currentNode = currentNode.getParentElement();
          if (currentNode != null) {
            Styles styles = styleSheet.getStyles(currentNode);
            isTable = styles != null ? styles.isTable() : false;
          }
        }
        if (isTable) {
          fireRenderingInfoChanged(currentNode, RenderingInfoChangeType.STRUCTURE_CHANGE);
        }
      }
    }
  }

  @Override
  public void pseudoClassChanged(AttributeChangeEvent event) {
    logger.debug("Pseudo class change: {} on element:{}", event.getAttributeName(), event.getOwnerNode());

    ContainerNode changedNode = event.getOwnerNode();
    CssStyleTree styleSheet = styleSheetProvider.getStyleSheet();
    ContainerNode toBeRelayouted = (ContainerNode) styleSheet.getNodeToRelayoutForPseudoClass(changedNode, event.getAttributeName());

    // Pseudo-classes in the skip set never trigger a relayout. When the stylesheet names no node,
    // the changed node itself is relaid out, but only with incremental layout on.
    if (!CSSValues.SKIP_RELAYOUT_PSEUDO_CLASSES.contains(event.getAttributeName())) {
      // Relayout on nodes that changed pseudo-class
      if (toBeRelayouted != null) {
        fireRenderingInfoChanged(toBeRelayouted, RenderingInfoChangeType.PSEUDO_CLASS_CHANGE);
      } else if (EditorSettings.isIncrementalLayoutEnabled()) {
        fireRenderingInfoChanged(changedNode, RenderingInfoChangeType.PSEUDO_CLASS_CHANGE);
      }
    }
  }

  @Override
  public void contentDeleted(ElementNode2 content) {
    logger.debug("Content deleted: {}", content);

    // Relayout events are fired before the caret moves to the deletion offset.
    handleContentEdit(content);

    //Update caret position
    caretModel.moveTo(content.getOffset());
  }

  /**
   * Handle text content insertion or deletion. The layout needed in
   * these cases is text edit layout or a relayout of a parent node.
   * 
   * Note: When entering the first character in an empty element or deleting the last character
   * a wider relayout is needed because of the selectors for empty elements or non-empty
   * elements.
   * 
   * @param content the changed content
   */
  private void handleContentEdit(ElementNode2 content) {
    ContainerNode block = content.getBlockNode();

    // Compares against the state saved in beforeContentDelete or beforeContentInsert, so that hook
    // must run before every edit or the comparison uses a stale value.
    boolean emptyStateChanged = hasEmptyStateChanged(block);

    // A plain text edit that does not flip the block between empty and non-empty only needs the
    // block's text relaid out.
    if (content.isSimpleTextEdit() && !emptyStateChanged) {
      // One text block typed
      fireRenderingInfoChanged(block, RenderingInfoChangeType.TEXT_EDIT);
    } else {
      // Relayout parent node of the changed node
        
      ContainerNode parent = (ContainerNode) styleSheetProvider.getStyleSheet().getNodeToRelayoutForContent(block, emptyStateChanged);

      // A table relayout is tried first. If none fires, a simple text edit that flipped emptiness
      // still fires as TEXT_EDIT; all other edits fire as STRUCTURE_CHANGE.
      if (!tryTableRelayout(content, emptyStateChanged, styleSheetProvider.getStyleSheet().getSelectorDependencies())) {
        fireRenderingInfoChanged(parent,
            content.isSimpleTextEdit() ? RenderingInfoChangeType.TEXT_EDIT : RenderingInfoChangeType.STRUCTURE_CHANGE);
      }
    }
  }

  /**
   * Try table relayout using a {@link TableRelayoutDetector}.
   * 
   * @param content  The content whose insertion/deletion may affect the table layout
   * @param emptyStateChanged <code>true</code> if there is a change in the empty state
   * @param dependencies The selector dependencies of the current style sheet.
   * 
   * @return <code>true</code> if a table relayout was triggered, <code>false</code>
   *         otherwise.
   */
  private boolean tryTableRelayout(
      ElementNode2 content,
      boolean emptyStateChanged,
      SelectorDependencies dependencies) {
    
    if (!EditorSettings.isIncrementalLayoutEnabled()) {
      return false;
    }

    // If an empty state has changed, no table relayout.
    if (emptyStateChanged) {
      // A change in emptiness must go through the general path, which passes the flag to the
      // stylesheet.
      return false;
    }
    
    TableRelayoutDetector tableRelayout = new TableRelayoutDetector();
    if (tableRelayout.isApplicable(content)) {
      ContainerNode parent = null;
      try {
        // Get the node AFTER the affected node 
        AuthorNode node = documentController.getNodeAtOffset(content.getOffset() + 1);
        if (node instanceof ContainerNode) {
          parent = (ContainerNode)node;
        }
      } catch (BadLocationException e) {
        return false;
      }

      // Does the inserted/removed content affect the layout?
      if (parent != null && tableRelayout.requiresRelayout(parent, dependencies)) {
        fireRenderingInfoChanged(parent, RenderingInfoChangeType.STRUCTURE_CHANGE);
        return true;
      }
    }

    return false;
  }

  /**
   * Check if the current block changed from empty to not empty or the other way.
   * 
   * @param block current block node
   * @return true if the state of empty changed.
   */
  private boolean hasEmptyStateChanged(ContainerNode block) {
    boolean emptyStateChanged = false;

    // inEmptyElement holds the block's state from before the edit.
    boolean currentEmpty = isEmptyNode(block);
    boolean prevEmpty = inEmptyElement;

    emptyStateChanged = currentEmpty != prevEmpty;

    return emptyStateChanged;
  }

  /**
   * Check if the node is empty.
   *        
   * @param node the node to be tested.
   * @return true if the node is empty.
   */
  private boolean isEmptyNode(ContainerNode node) {
    boolean isEmpty = false;
    // Type 0 is an element node
    if (node.getType() == AuthorNode.NODE_TYPE_ELEMENT) {
      isEmpty = ((AuthorElementBaseInterface) node).isEmptyCSS3();
    } else {
      isEmpty = node.isEmpty();
    }
    return isEmpty;
  }

  @Override
  public void contentInserted(ElementNode2 insertedNode) {
    logger.debug("Content inserted: {}", insertedNode);

    handleContentEdit(insertedNode);

    // Update caret position
    caretModel.moveTo(insertedNode.getOffset() + insertedNode.getLength());
  }

  @Override
  public void documentChanged(AuthorDocumentImpl oldDocument, AuthorDocumentImpl newDocument) {
    logger.debug("Document changed from:{} to:{}", oldDocument, newDocument);
  }

  @Override
  public void doctypeChanged() {
    logger.debug("Doctype changed");

    // Styles for the whole document are cleared and recomputed before the full relayout event, so
    // layout uses styles for the new doctype.
    styleSheetProvider.getStyleSheet().clearStyles(documentController.getAuthorDocumentNode());
    styleSheetProvider.getStyleSheet().recomputeStyles(documentController.getAuthorDocumentNode());

    fireRenderingInfoChanged(documentController.getAuthorDocumentNode(), RenderingInfoChangeType.STRUCTURE_CHANGE);
  }

  @Override
  public void nodeRenamed(ContainerNode authorBaseNode) {
    logger.debug("Author node renamed:{}", authorBaseNode);

    fireRenderingInfoChanged(
        (ContainerNode) styleSheetProvider.getStyleSheet().getNodeToRelayoutForRename(authorBaseNode), 
        RenderingInfoChangeType.STRUCTURE_CHANGE);
  }

  @Override
  public void structureChanged(NodeStyleHolder nodeSetInfo) {
    logger.debug("Author node structure changed: {}", nodeSetInfo.getNode());

    ContainerNode changedNode = nodeSetInfo.getNode();
    CssStyleTree styleSheet = styleSheetProvider.getStyleSheet();
    ContainerNode nodeToLayout = (ContainerNode) styleSheet.getNodeToRelayoutForStructure(changedNode);
    if (EditorSettings.isIncrementalLayoutEnabled()) {
      // The table check starts from the node chosen for relayout, not from the changed node.
      checkTableAncestors(nodeToLayout, styleSheet);
    }
    fireRenderingInfoChanged(nodeToLayout, RenderingInfoChangeType.STRUCTURE_CHANGE);

    int documentLength = documentController.getAuthorDocumentNode().getLength();
    
    // Ensure caret is valid.
    int caretOffset = caretModel.getCaretOffset();
    ContentInterval selection = caretModel.getSelectionInterval();
    int selStart = selection.getStartOffset();
    int selEnd = selection.getEndOffset();
    // Refresh caret if selection or caret not valid.
    if (caretOffset >= documentLength || selStart >= documentLength || selEnd >= documentLength) {
      caretModel.moveTo(documentLength -1);
    }
  }

  @Override
  public void styleSheetChanged(CssStyleTree oldStyleSheet, CssStyleTree newStyleSheet) {
    logger.debug("Stylesheet changed from:{} to:{}", oldStyleSheet, newStyleSheet);

    // Styles are not cleared here; the whole document is simply relaid out.
    fireRenderingInfoChanged(documentController.getAuthorDocumentNode(), RenderingInfoChangeType.STRUCTURE_CHANGE);
  }

  @Override
  public void editFinished(boolean undoableEditHappened) {
  }

  @Override
  public void beforeContentDelete(ElementNode2 eventInfo) {
    // Store the state for currently edited element.
    inEmptyElement = isEmptyNode(eventInfo.getBlockNode());
  }

  @Override
  public void beforeContentInsert(ElementNode2 eventInfo) {
    inEmptyElement = isEmptyNode(eventInfo.getBlockNode());
  }

  /**
   * @return Document controller
   * */
  public AuthorDocumentController getDocumentController() {
    return documentController;
  }
}
