/*
 * Builds a text editor page on TextEditorPage that hands its chunked-content work to one
 * EditorPageHelper. The overridden hooks forward component setup, document creation, loading,
 * reader creation, default options, content length, search targets, location mapping and close
 * notification to the helper. Loading goes to the helper first and reaches the base page only when
 * the helper returns false. The whole-document action is disabled and never added to the toolbar.
 */
package ro.dalvetec.exml.editor.xmleditor.chunked;

import java.io.IOException;
import java.io.Reader;

import javax.swing.text.BadLocationException;

import ro.dalvetec.basic.io.NonCloseableReader;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.document.HighlightDocument;
import ro.dalvetec.exml.editor.Anchor;
import ro.dalvetec.exml.editor.AdditionalDockableViewer;
import ro.dalvetec.exml.editor.EditorPlugin;
import ro.dalvetec.exml.editor.PageSource;
import ro.dalvetec.exml.editor.XmlEditor;
import ro.dalvetec.exml.editor.page.text.TextEditorPage;
import ro.dalvetec.find.FindTarget;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.ui.application.action.ToolbarAction;
import ro.dalvetec.ui.marks.BreakPointCreator;
import ro.dalvetec.ui.marks.EditorPanelHost;

/**
 * A page that can manage chunked content to display larger files
 *
 */
public class XmlEditorPage extends TextEditorPage {

  /**
   * Created once in the constructor from the editor and this page.
   */
  private EditorPageHelper helper;

  public XmlEditorPage(final XmlEditor xmlEditor, final BreakPointCreator breakPointCreator,
      final EditorPanelHost editorPanelHost) {
    super(xmlEditor, breakPointCreator, editorPanelHost);
    helper = new EditorPageHelper(xmlEditor, this);
  }

  @Override
  public void initPageComponents(final EditorPlugin plugin) {
    // The base components exist before the helper sets up its own.
    super.initPageComponents(plugin);

    helper.initComponents(this, plugin);
  }

  @Override
  protected HighlightDocument createDocument(final boolean markSemanticElements) {
    // The base document is always created with false, whatever flag was passed, and is then given
    // to the helper.
    HighlightDocument newDocument = super.createDocument(false);
    helper.documentCreated(newDocument);
    return newDocument;
  }

  @Override
  protected void loadContent(final Reader localReader, final PageSource pageSource, final boolean isReset)
      throws IOException, BadLocationException {
    // On false the helper did not take over, so the base page loads the reader.
    if (!helper.loadContent(localReader, pageSource)) {
      super.loadContent(localReader, pageSource, isReset);
    }
  }

  @Override
  public NonCloseableReader createReader(final boolean markSemanticElements) {
    // The flag is ignored; the reader always comes from the helper.
    return helper.createReader();
  }

  @Override
  protected void initActions() {
    super.initActions();
    // Only the whole-document action is disabled here, after the base page has created it.
    wholeDocumentAction.setEnabled(false);
  }

  @Override
  protected void addAction(final ToolbarAction action, final boolean separator) {
    // Keeps the whole-document action off the toolbar while adding every other action.
    if (action != wholeDocumentAction) {
      super.addAction(action, separator);
    }
  }

  @Override
  protected void setDefaultOptions() {
    super.setDefaultOptions();

    helper.setDefaultOptions();
  }

  @Override
  public int getContentLength() {
    // Reports the helper's length instead of the document's.
    return helper.getContentLength();
  }

  @Override
  public AdditionalDockableViewer getAdditionalDockableViewer(final int position) {
    // Hidden positions return null instead of the base viewer.
    if (helper.isViewerHidden(position)) {
      return null;
    }
    return super.getAdditionalDockableViewer(position);
  }

  @Override
  public void editorWasClosed() {
    super.editorWasClosed();
    helper.editorClosed();
  }

  @Override
  public FindTarget createSearchable(final boolean isWholeDocumentSearch) {
    return helper.createSearchable(isWholeDocumentSearch);
  }

  @Override
  protected void showLocation(final DocumentPositionedInfo documentInfo, final boolean forceMoveFocus) {
    // Locations are mapped by the helper before being shown.
    super.showLocation(helper.adjustLocation(documentInfo), forceMoveFocus);
  }

  @Override
  public void setCaretPosition(final Anchor anchor, final boolean forceMoveFocus) {
    // Nothing happens for a null anchor; the lookup is passed to ClipboardUtil.execute as a
    // Runnable, and forceMoveFocus is replaced by false.
    if (anchor != null) {
      ClipboardUtil.execute(new Runnable() {
        @Override
        public void run() {
          DocumentPositionedInfo docInfo = helper.getLocation(anchor);
          // A location the helper cannot resolve is null and is not shown.
          if (docInfo != null) {
            showLocation(docInfo, false);
          }
        }
      });
    }
  }

  public EditorPageHelper getHelper() {
    return helper;
  }

}
