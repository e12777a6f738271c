package ro.dalvetec.exml.editor.xmleditor.text;

import java.awt.Color;
import java.io.IOException;
import java.io.Reader;
import java.net.URL;

import javax.swing.text.BadLocationException;

import ro.dalvetec.contentcompletion.CCManager;
import ro.dalvetec.contentcompletion.editor.CCEditor;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.document.DocumentTextUtil;
import ro.dalvetec.document.HighlightDocument;
import ro.dalvetec.exml.editor.AdditionalDockableViewer;
import ro.dalvetec.exml.editor.PageComponents;
import ro.dalvetec.exml.editor.PageContainer;
import ro.dalvetec.exml.editor.PageContext;
import ro.dalvetec.exml.editor.PageLoadOptions;
import ro.dalvetec.exml.editor.XmlEditor;
import ro.dalvetec.exml.editor.completion.AttributesTab;
import ro.dalvetec.exml.editor.outline.ModelViewPanel;
import ro.dalvetec.exml.editor.outline.problems.ComponentRegistry;
import ro.dalvetec.exml.editor.xmleditor.page.XmlEditorBase;
import ro.dalvetec.exml.editor.xmleditor.page.XmlEditorPage;
import ro.dalvetec.exml.workspace.api.editor.page.WSEditorPage;
import ro.dalvetec.exml.workspace.textpage.impl.XMLTextEditorPage;
import ro.dalvetec.exml.editor.xmleditor.hyperlink.AttributeDefinitionHyperlinkProvider;
import ro.dalvetec.exml.editor.xmleditor.hyperlink.DefinitionHyperlinkProvider;
import ro.dalvetec.exml.editor.xmleditor.hyperlink.UrlHyperlinkProvider;
import ro.dalvetec.contentcompletion.xml.XmlContentCompletionProcessor;
import ro.dalvetec.contentcompletion.xml.SchemaManager;
import ro.dalvetec.contentcompletion.xml.ValueProvider;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeListener;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeProvider;
import java.util.ArrayList;
import java.util.List;
import ro.dalvetec.exml.modules.graph.ModuleType;
import ro.dalvetec.ui.marks.BreakPointCreator;
import ro.dalvetec.ui.marks.EditorPanelHost;

/**
 * The XML text page: the text page of the XML editors (plain XML and the XML dialects: Ant build
 * files, stylesheets and the like), with the hooks these pages give, for the completion, the
 * outline, the folding and the component modules, and the ranges of the components in the text.
 * A click with Ctrl held follows the links of the text: the resource a linking attribute names
 * (an inclusion, a schema location), and the definition of an element or an attribute in the
 * schema of the document.
 */
