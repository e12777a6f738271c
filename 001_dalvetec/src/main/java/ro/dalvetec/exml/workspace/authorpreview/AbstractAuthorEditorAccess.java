/*
 * Exposes an Author editing view to extension code by forwarding caret, selection, offset, style
 * and document-type queries to the collaborators handed to its constructor. Selection queries read
 * the selection model, while text, offsets, styles and node lookups go through the document
 * controller and its document model. Invisible-range checks go through the editor component, and
 * indentation options come from the parent provider. The content completion handler is optional;
 * without it, document type information and the extensions bundle are null. The unsaved-reference
 * manager is set separately after construction and stays null until then.
 */
package ro.dalvetec.exml.workspace.authorpreview;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.component.OffsetsCalculator;
import ro.dalvetec.ecss.component.InvisibleRange;
import ro.dalvetec.ecss.component.AbstractEditorComponent;
import ro.dalvetec.ecss.css.Styles;
import ro.dalvetec.ecss.css.NodeCssInfo;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.extensions.api.AuthorSelectionAndCaretModel;
import ro.dalvetec.ecss.extensions.api.AuthorSelectionModel;
import ro.dalvetec.ecss.extensions.api.ExtensionsBundle;
import ro.dalvetec.ecss.extensions.api.access.AuthorEditorAccess;
import ro.dalvetec.ecss.extensions.api.access.EditingSessionContext;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorParentNode;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.exml.editor.layout.EditorLayoutInfo;
import ro.dalvetec.exml.editor.layout.IndentOptionsProvider;
import ro.dalvetec.exml.editor.XmlEditorContext;
import ro.dalvetec.exml.editor.xmleditor.XMLAnchor;
import ro.dalvetec.exml.editor.xmleditor.ContentCompletionHandler;
import ro.dalvetec.exml.editor.xmleditor.pageauthor.AnchorOffsetUtil;
import ro.dalvetec.exml.editor.xmleditor.pageauthor.unsaved.UnsavedReferenceSaver;
import ro.dalvetec.exml.workspace.api.editor.WSEditor;
import ro.dalvetec.exml.workspace.api.editor.documenttype.DocumentTypeInformation;
import ro.dalvetec.exml.workspace.api.editor.page.Anchor;
import ro.dalvetec.exml.workspace.api.editor.page.author.PseudoElementDescriptor;
import ro.dalvetec.exml.workspace.editorsupport.DocumentTypeInfoProvider;
import ro.dalvetec.xml.XmlURLUtil;

/**
 * <pre>
 * Abstract implementation of AuthorEditorAccess.
 * </pre>
 */
public abstract class AbstractAuthorEditorAccess<T extends AbstractEditorComponent>  implements AuthorEditorAccess, IndentOptionsProvider {

  /**
   * The logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(AbstractAuthorEditorAccess.class.getName());
  
  /**
   * The selection model for this access.
   */
  protected AuthorSelectionAndCaretModel selectionModel;
  /**
   * The document controller for this access.
   */
  protected AuthorDocumentControllerImpl documentController;
  /**
   * The parent access.
   */
  protected IndentOptionsProvider parentAccess;
  /**
   * The editor controller for this access.
   */
  protected T controller;
  
  /**
   * Editing session context.
   */
  protected EditingSessionContext editingSessionContext;
  
  /**
   * The content completing handler for this XML editor (we need it to get info about the document type)
   */
  private final ContentCompletionHandler xmlEditor;

  /**
   * Constructor
   */
  public AbstractAuthorEditorAccess(AuthorSelectionAndCaretModel selectionModel,
      AuthorDocumentControllerImpl documentController,
      T controller, 
      IndentOptionsProvider parentAccess,
      ContentCompletionHandler xmlEditor,
      EditingSessionContext context) {
    // Every collaborator is stored as given, with no null checks here; only the completion handler
    // and the parent provider are null-checked later, by the getters that use them.
    this.selectionModel = selectionModel;
    this.documentController = documentController;
    this.controller = controller;
    this.parentAccess = parentAccess;
    this.xmlEditor = xmlEditor;
    this.editingSessionContext = context;
  }

