/*
 * Configures the shared editor page for Markdown, passing "text/markdown" and "md" to the base
 * page. It supplies a title template for new documents, a Markdown error scanner, and an
 * EditorContext as the text page. Of the validation actions, only reset-cache-and-validate is
 * enabled, and there is no schema manager, document type or validation option page. setPageColor
 * forwards a page color to the text page's preview background.
 */
package ro.dalvetec.exml.editor.db;

import java.awt.Color;
import java.awt.Frame;

import ro.dalvetec.contentcompletion.xml.SchemaManager;
import ro.dalvetec.ecss.PageColorHandler;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.NewDocumentTemplates;
import ro.dalvetec.exml.editor.base.AbstractXmlEditorPage;
import ro.dalvetec.exml.editor.db.completion.EditorContext;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.editor.pagetext.PageTextEditor;
import ro.dalvetec.exml.validate.ErrorScanner;
import ro.dalvetec.exml.validate.scanners.markdown.MarkdownScannerFactory;
import ro.dalvetec.ui.marks.BreakPointCreator;
import ro.dalvetec.ui.marks.EditorPanelHost;

public class MarkdownEditor extends AbstractXmlEditorPage implements PageColorHandler {

  public MarkdownEditor(Frame parent, DitaMapEditorManager ditaMapEditorManager, BreakPointCreator breakPointCreator,
          EditorPanelHost mac) {
    super(parent, ditaMapEditorManager, "text/markdown", "md", breakPointCreator, mac);
  }

  @Override
  public String getTextForEmptyDocument() {
    return NewDocumentTemplates.markdownTitleTemplate();
  }

  @Override
  protected String getValidationOptionPageID() {
    return null;
  }

  @Override
  public ErrorScanner getErrorScanner() {
    return MarkdownScannerFactory.getErrorScanner();
  }

  @Override
  public String getHelpPageID() {
    return "markdown-editor";
  }

  @Override
  protected PageTextEditor createTextPage() {
    // setPageColor casts the text page back to EditorContext, so this must keep returning one.
    return new EditorContext(this, breakPointCreator, editorPanelHost);
  }

  @Override
  protected boolean addResetCacheAndValidate() {
    return true;
  }

  @Override
  protected boolean addValidate() {
    return false;
  }

  @Override
  protected boolean addConfigureValidationAction() {
    return false;
  }

  @Override
  protected boolean addValidateOptions() {
    return false;
  }

  @Override
  public SchemaManager getDefaultSchemaManager() {
    return null;
  }

  @Override
  public String getDefaultJavaEncoding() {
    // The Java charset name for UTF-8, used as the default encoding.
    return "UTF8";
  }

  @Override
  public DocumentTypePO getDocumentType() {
    return null;
  }

  @Override
  public String getContentType() {
    return "text/markdown";
  }

  @Override
  public void setPageColor(Color color) {
    EditorContext page = (EditorContext) getTextPage();
    // A null text page is skipped, so the color is then not applied.
    if (page != null) {
      page.setPreviewBackground(color);
    }
  }
}
