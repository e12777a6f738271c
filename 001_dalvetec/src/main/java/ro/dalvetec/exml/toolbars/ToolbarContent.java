package ro.dalvetec.exml.toolbars;

import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.JPanel;

import ro.dalvetec.exml.editor.DitaMapEditorManager;

/**
 * The panel a simple toolbar host shows: the components added to it, laid out in a row, shown or
 * hidden together with the toolbar.
 */
public class ToolbarContent extends JPanel {

  /** The editors the toolbar acts on. */
  private final transient DitaMapEditorManager editorManager;

  /** Whether the content is shown. */
  private boolean contentShown = true;

  /**
   * @param editorManager The editors the toolbar acts on.
   */
  public ToolbarContent(DitaMapEditorManager editorManager) {
    super(new FlowLayout(FlowLayout.LEADING, 2, 0));
    setOpaque(false);
    this.editorManager = editorManager;
  }

  /**
   * @return The editors the toolbar acts on.
   */
  public DitaMapEditorManager getEditorManager() {
    return editorManager;
  }

  /**
   * Shows or hides the components of the toolbar; the panel itself keeps its place.
   *
   * @param shown <code>true</code> to show them.
   */
  public void setContentShown(boolean shown) {
    contentShown = shown;
    for (Component component : getComponents()) {
      component.setVisible(shown);
    }
    revalidate();
    repaint();
  }

  /**
   * @return <code>true</code> when the components are shown.
   */
  public boolean isContentShown() {
    return contentShown;
  }

  @Override
  protected void addImpl(Component comp, Object constraints, int index) {
    comp.setVisible(contentShown);
    super.addImpl(comp, constraints, index);
  }
}
