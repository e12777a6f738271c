package ro.dalvetec.exml.workspace.internal.editor.page.author;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import javax.swing.text.BadLocationException;
import ro.dalvetec.basic.io.NonCloseableReader;
import ro.dalvetec.ecss.component.PageController;
import ro.dalvetec.ecss.css.CssStyleTree;
import ro.dalvetec.ecss.css.Styles;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.extensions.api.AuthorCaretListener;
import ro.dalvetec.ecss.extensions.api.AuthorMouseListener;
import ro.dalvetec.ecss.extensions.api.AuthorSchemaAwareEditingHandler;
import ro.dalvetec.ecss.extensions.api.AuthorSelectionAndCaretModel;
import ro.dalvetec.ecss.extensions.api.AuthorSelectionModel;
import ro.dalvetec.ecss.extensions.api.AuthorViewToModelInfo;
import ro.dalvetec.ecss.extensions.api.ContentInterval;
import ro.dalvetec.ecss.extensions.api.ExtensionsBundle;
import ro.dalvetec.ecss.extensions.api.access.EditingSessionContext;
import ro.dalvetec.ecss.extensions.api.attributes.AuthorAttributesDisplayFilter;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorHighlighter;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlighter;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorParentNode;
import ro.dalvetec.ecss.extensions.api.structure.AuthorPopupMenuCustomizer;
import ro.dalvetec.ecss.model.AuthorDocumentModel;
import ro.dalvetec.exml.editor.delegate.EditorDelegate;
import ro.dalvetec.exml.editor.xmleditor.EditorPage;
import ro.dalvetec.exml.editor.xmleditor.pageauthor.ExtensionsBundleProvider;
import ro.dalvetec.exml.editor.xmleditor.pageauthor.unsaved.UnsavedReferenceSaver;
import ro.dalvetec.exml.view.graphics.Point;
import ro.dalvetec.exml.view.graphics.Rectangle;
import ro.dalvetec.exml.workspace.api.editor.ReadOnlyReason;
import ro.dalvetec.exml.workspace.api.editor.WSEditor;
import ro.dalvetec.exml.workspace.api.editor.documenttype.DocumentTypeInformation;
import ro.dalvetec.exml.workspace.api.editor.page.author.actions.AuthorActionsProvider;
import ro.dalvetec.exml.workspace.api.editor.page.author.fold.AuthorFoldManager;
import ro.dalvetec.exml.workspace.api.editor.page.author.tooltip.AuthorTooltipCustomizer;
import ro.dalvetec.exml.workspace.api.editor.transformation.TransformationFeedback;
import ro.dalvetec.exml.workspace.api.editor.transformation.TransformationScenarioNotFoundException;
import ro.dalvetec.exml.workspace.api.editor.validation.OperationInProgressException;
import ro.dalvetec.exml.workspace.api.editor.validation.ValidationScenarioNotFoundException;

/**
 * The author editor page base: what an author page built over a document model (the web author's
 * editor access) shares. It keeps the selection and caret model, the document model, the page
 * controller, the editor delegate, the page options and the editing session context that its
 * subclass works with.
 */
public abstract class AuthorEditorPageBase {
  /** The selection and caret model of the page. */
  protected final AuthorSelectionAndCaretModel selectionModel;
  /** The model of the edited document. */
  protected final AuthorDocumentModel documentModel;
  /** The controller of the page (the component that renders the document). */
  protected final PageController editorContext;
  /** The editor the page works for. */
  protected final EditorDelegate editorDelegate;
  /** The page's options (indenting, line width). */
  protected final EditorPage pageOptions;
  /** The editing session context. */
  protected final EditingSessionContext sessionContext;
  /** The manager of the references to unsaved content, null when there is none. */
  private UnsavedReferenceSaver unsavedContentReferenceManager;
  /** The actions provider. */
  private AuthorActionsProvider actionsProvider;
  /** The highlighter. */
  private AuthorHighlighter highlighter;
  /** The persistent highlighter. */
  private AuthorPersistentHighlighter persistentHighlighter;
  /** The default author schema aware editing handler. */
  private AuthorSchemaAwareEditingHandler defaultAuthorSchemaAwareEditingHandler;
  /** The author component. */
  private Object authorComponent;
  /** The editable. */
  private boolean editable;
  /** The modified. */
  private boolean modified;
  /** The new document. */
  private boolean newDocument;
  /** The editor tab text. */
  private String editorTabText;
  /** The editor tab tooltip text. */
  private String editorTabTooltipText;
  /** The author fold manager. */
  private AuthorFoldManager authorFoldManager;
  /** The pop up menu customizer. */
  private AuthorPopupMenuCustomizer popUpMenuCustomizer;
  /** The tags display mode. */
  private int tagsDisplayMode;
  /** The parent editor. */
  private WSEditor parentEditor;
  /** The read only. */
  private ReadOnlyReason readOnly;
  /** The encoding for serialization. */
  private String encodingForSerialization;