public abstract class XmlTextEditorPage extends XmlEditorPage implements TextEditorPage,
    XmlEditorBase, ro.dalvetec.exml.editor.xmleditor.page.XmlEditor {

  /**
   * The context of the outline trees of the page, <code>null</code> for the one of their view.
   */
  protected ro.dalvetec.exml.editor.outline.EditorContext outlineContext;

  /**
   * Constructor.
   *
   * @param xmlEditor The editor of the page.
   * @param breakPointCreator Creates the break point markers of the text.
   * @param editorPanelHost Hosts the panels shown beside the text.
   */
  public XmlTextEditorPage(XmlEditor xmlEditor, BreakPointCreator breakPointCreator,
      EditorPanelHost editorPanelHost) {
    super(xmlEditor, breakPointCreator, editorPanelHost);
  }

  /**
   * @return The types of the modules whose components the page finds; none here.
   */
  public ModuleType[] getModuleTypes() {
    return new ModuleType[0];
  }

  /**
   * Creates the content completion manager of the page.
   *
   * @return The manager: the XML completion from the schema of the document; the pages of the
   *         dialects give theirs.
   */
  protected CCManager createContentCompletionManager() {
    return super.createCCManager();
  }

  /**
   * @return The XML completion of the page, <code>null</code> when the page has another kind.
   * @see ro.dalvetec.exml.editor.xmleditor.page.XmlEditor#getCCManager()
   */
  @Override
  public XmlContentCompletionProcessor getCCManager() {
    CCManager manager = getEditorComponent().getCCManager();
    return manager instanceof XmlContentCompletionProcessor ? (XmlContentCompletionProcessor) manager : null;
  }

  @Override
  protected CCManager createCCManager() {
    return createContentCompletionManager();
  }

  /**
   * Creates the outline view of the page.
   *
   * @return The view, <code>null</code> for the outline of the base page.
   */
  protected AdditionalDockableViewer createOutlineViewer() {
    return null;
  }

  /**
   * The viewers of the page: the outline of {@link #createOutlineViewer()} in place of the base
   * one, then the attributes of the element at the caret and its model.
   */
  @Override
  protected AdditionalDockableViewer[] createAdditionalDockableViewer() {
    AdditionalDockableViewer outline = createOutlineViewer();
    return outline != null ? new AdditionalDockableViewer[] {outline,
        new AttributesTab(this, new ComponentRegistry()), new ModelViewPanel(this)}
        : super.createAdditionalDockableViewer();
  }

  /**
   * @return <code>true</code> if the elements of the text can be folded.
   */
  protected boolean isCodeFoldingEnabled() {
    return true;
  }

  @Override
  protected boolean isFoldingEnabled() {
    return isCodeFoldingEnabled();
  }

  /**
   * @return <code>true</code> if the spelling of the text is checked.
   */
  @Override
  protected boolean isSpellCheckEnabled() {
    return true;
  }

  /**
   * @return <code>true</code> if the page shows the breadcrumbs of the element at the caret.
   */
  public boolean isBreadcrumbsEnabled() {
    return true;
  }

  /**
   * Loads the page with the default options.
   *
   * @param url The location of the document.
   * @param reader The content.
   * @param pageContext The context of the page.
   * @throws IOException When the content cannot be read.
   */
  public void loadPage(URL url, Reader reader, PageContext pageContext) throws IOException {
    PageLoadOptions options = new PageLoadOptions(false, false, false,
        getParentEditor().getLargeDocumentMode(), false, false, false);
    if (pageContext instanceof PageComponents) {
      options.components = (PageComponents) pageContext;
    }
    loadPage(url, reader, options);
  }

  /**
   * Makes the components of the page, with the links of the text (Ctrl+click): the definitions of
   * the elements and attributes, and the resources the links name.
   */
  @Override
  protected void initPageComponents(PageComponents context) {
    super.initPageComponents(context);
    getEditorComponent().addHyperlinkDetector(new DefinitionHyperlinkProvider(this));
    getEditorComponent().addHyperlinkDetector(new AttributeDefinitionHyperlinkProvider(this));
    getEditorComponent().addHyperlinkDetector(new UrlHyperlinkProvider(this));
    final List<ValueProvider> valueProviders = createValueProviders();
    final DocumentTypeProvider provider = getParentEditor().getDocumentTypeProvider();
    if (!valueProviders.isEmpty() && provider != null) {
      // The values of the page join those of the schema the document declares (of the page's
      // default schema when it declares none), whenever it changes.
      provider.addDocumentTypeListener(new DocumentTypeListener() {
        @Override
        public void schemaManagerChanged(SchemaManager schemaManager) {
          if (!(schemaManager instanceof ValueProvidersSchemaManager)) {
            provider.setSchemaManager(new ValueProvidersSchemaManager(
                schemaManager != null ? schemaManager : createDefaultSchemaManager(), valueProviders));
          }
        }
      });
      SchemaManager declared = provider.getSchemaManager();
      provider.setSchemaManager(new ValueProvidersSchemaManager(
          declared != null ? declared : createDefaultSchemaManager(), valueProviders));
    }
    initPageComponents(context instanceof PageContainer ? (PageContainer) context : null);
  }

  /**
   * Creates the schema the page proposes from when the document declares none.
   *
   * @return The schema, <code>null</code> for none; the pages of the dialects give theirs.
   */
  protected SchemaManager createDefaultSchemaManager() {
    return null;
  }

  /**
   * Creates the value providers of the page: they propose the values of the attributes that name
   * what the document itself declares.
   *
   * @return The providers; none for plain XML, the pages of the dialects give theirs.
   */
  protected List<ValueProvider> createValueProviders() {
    return new ArrayList<ValueProvider>();
  }

  /**
   * Adds the components of the page once the text page components are made; the pages add
   * theirs.
   *
   * @param page The container of the page components, may be <code>null</code>.
   */
  public void initPageComponents(PageContainer page) {
    // The base page adds nothing more.
  }

  /**
   * @param fg The color of the marks of the occurrences; the base page marks none.
   */
  public void setForegroundColor(Color fg) {
    // No occurrence marks here.
  }

  /**
   * @param bg The color of the marks of the occurrences; the base page marks none.
   */
  public void setBackgroundColor(Color bg) {
    // No occurrence marks here.
  }

  /**
   * @param markOccurrences <code>true</code> to mark the occurrences of the component at the
   *          caret; the base page marks none.
   */
  public void setOccurrencesEnabled(boolean markOccurrences) {
    // No occurrence marks here.
  }

  /**
   * Plug-ins get the XML text page access: the text page access with the XPath evaluation, the
   * schema and the XML fragment insertion of the document.
   *
   * @see ro.dalvetec.exml.editor.page.base.BaseEditorPage#createPageAccess()
   */
  @Override
  protected WSEditorPage createPageAccess() {
    return new XMLTextEditorPage(this, textActionsProvider);
  }

  @Override
  public HighlightDocument getHighlightDocument() {
    return (HighlightDocument) getDocument();
  }

  @Override
  public CCEditor getPage() {
    return getEditor();
  }

  @Override
  public int[] getComponentRange(HighlightDocument doc, DocumentPositionedInfo dpi)
      throws BadLocationException {
    return DocumentTextUtil.computeHighlightRange(doc, dpi, true);
  }
}
