package ro.dalvetec.exml.editor.validate;

import java.awt.BorderLayout;
import java.io.Reader;
import java.net.URL;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JSplitPane;

import ro.dalvetec.exml.editor.ComponentPoint;
import ro.dalvetec.exml.editor.EditorPageListener;
import ro.dalvetec.exml.editor.ImportOperation;
import ro.dalvetec.exml.editor.PageComponents;
import ro.dalvetec.exml.editor.XmlEditor;
import ro.dalvetec.exml.editor.page.base.BaseEditorPage;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.marks.BreakPointCreator;
import ro.dalvetec.ui.marks.EditorPanelHost;

/**
 * The text page of a document that is validated as it is edited: a text page
 * ({@link BaseEditorPage}) that shows the validation status of its document, with the text
 * beside a preview of the document when the page gives one.
 */
public abstract class ValidatingTextPage extends BaseEditorPage {

  /**
   * The messages common to the pages.
   */
  protected static final Translator commonMessages = I18nSupport.getTranslator();

  /**
   * The text on the left and the preview on the right; <code>null</code> when the page shows no
   * preview.
   */
  protected JSplitPane splitPane;

  /**
   * Does the jobs the document type of the page does in its own way; <code>null</code> for none.
   * Set by {@link #initPageHelper()}.
   */
  protected TextPageHelper pageHelper;

  /**
   * Constructor.
   *
   * @param parentEditor The editor of the page.
   * @param breakPointCreator Creates the break point markers of the text.
   * @param editorPanelHost Hosts the panels shown beside the text.
   */
  protected ValidatingTextPage(XmlEditor parentEditor, BreakPointCreator breakPointCreator,
      EditorPanelHost editorPanelHost) {
    super(parentEditor, breakPointCreator, editorPanelHost);
  }

  /**
   * Lays out the text, beside the preview of the document when the page gives one.
   */
  @Override
  protected void initPageComponents(PageComponents context) {
    initPageHelper();
    super.initPageComponents(context);
    JComponent preview = createPreviewComponent(getParentEditor());
    if (preview != null) {
      JComponent text = textArea.getHostComponent();
      remove(text);
      splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, text, preview);
      splitPane.setResizeWeight(0.5);
      add(splitPane, BorderLayout.CENTER);
    }
  }

  /**
   * Creates the preview shown beside the text.
   *
   * @param listener Told of the changes of the editor's pages.
   * @return The preview, <code>null</code> for none (the text page shows none).
   */
  protected JComponent createPreviewComponent(EditorPageListener listener) {
    return null;
  }

  /**
   * @return The operations that import other data into the page: none for a text page.
   */
  public ImportOperation[] getImportOperations() {
    return new ImportOperation[0];
  }

  /**
   * Sets the {@link #pageHelper} of the page; a text page has none.
   */
  protected void initPageHelper() {
    pageHelper = null;
  }

  /**
   * Resources dropped in the text go to the page helper.
   */
  @Override
  public boolean urlsDropped(List<URL> urls, ComponentPoint where, int action) {
    return pageHelper != null ? pageHelper.urlsDropped(urls) : super.urlsDropped(urls, where, action);
  }

  /**
   * @param reader Content imported into the page.
   * @return The text the page holds for it, <code>null</code> when the page imports none (a text
   *         page has no import operations).
   */
  public String processContent(Reader reader) {
    return null;
  }
}