  /**
   * @see ro.dalvetec.ecss.extensions.api.access.AuthorEditorAccess#getCaretOffset()
   */
  public int getCaretOffset() {
    return selectionModel.getCaretOffset();
  }

  /**
   * @see ro.dalvetec.ecss.extensions.api.access.AuthorEditorAccess#getEditorLocation()
   */
  public URL getEditorLocation() {
    // Get location.
    URL result = null;
    // A document without a system ID yields null; a system ID that is not a valid URL is logged,
    // with its cause when there is one, and also yields null.
    try {
      String systemID = documentController.getDocumentModel().getSystemID();
      if(systemID == null) {
        return null;
      }
      result = new URL(systemID);
    } catch (NullPointerException | MalformedURLException e) {
      logger.error(e.getMessage(), e);
      if(e.getCause() != null) {
        logger.error(e.getCause().getMessage(), e.getCause());
      }      
    }
    return result;
  }

  /**
   * @see ro.dalvetec.ecss.extensions.api.access.AuthorEditorAccess#getSelectedText()
   */
  public String getSelectedText() {
    String toReturn = "";
    // With no document node the empty string is returned. The selection end is exclusive, so a
    // selection from 5 to 9 reads 4 characters starting at offset 5.
    if(documentController.getAuthorDocumentNode() != null) { 
      try {
        toReturn = documentController.getAuthorDocumentNode().getContent().getString(getSelectionStart(), 
            getSelectionEnd() - getSelectionStart());
        // NUL characters in the content string are removed from the returned text.
        toReturn = toReturn.replace("\0", "");
      } catch (BadLocationException e) {
        // An invalid range is logged, and the empty string set above is returned.
        logger.error(e.getMessage(), e);
      }
    }
    return toReturn;
  }

  /**
   * @see ro.dalvetec.ecss.extensions.api.access.AuthorEditorAccess#getSelectionEnd()
   */
  public int getSelectionEnd() {
    return selectionModel.getSelectionInterval().getEndOffset();
  }

  /**
   * @see ro.dalvetec.ecss.extensions.api.access.AuthorEditorAccess#getSelectionStart()
   */
  public int getSelectionStart() {
    return selectionModel.getSelectionInterval().getStartOffset();
  }

  /**
   * @see ro.dalvetec.ecss.extensions.api.access.AuthorEditorAccess#hasSelection()
   */
  public boolean hasSelection() {
    return selectionModel.hasSelection();
  }

  /**
   * @see ro.dalvetec.ecss.extensions.api.access.AuthorEditorAccess#select(int, int)
   */
  public void select(int start, int end) {
    selectionModel.setSelection(start, end, true);
  }

  /**
   * @see ro.dalvetec.ecss.extensions.api.access.AuthorEditorAccess#setCaretPosition(int)
   */
  public void setCaretPosition(int offset) {
    selectionModel.moveTo(offset);
  }

  /**
   * @see ro.dalvetec.ecss.extensions.api.access.AuthorEditorAccess#getBalancedSelectionStart()
   */
  public int getBalancedSelectionStart() {
    // The end offset is exclusive, so the last selected offset (end minus one) is passed for
    // balancing; with no selection the plain start is returned.
    int result = 0;
    if(hasSelection()) {
      result = documentController.balanceStartOffset(getSelectionStart(), getSelectionEnd() - 1);
    } else {      
      result = getSelectionStart();
    }
    return result;
  }

  /**
   * @see ro.dalvetec.ecss.extensions.api.access.AuthorEditorAccess#getBalancedSelectionEnd()
   */
  public int getBalancedSelectionEnd() {
    int result = 0;
    if(hasSelection()) {
      // End minus one is balanced as the last included offset, and one is added back to restore an
      // exclusive end. For example, a selection from 3 to 8 balances offset 7 against start 3, and
      // if 7 stays put the result is 8.
      result = documentController.balanceEndOffset(getSelectionEnd() - 1, getSelectionStart()) + 1;
    } else {
      result = getSelectionEnd();
    }
    return result;
  }

