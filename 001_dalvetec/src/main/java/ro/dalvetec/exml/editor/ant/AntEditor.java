package ro.dalvetec.exml.editor.ant;

import java.awt.Frame;

import ro.dalvetec.exml.EditorDescriptor2;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.pagetext.PageTextEditor;
import ro.dalvetec.exml.editor.xmleditor.XmlEditor;
import ro.dalvetec.ui.marks.BreakPointCreator;
import ro.dalvetec.ui.marks.EditorPanelHost;

/**
 * Ant editor: the XML editor for the "text/ant" content type.
 */
public class AntEditor extends XmlEditor {

  /**
   * Constructor.
   *
   * @param parent The parent frame.
   * @param registry The editor manager.
   * @param perspectiveManager The perspective manager, may be <code>null</code>.
   * @param breakPointCreator Creates the breakpoints of the pages, may be <code>null</code>.
   * @param editorPanelHost The panel host of the editor, may be <code>null</code>.
   */
  public AntEditor(Frame parent, DitaMapEditorManager registry, EditorDescriptor2 perspectiveManager,
      BreakPointCreator breakPointCreator, EditorPanelHost editorPanelHost) {
    super(parent, registry, "text/ant", perspectiveManager, breakPointCreator, editorPanelHost);
  }

  /**
   * The text page of a build file: the Ant page, with its component searches, outline and
   * occurrences.
   *
   * @see ro.dalvetec.exml.editor.xmleditor.XmlEditor#createTextPage()
   */
  @Override
  protected PageTextEditor createTextPage() {
    return new AntEditorPage(this, breakPointCreator, editorPanelHost);
  }
}