  /**
   * Constructor.
   * @param selectionModel The selection and caret model of the page.
   * @param documentModel The model of the edited document.
   * @param editorContext The controller of the page.
   * @param editorDelegate The editor the page works for.
   * @param pageOptions The page's options.
   * @param sessionContext The editing session context.
   */
  protected AuthorEditorPageBase(AuthorSelectionAndCaretModel selectionModel,
      AuthorDocumentModel documentModel, PageController editorContext,
      EditorDelegate editorDelegate, EditorPage pageOptions, EditingSessionContext sessionContext) {
    this.selectionModel = selectionModel;
    this.documentModel = documentModel;
    this.editorContext = editorContext;
    this.editorDelegate = editorDelegate;
    this.pageOptions = pageOptions;
    this.sessionContext = sessionContext;
  }

  /**
   * Get the location of the edited document: its system ID.
   * @return The location, null when the document has none or it is no URL.
   */
  public URL getEditorLocation() {
    String systemID = documentModel.getDocument().getSystemID();
    if (systemID == null) {
      return null;
    }
    try {
      return new URL(systemID);
    } catch (MalformedURLException e) {
      return null;
    }
  }

  /**
   * Get the editing session context.
   * @return The editing session context.
   */
  public EditingSessionContext getEditingContext() {
    return sessionContext;
  }

  /**
   * Get the information about the document type, from the parent editor.
   * @return The document type information, null without a parent editor.
   */
  public DocumentTypeInformation getDocumentTypeInformation() {
    WSEditor editor = getParentEditor();
    return editor != null ? editor.getDocumentTypeInformation() : null;
  }

  /**
   * Place the caret at an offset.
   * @param offset The offset.
   */
  public void setCaretPosition(int offset) {
    selectionModel.moveTo(offset);
  }

  /**
   * Get the caret offset.
   * @return The caret offset.
   */
  public int getCaretOffset() {
    return selectionModel.getCaretOffset();
  }

  /**
   * Get the selection model of the page.
   * @return The selection and caret model the page was made with.
   */
  public AuthorSelectionModel getAuthorSelectionModel() {
    return selectionModel;
  }

  /**
   * Tell if something is selected.
   * @return <code>true</code> when the selection model has a selection.
   */
  public boolean hasSelection() {
    return selectionModel.hasSelection();
  }

  /**
   * Get the start of the selection.
   * @return The start offset of the selection, the caret offset when there is no interval.
   */
  public int getSelectionStart() {
    ContentInterval interval = selectionModel.getSelectionInterval();
    return interval != null ? interval.getStartOffset() : selectionModel.getCaretOffset();
  }

  /**
   * Get the end of the selection.
   * @return The end offset of the selection (exclusive), the caret offset when there is no
   * interval.
   */
  public int getSelectionEnd() {
    ContentInterval interval = selectionModel.getSelectionInterval();
    return interval != null ? interval.getEndOffset() : selectionModel.getCaretOffset();
  }

  /**
   * Get the text of the selection, without the node markers.
   * @return The selected text, empty when nothing is selected or the range is outside the
   * document.
   */
  public String getSelectedText() {
    int start = getSelectionStart();
    int end = getSelectionEnd();
    AuthorDocumentImpl document = documentModel.getDocument();
    if (document == null || end <= start) {
      return "";
    }
    try {
      return document.getContentText(start, end - start).replace("\0", "");
    } catch (BadLocationException e) {
      return "";
    }
  }