  /**
   * @see ro.dalvetec.ecss.extensions.api.access.AuthorEditorAccess#getBalancedSelection(int, int)
   */
  public int[] getBalancedSelection(int selStart, int selEnd) {
    int[] offsets = new int[]{selStart, selEnd};
    // An empty or reversed range, where start is not below end, is returned unchanged. Otherwise
    // the start is balanced first, and the new start, not the original one, bounds the balancing
    // of the end, which is then made exclusive again by adding one.
    if(selStart < selEnd) {
		int newStart = documentController.balanceStartOffset(selStart, selEnd - 1);
        offsets[0] = newStart;
        offsets[1] = documentController.balanceEndOffset(selEnd - 1, newStart) + 1;
    }
    return offsets;
  }

  /**
   * @see ro.dalvetec.ecss.extensions.api.access.AuthorEditorAccess#getStartEndOffsets(ro.dalvetec.document.DocumentPositionedInfo)
   */
  public int[] getStartEndOffsets(DocumentPositionedInfo range) {
    int[] result = null;
    // A single computed offset becomes a collapsed range such as [12, 12]. Two offsets are
    // returned as they are, and a null, empty or longer result gives null.
    int[] startEnd = OffsetsCalculator.computeOffsets(range, getIndentOptions(), documentController.getDocumentModel(), -1);
    if(startEnd != null && startEnd.length > 0) {
      if(startEnd.length == 1) {
        result = new int[]{startEnd[0], startEnd[0]};
      } else if(startEnd.length == 2) {
        result = startEnd;
      }
    }
    return result;
  }

  @Override
  public EditorLayoutInfo getIndentOptions() {
    // Without a parent provider there are no indentation options, and null is returned.
    return parentAccess != null ? parentAccess.getIndentOptions() : null;
  }

  public Styles getStyles(AuthorNode node) {
    // The node must be a ContainerNode, otherwise the cast throws ClassCastException.
    return documentController.getDocumentModel().getStylesManager().getStyles((ContainerNode)node);
  }

  public Map<PseudoElementDescriptor, Styles> getPseudoElementStyles(AuthorParentNode node) {
    // Collects the before, after and marker styles computed for the node, each keyed by its
    // pseudo-element type and pseudo level. Missing before or after arrays and a missing marker
    // style simply add nothing, so a node with none of them yields an empty map.
    Map<PseudoElementDescriptor, Styles> pseudoElements = new HashMap<PseudoElementDescriptor, Styles>();
    NodeCssInfo ci = documentController.getDocumentModel().getStylesManager().getNodeCssInfo(node);
    Styles[] befores = ci.getBeforeStyles();
    if (befores != null) {
      for (Styles style : befores) {
        PseudoElementDescriptor descriptor = new PseudoElementDescriptor(PseudoElementDescriptor.PsuedoElementType.BEFORE, style.getPseudoLevel());
        pseudoElements.put(descriptor, style);
      }
    }

    Styles[] afters = ci.getAfterStyles();
    if (afters != null) {
      for (Styles style : afters) {
        PseudoElementDescriptor descriptor = new PseudoElementDescriptor(PseudoElementDescriptor.PsuedoElementType.AFTER, style.getPseudoLevel());
        pseudoElements.put(descriptor, style);
      }
    }

    Styles style = ci.getMarkerStyle();
    if (style != null) {
      PseudoElementDescriptor descriptor = new PseudoElementDescriptor(PseudoElementDescriptor.PsuedoElementType.MARKER, style.getPseudoLevel());
      pseudoElements.put(descriptor, style);
    }
    
    return pseudoElements;
  }

  public AuthorNode getFullySelectedNode() {
    // Uses the current selection bounds and passes whether a selection exists; the two-offset
    // overload below always passes true instead.
    return documentController.findFullySelectedNode(getSelectionStart(), getSelectionEnd(), hasSelection());
  }
  
  public AuthorNode getFullySelectedNode(int startOffset, int endOffset) {
    return documentController.findFullySelectedNode(startOffset, endOffset, true);
  }

  /**
   * @see ro.dalvetec.ecss.extensions.api.access.AuthorEditorAccess#getAuthorSelectionModel()
   */
  public AuthorSelectionModel getAuthorSelectionModel() {
    return selectionModel;
  }
  
