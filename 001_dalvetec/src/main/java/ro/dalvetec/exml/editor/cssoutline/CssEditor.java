package ro.dalvetec.exml.editor.cssoutline;

import java.awt.Frame;

import javax.swing.JComponent;

import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.base.AbstractXmlEditorPage;
import ro.dalvetec.exml.editor.outline.OutlineViewer;
import ro.dalvetec.exml.editor.page.base.BaseEditorPage;
import ro.dalvetec.exml.editor.pagetext.PageTextEditor;
import ro.dalvetec.ui.marks.BreakPointCreator;
import ro.dalvetec.ui.marks.EditorPanelHost;

/**
 * CSS editor: the text editor for the "text/css" content type, whose text page has the CSS
 * outline ({@link CssOutlineView}).
 */
public class CssEditor extends AbstractXmlEditorPage {

  /**
   * Constructor.
   *
   * @param parent The parent frame.
   * @param registry The editor manager.
   * @param breakPointCreator Creates the breakpoints of the pages, may be <code>null</code>.
   * @param editorPanelHost The panel host of the editor, may be <code>null</code>.
   */
  public CssEditor(Frame parent, DitaMapEditorManager registry, BreakPointCreator breakPointCreator,
      EditorPanelHost editorPanelHost) {
    super(parent, registry, "text/css", "css", breakPointCreator, editorPanelHost);
  }

  /**
   * Creates the text page: a text page whose outline shows the rules of the style sheet.
   *
   * @return The text page.
   */
  @Override
  protected PageTextEditor createTextPage() {
    return new BaseEditorPage(this, breakPointCreator, editorPanelHost) {
      @Override
      protected boolean isOutlineSupported() {
        return true;
      }

      @Override
      public JComponent createOutlineView(OutlineViewer viewer) {
        CssOutlineView outline = new CssOutlineView(this);
        outline.refresh();
        return outline;
      }
    };
  }
}