  /**
   * Get the node that the selection covers exactly, from its start marker to its end marker.
   * @return The node, <code>null</code> when nothing is selected or the selection is no whole node.
   */
  public AuthorNode getFullySelectedNode() {
    if (!hasSelection()) {
      return null;
    }
    int start = getSelectionStart();
    int last = getSelectionEnd() - 1;
    ContainerNode parent = documentModel.getDocument();
    while (parent != null) {
      ContainerNode holder = null;
      for (AuthorNode child : parent.getContentNodes()) {
        if (child instanceof ContainerNode && child.getStartOffset() <= start
            && last <= child.getEndOffset()) {
          holder = (ContainerNode) child;
          break;
        }
      }
      if (holder != null && holder.getStartOffset() == start && holder.getEndOffset() == last) {
        return holder;
      }
      parent = holder;
    }
    return null;
  }

  /**
   * Widen a range so that it holds whole nodes: a node that the range enters or leaves only in
   * part is taken in whole, markers included.
   * @param start The start offset.
   * @param end The end offset, exclusive.
   * @return The balanced start and end (exclusive); an empty or reversed range unchanged.
   */
  public int[] getBalancedSelection(int start, int end) {
    int[] offsets = {start, end};
    ContainerNode common = documentModel.getDocument();
    if (start >= end || common == null) {
      return offsets;
    }
    int last = end - 1;
    // The innermost node that holds the whole range inside its markers.
    boolean deeper = true;
    while (deeper) {
      deeper = false;
      for (AuthorNode child : common.getContentNodes()) {
        if (child instanceof ContainerNode && child.getStartOffset() < start
            && last < child.getEndOffset()) {
          common = (ContainerNode) child;
          deeper = true;
          break;
        }
      }
    }
    for (AuthorNode child : common.getContentNodes()) {
      if (!(child instanceof ContainerNode)) {
        continue;
      }
      if (child.getStartOffset() < start && start <= child.getEndOffset()) {
        offsets[0] = child.getStartOffset();
      }
      if (child.getStartOffset() <= last && last < child.getEndOffset()) {
        offsets[1] = child.getEndOffset() + 1;
      }
    }
    return offsets;
  }

  /**
   * Get the styles of a node, from the style tree of the document.
   * @param node The node.
   * @return Its styles, <code>null</code> for a node that holds no content (a text node) or a
   * document without a style tree.
   */
  public Styles getStyles(AuthorNode node) {
    AuthorDocumentImpl document = documentModel.getDocument();
    CssStyleTree styleTree = document != null ? document.getStyleTree() : null;
    if (styleTree == null || !(node instanceof AuthorParentNode)) {
      return null;
    }
    return styleTree.getStyles((AuthorParentNode) node);
  }

  /**
   * Get the extensions of the document type of the page, from the editor the page works for.
   * @return The extensions bundle, <code>null</code> when the editor gives none.
   */
  public ExtensionsBundle getExtensionsBundle() {
    return editorDelegate instanceof ExtensionsBundleProvider
        ? ((ExtensionsBundleProvider) editorDelegate).getExtensionsBundle() : null;
  }

  /**
   * Set the manager of the references to unsaved content.
   * @param manager The manager, null for none.
   */
  public void setUnsavedContentReferenceManager(UnsavedReferenceSaver manager) {
    this.unsavedContentReferenceManager = manager;
  }

  /**
   * Get the manager of the references to unsaved content.
   * @return The manager, null when there is none.
   */
  public UnsavedReferenceSaver getUnsavedContentReferenceManager() {
    return unsavedContentReferenceManager;
  }

  /**
   * Add author attributes display filter.
   * @param filter The filter.
   */
  public abstract void addAuthorAttributesDisplayFilter(AuthorAttributesDisplayFilter filter);

  /**
   * Remove author attributes display filter.
   * @param filter The filter.
   */
  public abstract void removeAuthorAttributesDisplayFilter(AuthorAttributesDisplayFilter filter);

  /**
   * Get actions provider.
   * @return The actions provider.
   */
  public AuthorActionsProvider getActionsProvider() {
    return actionsProvider;
  }

  /**
   * Add author caret listener.
   * @param authorCaretListener The author caret listener.
   */
  public abstract void addAuthorCaretListener(AuthorCaretListener authorCaretListener);

  /**
   * Remove author caret listener.
   * @param authorCaretListener The author caret listener.
   */
  public abstract void removeAuthorCaretListener(AuthorCaretListener authorCaretListener);

