package ro.dalvetec.exml.workspace.api.editor.page.text;

import ro.dalvetec.exml.workspace.api.editor.ReadOnlyReason;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.editor.quickassist.SimpleQuickAssistProcessor;
import ro.dalvetec.exml.view.graphics.Point;
import ro.dalvetec.exml.view.graphics.Rectangle;
import ro.dalvetec.exml.workspace.api.editor.WSEditor;
import ro.dalvetec.exml.workspace.api.editor.page.Anchor;
import ro.dalvetec.exml.workspace.api.editor.page.text.actions.TextActionsProvider;

/**
 * The wstext editor page.
 */
public interface WSTextEditorPage extends ro.dalvetec.exml.workspace.api.editor.page.WSEditorPage {
  /**
   * Delete selection.
   */
  void deleteSelection();

  /**
   * Get caret offset.
   * @return The caret offset.
   */
  int getCaretOffset();

  /**
   * Get location on screen as point.
   * @param x The x.
   * @param y The y.
   * @return The location on screen as point.
   */
  Point getLocationOnScreenAsPoint(int x, int y);

  /**
   * Get location relative to editor from screen.
   * @param screenX The screen x.
   * @param screenY The screen y.
   * @return The location relative to editor from screen.
   */
  Point getLocationRelativeToEditorFromScreen(int screenX, int screenY);

  /**
   * Get selected text.
   * @return The selected text.
   */
  String getSelectedText();

  /**
   * Get selection end.
   * @return The selection end.
   */
  int getSelectionEnd();

  /**
   * Get selection start.
   * @return The selection start.
   */
  int getSelectionStart();

  /**
   * Has selection.
   * @return The selection.
   */
  boolean hasSelection();

  /**
   * Model to view rectangle.
   * @param modelOffset The model offset.
   * @return The model to view rectangle.
   */
  Rectangle modelToViewRectangle(int modelOffset);

  /**
   * Select.
   * @param start The start.
   * @param end The end.
   */
  void select(int start, int end);

  /**
   * Get word at caret.
   * @return The word at caret.
   */
  int[] getWordAtCaret();

  /**
   * Select word.
   */
  void selectWord();

  /**
   * Set caret position.
   * @param offset The offset.
   */
  void setCaretPosition(int offset);

  /**
   * View to model offset.
   * @param x The x.
   * @param y The y.
   * @return The view to model offset.
   */
  int viewToModelOffset(int x, int y);

  /**
   * Get document.
   * @return The document.
   */
  Document getDocument();

  /**
   * Get text component.
   * @return The text component.
   */
  Object getTextComponent();

  /**
   * Get xmlschema manager.
   * @return The xmlschema manager.
   */
  WSTextXMLSchemaManager getXMLSchemaManager();

  /**
   * Add quick assist processor.
   * @param quickAssistProcessor The quick assist processor.
   */
  void addQuickAssistProcessor(SimpleQuickAssistProcessor quickAssistProcessor);

  /**
   * Remove quick assist processor.
   * @param quickAssistProcessor The quick assist processor.
   */
  void removeQuickAssistProcessor(SimpleQuickAssistProcessor quickAssistProcessor);

  /**
   * Begin compound undoable edit.
   */
  void beginCompoundUndoableEdit();

  /**
   * End compound undoable edit.
   */
  void endCompoundUndoableEdit();

  /**
   * Set editable.
   * @param editable The editable.
   */
  void setEditable(boolean editable);

  /**
   * Is editable.
   * @return The editable.
   */
  boolean isEditable();

  /**
   * Get start end offsets.
   * @param pi The pi.
   * @return The start end offsets.
   */
  int[] getStartEndOffsets(DocumentPositionedInfo pi) throws BadLocationException;

  /**
   * Get line of offset.
   * @param documentOffset The document offset.
   * @return The line of offset.
   */
  int getLineOfOffset(int documentOffset) throws BadLocationException;

  /**
   * Get column of offset.
   * @param documentOffset The document offset.
   * @return The column of offset.
   */
  int getColumnOfOffset(int documentOffset) throws BadLocationException;

  /**
   * Get offset of line start.
   * @param line The line.
   * @return The offset of line start.
   */
  int getOffsetOfLineStart(int line) throws BadLocationException;

  /**
   * Get offset of line end.
   * @param line The line.
   * @return The offset of line end.
   */
  int getOffsetOfLineEnd(int line) throws BadLocationException;

  /**
   * Add pop up menu customizer.
   * @param popUpMenuCustomizer The pop up menu customizer.
   */
  void addPopUpMenuCustomizer(TextPopupMenuCustomizer popUpMenuCustomizer);

  /**
   * Remove pop up menu customizer.
   * @param popUpMenuCustomizer The pop up menu customizer.
   */
  void removePopUpMenuCustomizer(TextPopupMenuCustomizer popUpMenuCustomizer);

  /**
   * Get actions provider.
   * @return The actions provider.
   */
  TextActionsProvider getActionsProvider();

  /**
   * Scroll caret to visible.
   */
  void scrollCaretToVisible();

  /**
   * Get parent editor.
   * @return The parent editor.
   */
  WSEditor getParentEditor();

  /**
   * Set read only.
   * @param justification The justification.
   */
  void setReadOnly(String justification);

  /**
   * Request focus.
   */
  void requestFocus();

  /**
   * Has focus.
   * @return The focus.
   */
  boolean hasFocus();

  /**
   * Create anchor.
   * @param offset The offset.
   * @return The anchor.
   */
  Anchor createAnchor(int offset);

  /**
   * Get offset for anchor.
   * @param anchor The anchor.
   * @return The offset for anchor.
   */
  int getOffsetForAnchor(Anchor anchor);

  /**
   * Add external content completion provider.
   * @param provider The provider.
   */
  void addExternalContentCompletionProvider(ExternalContentCompletionProvider provider);

  /**
   * Remove external content completion provider.
   * @param provider The provider.
   */
  void removeExternalContentCompletionProvider(ExternalContentCompletionProvider provider);

  /**
   * Copy.
   */
  void copy();
  /**
   * Set read only.
   * @param reason The reason.
   */
  void setReadOnly(ReadOnlyReason reason);
}
