package ro.dalvetec.exml.editor.xmleditor.page;

import javax.swing.JComponent;
import javax.swing.text.BadLocationException;

import ro.dalvetec.contentcompletion.CCManager;
import ro.dalvetec.contentcompletion.xml.SchemaManager;
import ro.dalvetec.contentcompletion.xml.XmlContentCompletionProcessor;
import ro.dalvetec.contentcompletion.xml.XmlContextProvider;
import ro.dalvetec.exml.editor.AdditionalDockableViewer;
import ro.dalvetec.exml.editor.LanguageDelimiters;
import ro.dalvetec.exml.editor.PageComponents;
import ro.dalvetec.exml.editor.XmlEditor;
import ro.dalvetec.exml.editor.completion.AttributesTab;
import ro.dalvetec.exml.editor.outline.ModelViewPanel;
import ro.dalvetec.exml.editor.outline.OutlineEditorBase;
import ro.dalvetec.exml.editor.outline.OutlineEventListener;
import ro.dalvetec.exml.editor.outline.OutlineTree;
import ro.dalvetec.exml.editor.outline.OutlineViewer;
import ro.dalvetec.exml.editor.outline.problems.ComponentRegistry;
import ro.dalvetec.exml.editor.outline2.OutlineTooltipTree;
import ro.dalvetec.exml.editor.page.base.BaseEditorPage;
import ro.dalvetec.exml.editor.pagetext.LinkResolverProvider;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeListener;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeProvider;
import ro.dalvetec.exml.editor.xmleditor.XmlLinkResolver;
import ro.dalvetec.ui.marks.BreakPointCreator;
import ro.dalvetec.ui.marks.EditorPanelHost;

/**
 * The text page of an XML editor: the text page of the editor, for an XML document.
 */
public abstract class XmlEditorPage extends BaseEditorPage {

  /**
   * <code>true</code> once the page listens to the schema manager of the document.
   */
  private boolean listensToSchema;

  /**
   * Finds the links of the XML text pages.
   */
  private static final XmlLinkResolver LINK_RESOLVER = new XmlLinkResolver();

  /**
   * Constructor.
   *
   * @param parentEditor The editor of the page.
   * @param breakPointCreator Creates the break point markers of the text.
   * @param editorPanelHost Hosts the panels shown beside the text.
   */
  public XmlEditorPage(XmlEditor parentEditor, BreakPointCreator breakPointCreator,
      EditorPanelHost editorPanelHost) {
    super(parentEditor, breakPointCreator, editorPanelHost);
  }

  /**
   * Makes the components of the page, then follows the schema manager of the document:
   * {@link #onSchemaManagerSet(SchemaManager)} is called with the one it has and with each one
   * set later.
   */
  @Override
  protected void initPageComponents(PageComponents context) {
    super.initPageComponents(context);
    DocumentTypeProvider provider = getParentEditor().getDocumentTypeProvider();
    if (provider != null && !listensToSchema) {
      listensToSchema = true;
      provider.addDocumentTypeListener(new DocumentTypeListener() {
        @Override
        public void schemaManagerChanged(SchemaManager schemaManager) {
          if (schemaManager != null) {
            onSchemaManagerSet(schemaManager);
          }
        }
      });
      if (provider.getSchemaManager() != null) {
        onSchemaManagerSet(provider.getSchemaManager());
      }
    }
  }

  /**
   * The content completion of the XML text: the elements, attributes and values the schema of the
   * document allows where the caret is (see {@link DocumentTypeProvider#getSchemaManager()}).
   *
   * @see ro.dalvetec.exml.editor.page.base.BaseEditorPage#createCCManager()
   */
  @Override
  protected CCManager createCCManager() {
    return new XmlContentCompletionProcessor(getParentEditor().getDocumentTypeProvider());
  }