  /**
   * Refresh.
   * @param authorNode The author node.
   */
  public abstract void refresh(AuthorNode authorNode);

  /**
   * Refresh.
   */
  public abstract void refresh();

  /**
   * Get highlighter.
   * @return The highlighter.
   */
  public AuthorHighlighter getHighlighter() {
    return highlighter;
  }

  /**
   * Get persistent highlighter.
   * @return The persistent highlighter.
   */
  public AuthorPersistentHighlighter getPersistentHighlighter() {
    return persistentHighlighter;
  }

  /**
   * Get default author schema aware editing handler.
   * @return The default author schema aware editing handler.
   */
  public AuthorSchemaAwareEditingHandler getDefaultAuthorSchemaAwareEditingHandler() {
    return defaultAuthorSchemaAwareEditingHandler;
  }

  /**
   * Get author component.
   * @return The author component.
   */
  public Object getAuthorComponent() {
    return authorComponent;
  }

  /**
   * Delete selection.
   */
  public abstract void deleteSelection();

  /**
   * Go to next editable position.
   * @param offset The offset.
   * @param breakOffset The break offset.
   */
  public abstract void goToNextEditablePosition(int offset, int breakOffset) throws BadLocationException;

  /**
   * Select word.
   */
  public abstract void selectWord();

  /**
   * Set editable.
   * @param editable The editable.
   */
  public void setEditable(boolean editable) {
    this.editable = editable;
  }

  /**
   * Is editable.
   * @return The editable.
   */
  public boolean isEditable() {
    return editable;
  }

  /**
   * Save.
   */
  public abstract void save();

  /**
   * Save as.
   * @param url The url.
   */
  public abstract void saveAs(URL url);

  /**
   * Close.
   * @param save The save.
   * @return The close.
   */
  public abstract boolean close(boolean save);

  /**
   * Set modified.
   * @param modified The modified.
   */
  public void setModified(boolean modified) {
    this.modified = modified;
  }

  /**
   * Is new document.
   * @return The new document.
   */
  public boolean isNewDocument() {
    return newDocument;
  }

  /**
   * Create content reader.
   * @return The content reader.
   */
  public abstract NonCloseableReader createContentReader();

  /**
   * Create content input stream.
   * @return The content input stream.
   */
  public abstract InputStream createContentInputStream() throws IOException;

  /**
   * Reload content.
   * @param content The content.
   */
  public abstract void reloadContent(Reader content);

  /**
   * Set editor tab text.
   * @param title The title.
   */
  public void setEditorTabText(String title) {
    this.editorTabText = title;
  }

  /**
   * Set editor tab tooltip text.
   * @param str The str.
   */
  public void setEditorTabTooltipText(String str) {
    this.editorTabTooltipText = str;
  }

  /**
   * Run transformation scenarios.
   * @param transformationScenarios The transformation scenarios.
   * @param feedbackHandler The feedback handler.
   */
  public abstract void runTransformationScenarios(String[] transformationScenarios, TransformationFeedback feedbackHandler) throws TransformationScenarioNotFoundException;

  /**
   * Run transformation scenario.
   * @param transformationScenario The transformation scenario.
   * @param parameters The parameters.
   * @param feedbackHandler The feedback handler.
   */
  public abstract void runTransformationScenario(String transformationScenario, Map<String, String> parameters, TransformationFeedback feedbackHandler) throws TransformationScenarioNotFoundException;

  /**
   * Stop current transformation scenario.
   */
  public abstract void stopCurrentTransformationScenario();

  /**
   * Run validation scenarios.
   * @param validationScenarios The validation scenarios.
   * @return The run validation scenarios.
   */
  public abstract Thread runValidationScenarios(String[] validationScenarios) throws ValidationScenarioNotFoundException, OperationInProgressException;

  /**
   * Get author fold manager.
   * @return The author fold manager.
   */
  public AuthorFoldManager getAuthorFoldManager() {
    return authorFoldManager;
  }

  /**
   * Edit attribute.
   * @param element The element.
   * @param attributeName The attribute name.
   */
  public abstract void editAttribute(AuthorElement element, String attributeName);

  /**
   * Scroll to rectangle.
   * @param r The r.
   */
  public abstract void scrollToRectangle(Rectangle r);