  /**
   * Test if the offset is in invisible content.
   */
  public boolean isOffsetInInvisibleBounds(int offset) throws BadLocationException {
    // An offset counts as invisible when the component reports an invisible range containing it.
    return controller.inInvisibleBounds(null, offset) != null;
  }

  /**
   * Correct the offset if it is located in invisible content.
   */
  public int moveOutOfInvisibleBounds(int offset, boolean forward) throws BadLocationException {
    int correctedOffset = offset;
    InvisibleRange invisibleBounds = controller.inInvisibleBounds(null, correctedOffset);
    // Stepping outside one invisible range can land inside another, so the loop repeats until the
    // offset lies in visible content. An offset that is already visible is returned unchanged.
    while (invisibleBounds != null){
      correctedOffset = invisibleBounds.getOffsetOutside(correctedOffset, forward);
      invisibleBounds = controller.inInvisibleBounds(null, correctedOffset);
    }
    return correctedOffset;
  }

  /**
   * @see ro.dalvetec.ecss.extensions.api.access.AuthorEditorAccess#getEditingContext()
   */
  @Override
  public EditingSessionContext getEditingContext() {
    return editingSessionContext;
  }

  @Override
  public int[] getWordAtCaret() {
      // Word bounds are computed around the caret offset, not around the selection range.
      return documentController.getWordAtOffset(selectionModel.getCaretOffset());
  }

  @Override
  public DocumentTypeInformation getDocumentTypeInformation() {
    // A new info provider is built on each call; without a completion handler the result is null.
    if (xmlEditor != null) {
      DocumentTypeInfoProvider infoProvider = new DocumentTypeInfoProvider(xmlEditor);
      return infoProvider.getDocumentTypeInfo();
    }
    return null;
  }

  @Override
  public String getEncodingForSerialization() {
    String encodingForSerialization = null;
    // Null when no parent editor is available; otherwise the encoding reported by the parent
    // editor.
    WSEditor parentEditor = getParentEditor();
    if (parentEditor != null) {
      encodingForSerialization = parentEditor.getEncodingForSerialization();
    }
    return encodingForSerialization;
  }

  @Override
  public URL buildURLForReferencedContent(int offset, boolean internal) {
    return XmlURLUtil.buildURLForReferencedContent(controller.getController(), offset, internal);
  }

  @Override
  public ExtensionsBundle getExtensionsBundle() {
    // Null when there is no completion handler, or when the handler has no completion context.
    if (xmlEditor != null) {
      XmlEditorContext completionContext = xmlEditor.getCompletionContext();
      if (completionContext != null) {
        return completionContext.getExtensionsBundle();
      }
    }
    return null;
  }
  
  @Override
  public Anchor createAnchor(int offset) throws BadLocationException {
    return AnchorOffsetUtil.getAnchorAtOffset(documentController, offset);
  }

  /**
   * @see ro.dalvetec.ecss.extensions.api.access.AuthorEditorAccess#getOffsetForAnchor(ro.dalvetec.exml.workspace.api.editor.page.Anchor)
   */
  @Override
  public int getOffsetForAnchor(Anchor anchor) throws BadLocationException {
    // Only XML anchors can be resolved; any other anchor, including null, gives -1.
    if (anchor instanceof XMLAnchor) {
      return AnchorOffsetUtil.getOffset(documentController.getDocumentModel(), (XMLAnchor) anchor);
    }
    return -1;
  }

  /**
   * A manager for unsaved content references.
   */
  private UnsavedReferenceSaver unsavedContentReferenceManager;
  
  /**
   * Sets the manager for unsaved content references.
   * 
   * @param unsavedContentReferenceManager Manager for unsaved content references.
   */
  public void setUnsavedContentReferenceManager(UnsavedReferenceSaver unsavedContentReferenceManager) {
    // The manager remains null until this is called, and the getter returns whatever was last set.
    this.unsavedContentReferenceManager = unsavedContentReferenceManager;
  }

  @Override
  public UnsavedReferenceSaver getUnsavedContentReferenceManager() {
    return unsavedContentReferenceManager;
  }
  
}
