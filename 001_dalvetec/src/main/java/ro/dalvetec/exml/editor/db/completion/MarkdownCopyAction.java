package ro.dalvetec.exml.editor.db.completion;

import java.awt.event.ActionEvent;

import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * Copy of the Markdown page: copies the selection of the preview when the preview has the focus,
 * and the selection of the text otherwise.
 */
public class MarkdownCopyAction extends ToolbarAction {

  /**
   * The Markdown page.
   */
  private final EditorContext page;

  /**
   * Constructor.
   *
   * @param page The Markdown page.
   */
  public MarkdownCopyAction(EditorContext page) {
    super(toolbarInfo, "Copy", "Edit");
    this.page = page;
  }

  @Override
  protected void performAction(ActionEvent e) {
    PreviewController preview = page.getPreviewController();
    if (preview != null && preview.isActive()) {
      preview.copy();
    } else if (page.getDefaultCopyAction() != null) {
      page.getDefaultCopyAction().actionPerformed(e);
    }
  }
}