  /**
   * Called when the schema manager of the edited document is set. Does nothing here; the pages of
   * the XML dialects attach their own completion to it.
   *
   * @param schemaManager The schema manager.
   */
  protected void onSchemaManagerSet(SchemaManager schemaManager) {
    // Nothing for plain XML.
  }

  /**
   * @return The links of an XML text: the linking attributes at the caret.
   * @see ro.dalvetec.exml.editor.pagetext.PageTextEditor#getLinkResolverProvider()
   */
  @Override
  public LinkResolverProvider getLinkResolverProvider() {
    return () -> LINK_RESOLVER;
  }

  /**
   * @return The delimiters of the languages embedded in the text, <code>null</code> when there
   *         are none (plain XML).
   */
  public LanguageDelimiters[] getLanguageDelimiters() {
    return null;
  }

  /**
   * The XPath expression of a position of the XML text: the steps from the root element to the
   * node there (its attribute, when the position is in one).
   *
   * @param fullXpath <code>true</code> to give each step its position among its siblings.
   * @param position The offset.
   * @param maxLen Not used: the whole path is given.
   * @param positionInfo Not used: the positions follow <code>fullXpath</code>.
   * @param elementNameOnly <code>true</code> for the last step alone, without its position.
   * @return The expression, empty when the position is in no element.
   * @throws BadLocationException When the position is outside the text.
   */
  @Override
  public String getXpathExpresion(boolean fullXpath, int position, int maxLen,
      boolean positionInfo, boolean elementNameOnly) throws BadLocationException {
    String xpath = XmlContextProvider.getContextAt(getSyntaxDocument(), position, fullXpath, 0);
    if (elementNameOnly && xpath != null && !xpath.isEmpty()) {
      String last = xpath.substring(xpath.lastIndexOf('/') + 1);
      int predicate = last.indexOf('[');
      xpath = predicate >= 0 ? last.substring(0, predicate) : last;
    }
    return xpath;
  }

  /**
   * @return <code>true</code>: the page shows the outline of its elements.
   */
  @Override
  protected boolean isOutlineSupported() {
    return true;
  }

  /**
   * The outline tree of the elements of the text.
   *
   * @see ro.dalvetec.exml.editor.page.base.BaseEditorPage#createOutlineTree(ro.dalvetec.exml.editor.outline.OutlineViewer)
   */
  @Override
  public OutlineTree createOutlineTree(OutlineViewer outlineViewer) {
    return new OutlineTooltipTree(this, outlineViewer);
  }

  /**
   * The outline of the elements of the text, in an outline editor that follows the caret and the
   * changes of the structure of the text (it expands the elements that change).
   *
   * @see ro.dalvetec.exml.editor.page.base.BaseEditorPage#createOutlineView(ro.dalvetec.exml.editor.outline.OutlineViewer)
   */
  @Override
  public JComponent createOutlineView(OutlineViewer viewer) {
    OutlineEditorBase outline = new OutlineEditorBase(this, "Outline", "Outline") {
      @Override
      protected OutlineEventListener createView() {
        return createOutlineTree(viewer);
      }
    };
    return outline.getComponent();
  }

  /**
   * The viewers of the page: its outline, the attributes of the element at the caret and what the
   * schema says of it (its model).
   *
   * @see ro.dalvetec.exml.editor.page.base.BaseEditorPage#createAdditionalDockableViewer()
   */
  @Override
  protected AdditionalDockableViewer[] createAdditionalDockableViewer() {
    AdditionalDockableViewer[] outline = super.createAdditionalDockableViewer();
    AdditionalDockableViewer[] viewers = new AdditionalDockableViewer[(outline != null ? outline.length : 0) + 2];
    int count = 0;
    if (outline != null) {
      for (AdditionalDockableViewer viewer : outline) {
        viewers[count++] = viewer;
      }
    }
    viewers[count++] = new AttributesTab(this, new ComponentRegistry());
    viewers[count] = new ModelViewPanel(this);
    return viewers;
  }
}
