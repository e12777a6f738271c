package ro.dalvetec.exml.editor.xmleditor.page;

import java.awt.BorderLayout;
import java.awt.Color;
import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.ViewStateListener;
import ro.dalvetec.exml.editor.AdditionalDockableViewer;
import ro.dalvetec.exml.editor.EditorPanelInfo;
import ro.dalvetec.exml.editor.PageComponentsHolder;
import ro.dalvetec.exml.editor.PageContainer;
import ro.dalvetec.exml.editor.PageContext;
import ro.dalvetec.exml.editor.XmlEditor;
import ro.dalvetec.exml.editor.outline.problems.ComponentRegistry;
import ro.dalvetec.exml.editor.pagetext.PageTextMenu;
import ro.dalvetec.exml.editor.schema.components.util.SchemaComponentsUtil;
import ro.dalvetec.exml.editor.pagetext.PageTextMenuBuilder;
import ro.dalvetec.exml.editor.validate.ValidatingEditor;
import ro.dalvetec.exml.editor.xmleditor.text.XmlTextEditorPage;
import ro.dalvetec.exml.schemadiagram.DiagramOutlineListener;
import ro.dalvetec.exml.schemadiagram.SchemaDiagram;
import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.ui.marks.BreakPointCreator;
import ro.dalvetec.ui.marks.EditorPanelHost;
import ro.dalvetec.ui.treetable.model.TreeNodeBase;
import ro.dalvetec.ui.treetable.model.nodes.ElementTreeItem;

/**
 * The text page of the XML editors of a dialect (XML Schema and the like): the XML text page with
 * the hooks these pages fill: the sections of its text menu, the schema diagram shown above the
 * text, the outline, the page type and the colors of the occurrence marks. It keeps the problems of
 * the components of its document for the views of the components.
 */
public class XmlPage extends XmlTextEditorPage implements ValidatingEditor {

  /**
   * The problems of the components of the document, shown by the views of its components.
   */
  private final ComponentRegistry componentRegistry = new ComponentRegistry();

  /**
   * The schema diagram of the page, <code>null</code> when the page shows none.
   */
  protected SchemaDiagram schemaDiagram;

  /**
   * Moves the selection of the schema diagram with the caret, <code>null</code> without diagram.
   */
  protected DiagramOutlineListener outlineListener;

  /**
   * Refreshes the schema diagram a while after the text changed.
   */
  private Timer diagramRefresh;

  /**
   * Creates the XML page.
   *
   * @param xmlEditor The editor of the page.
   * @param breakPointCreator Creates the break point markers of the text.
   * @param editorPanelHost Hosts the panels shown beside the text.
   */
  public XmlPage(XmlEditor xmlEditor, BreakPointCreator breakPointCreator, EditorPanelHost editorPanelHost) {
    super(xmlEditor, breakPointCreator, editorPanelHost);
  }

  /**
   * Loads the page; the page context is the panel info of {@link #loadPage(URL, Reader, EditorPanelInfo)}.
   */
  @Override
  public final void loadPage(URL url, Reader reader, PageContext pageContext) throws IOException {
    loadPage(url, reader, (EditorPanelInfo) pageContext);
  }

  /**
   * Loads the page, then shows the loaded schema in the diagram, when the page has one.
   *
   * @param contentURL The location of the document.
   * @param contentReader The content.
   * @param editorPanelInfo The context of the page, may be <code>null</code>.
   * @throws IOException When the content cannot be read.
   */
  public void loadPage(URL contentURL, Reader contentReader, EditorPanelInfo editorPanelInfo) throws IOException {
    super.loadPage(contentURL, contentReader,
        editorPanelInfo instanceof PageContext ? (PageContext) editorPanelInfo : null);
    if (schemaDiagram != null) {
      schemaDiagram.refresh();
    }
  }