  /**
   * Get location on screen as point.
   * @param offset The offset.
   * @param bias The bias.
   * @return The location on screen as point.
   */
  public abstract Point getLocationOnScreenAsPoint(int offset, int bias);

  /**
   * Get location relative to editor from screen.
   * @param x The x.
   * @param y The y.
   * @return The location relative to editor from screen.
   */
  public abstract Point getLocationRelativeToEditorFromScreen(int x, int y);

  /**
   * Model to view rectangle.
   * @param modelOffset The model offset.
   * @return The model to view rectangle.
   */
  public abstract Rectangle modelToViewRectangle(int modelOffset);

  /**
   * View to model offset.
   * @param x The x.
   * @param y The y.
   * @return The view to model offset.
   */
  public abstract int viewToModelOffset(int x, int y);

  /**
   * Get location on screen.
   * @param offset The offset.
   * @param side The side.
   * @return The location on screen.
   */
  public abstract int[] getLocationOnScreen(int offset, int side);

  /**
   * Model to view.
   * @param modelOffset The model offset.
   * @return The model to view.
   */
  public abstract int[] modelToView(int modelOffset);

  /**
   * View to model.
   * @param x The x.
   * @param y The y.
   * @return The view to model.
   */
  public abstract AuthorViewToModelInfo viewToModel(int x, int y);

  /**
   * Set pop up menu customizer.
   * @param popUpMenuCustomizer The pop up menu customizer.
   */
  public void setPopUpMenuCustomizer(AuthorPopupMenuCustomizer popUpMenuCustomizer) {
    this.popUpMenuCustomizer = popUpMenuCustomizer;
  }

  /**
   * Add pop up menu customizer.
   * @param popUpMenuCustomizer The pop up menu customizer.
   */
  public abstract void addPopUpMenuCustomizer(AuthorPopupMenuCustomizer popUpMenuCustomizer);

  /**
   * Remove pop up menu customizer.
   * @param popUpMenuCustomizer The pop up menu customizer.
   */
  public abstract void removePopUpMenuCustomizer(AuthorPopupMenuCustomizer popUpMenuCustomizer);

  /**
   * Add author mouse listener.
   * @param authorMouseListener The author mouse listener.
   */
  public abstract void addAuthorMouseListener(AuthorMouseListener authorMouseListener);

  /**
   * Remove author mouse listener.
   * @param authorMouseListener The author mouse listener.
   */
  public abstract void removeAuthorMouseListener(AuthorMouseListener authorMouseListener);

  /**
   * Add dndlistener.
   * @param listener The listener.
   */
  public abstract void addDNDListener(Object listener);

  /**
   * Remove dndlistener.
   * @param listener The listener.
   */
  public abstract void removeDNDListener(Object listener);

  /**
   * Set tags display mode.
   * @param displayMode The display mode.
   */
  public void setTagsDisplayMode(int displayMode) {
    this.tagsDisplayMode = displayMode;
  }

  /**
   * Get tags display mode.
   * @return The tags display mode.
   */
  public int getTagsDisplayMode() {
    return tagsDisplayMode;
  }

  /**
   * Add tooltip customizer.
   * @param pageTooltipCustomizer The page tooltip customizer.
   */
  public abstract void addTooltipCustomizer(AuthorTooltipCustomizer pageTooltipCustomizer);

  /**
   * Remove tooltip customizer.
   * @param pageTooltipCustomizer The page tooltip customizer.
   */
  public abstract void removeTooltipCustomizer(AuthorTooltipCustomizer pageTooltipCustomizer);

  /**
   * Scroll caret to visible.
   */
  public abstract void scrollCaretToVisible();

  /**
   * Get parent editor.
   * @return The parent editor.
   */
  public WSEditor getParentEditor() {
    return parentEditor;
  }

  /**
   * Set read only.
   * @param reason The reason.
   */
  public void setReadOnly(ReadOnlyReason reason) {
    this.readOnly = reason;
  }

  /**
   * Request focus.
   */
  public abstract void requestFocus();

  /**
   * Has focus.
   * @return The focus.
   */
  public abstract boolean hasFocus();

  /**
   * Get encoding for serialization.
   * @return The encoding for serialization.
   */
  public String getEncodingForSerialization() {
    return encodingForSerialization;
  }

  /**
   * Copy.
   */
  public abstract void copy();
}
