package ro.dalvetec.exml.editor.db.completion;

import java.awt.event.ActionEvent;

import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * Select all of the Markdown page: selects the whole preview when the preview has the focus, and
 * the whole text otherwise.
 */
public class MarkdownSelectAllAction extends ToolbarAction {

  /**
   * The Markdown page.
   */
  private final EditorContext page;

  /**
   * Constructor.
   *
   * @param page The Markdown page.
   */
  public MarkdownSelectAllAction(EditorContext page) {
    super(toolbarInfo, "Select_all", "Edit");
    this.page = page;
  }

  @Override
  protected void performAction(ActionEvent e) {
    PreviewController preview = page.getPreviewController();
    if (preview != null && preview.isActive()) {
      preview.selectAll();
    } else if (page.getDefaultSelectAllAction() != null) {
      page.getDefaultSelectAllAction().actionPerformed(e);
    }
  }
}