  /**
   * Adds the components of the page (the holder's form of {@link #initPageComponents(PageComponentsHolder)}),
   * then the schema diagram above the text when the page makes one.
   */
  @Override
  public final void initPageComponents(PageContainer page) {
    initPageComponents((PageComponentsHolder) page);
    JComponent diagram = createSchemaDiagramView(new ViewStateListener() {
      @Override
      public boolean isActive() {
        return schemaDiagram != null && schemaDiagram.isVisible();
      }

      @Override
      public void reset() {
        if (schemaDiagram != null) {
          schemaDiagram.refresh();
        }
      }
    });
    if (diagram != null) {
      JComponent text = textArea.getHostComponent();
      remove(text);
      JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, diagram, text);
      split.setResizeWeight(0.5);
      add(split, BorderLayout.CENTER);
      if (schemaDiagram != null) {
        diagramRefresh = new Timer(500, e -> schemaDiagram.refresh());
        diagramRefresh.setRepeats(false);
        getDocument().addDocumentListener(new DocumentListener() {
          @Override
          public void insertUpdate(DocumentEvent e) {
            diagramRefresh.restart();
          }

          @Override
          public void removeUpdate(DocumentEvent e) {
            diagramRefresh.restart();
          }

          @Override
          public void changedUpdate(DocumentEvent e) {
            // Attributes only.
          }
        });
      }
      if (outlineListener != null) {
        getEditorPane().addCaretListener(e -> outlineListener.selectTokenAtCaret());
      }
    }
  }

  /**
   * Adds the components of the page once the text page components are made; the pages add
   * theirs.
   *
   * @param componentsHolder The holder of the page components, may be <code>null</code>.
   */
  public void initPageComponents(PageComponentsHolder componentsHolder) {
    // The XML page adds nothing more.
  }

  /**
   * @return <code>true</code> when the page shows a schema diagram; the XML page shows none.
   */
  public boolean isSchemaDiagramEnabled() {
    return false;
  }

  /**
   * Creates the schema diagram view shown above the text.
   *
   * @param vsl Tells whether the view is active.
   * @return The view, <code>null</code> for none (the XML page).
   */
  protected JComponent createSchemaDiagramView(ViewStateListener vsl) {
    return null;
  }

  /**
   * Creates the actions of the page's text menu, by section; pages add theirs to the returned
   * menu.
   *
   * @return The menu, empty for the XML page.
   */
  protected PageTextMenu createTextMenu() {
    return new PageTextMenu();
  }

  /**
   * The pop-up menu of the text holds the actions of {@link #createTextMenu()} after the text
   * actions.
   */
  @Override
  protected PageTextMenuBuilder createMenuBuilder() {
    PageTextMenuBuilder builder = super.createMenuBuilder();
    PageTextMenu textMenu = createTextMenu();
    if (textMenu != null) {
      builder.addMenuSeparator(null, null);
      textMenu.addTo(builder);
    }
    return builder;
  }

  /**
   * The outline of the page is the one of {@link #createOutline()}, the base outline when that is
   * <code>null</code>.
   */
  @Override
  protected final AdditionalDockableViewer createOutlineViewer() {
    return createOutline();
  }

  /**
   * Creates the outline view of the page.
   *
   * @return The view, <code>null</code> for the outline of the base page.
   */
  protected AdditionalDockableViewer createOutline() {
    return null;
  }

  /**
   * Keeps the problems of the validation, and gives each one to the component of the schema whose
   * declaration holds its line, for the views of the components.
   */
  @Override
  public void setErrorsList(List<DocumentPositionedInfo> errors, boolean validation, int length) {
    super.setErrorsList(errors, validation, length);
    componentRegistry.beginUpdate();
    try {
      if (errors != null && !errors.isEmpty() && getDocument() instanceof SyntaxDocumentBase) {
        List<TreeNodeBase> components = SchemaComponentsUtil.collectComponents(
            getDocument(), getSystemId(), null);
        for (DocumentPositionedInfo problem : errors.subList(0, Math.min(length, errors.size()))) {
          // The problems count lines from 1, the items of the document from 0.
          int line = problem.getLine() - 1;
          for (TreeNodeBase component : components) {
            if (component instanceof ElementTreeItem && declares((ElementTreeItem) component, line)) {
              componentRegistry.registerProblem(((ElementTreeItem) component).getComponentKey(),
                  problem);
              break;
            }
          }
        }
      }
    } finally {
      componentRegistry.endUpdate();
    }
  }

  /**
   * @param component A component of the schema.
   * @param line A line of the document, from 0.
   * @return <code>true</code> if the line is in the declaration of the component.
   */
  private static boolean declares(ElementTreeItem component, int line) {
    ITokenItem start = component.getItem();
    if (start == null || line < start.getLine()) {
      return false;
    }
    ITokenItem end = start.getMatchingTokenItem();
    return line <= (end != null ? end.getLine() : start.getLine());
  }

  /**
   * @see ro.dalvetec.exml.editor.validate.ValidatingEditor#getComponentRegistry()
   */
  @Override
  public ComponentRegistry getComponentRegistry() {
    return componentRegistry;
  }

  /**
   * @return The type of the page: 0 for an XML page, other values for the dialects.
   */
  public int getPageType() {
    return 0;
  }

  /**
   * @return <code>true</code> when the page is the one the editor opens on; the dialect pages are
   *         shown when chosen.
   */
  public boolean isDefaultPage() {
    return true;
  }

  /**
   * Sets the color of the occurrences marked; the XML page marks none.
   *
   * @param color The color.
   */
  public void setOccurrencesColor(Color color) {
    // No occurrence marks here.
  }

  /**
   * Sets the color of the secondary occurrences marked; the XML page marks none.
   *
   * @param color The color.
   */
  public void setSecondaryOccurrencesColor(Color color) {
    // No occurrence marks here.
  }

  /**
   * Turns the marking of the occurrences on or off; the XML page marks none.
   *
   * @param status <code>true</code> to mark the occurrences.
   */
  public void setMarkOccurrencesEnabled(boolean status) {
    // No occurrence marks here.
  }

  /**
   * The color of the occurrence marks (the text page's name of {@link #setOccurrencesColor(Color)}).
   */
  @Override
  public final void setForegroundColor(Color fg) {
    setOccurrencesColor(fg);
  }

  /**
   * The color of the secondary marks (the text page's name of
   * {@link #setSecondaryOccurrencesColor(Color)}).
   */
  @Override
  public final void setBackgroundColor(Color bg) {
    setSecondaryOccurrencesColor(bg);
  }

  /**
   * Turns the marks on or off (the text page's name of {@link #setMarkOccurrencesEnabled(boolean)}).
   */
  @Override
  public final void setOccurrencesEnabled(boolean markOccurrences) {
    setMarkOccurrencesEnabled(markOccurrences);
  }
}
