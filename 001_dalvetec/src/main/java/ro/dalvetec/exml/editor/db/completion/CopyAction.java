/*
 * Handles the Edit Copy toolbar action. When the Markdown preview option is on and an active
 * preview controller exists, it runs a preview action chosen from the registry's formats. In every
 * other case it runs the context's default copy action.
 */
package ro.dalvetec.exml.editor.db.completion;

import java.awt.event.ActionEvent;
import java.util.List;

import ro.dalvetec.ecss.component.ui.actions.preview.PreviewAction;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.application.action.ToolbarAction;

public class CopyAction extends ToolbarAction {

  private EditorContext controller;

  public CopyAction(EditorContext controller) {
    super(
            toolbarInfo,
            "Edit_Copy",
            Icons.getIcon("/images/Copy24.png"),
            Icons.getIcon("/images/Copy16.png"),
            "Edit",
            false);
    this.controller = controller;

  }

  @Override
  protected void performAction(ActionEvent actionEvent) {
    // The option is read on every invocation, so a change takes effect on the next copy without
    // rebuilding the action.
    boolean showPreview = Options.getInstance().getBooleanProperty("md.show.preview");
    PreviewController previewController = controller.getPreviewController();
    if (showPreview && previewController != null && previewController.isActive()) {
      List<DocumentFormat> types = previewController.getRegistry().getTypes();
      // Only the first format with a registered action, in registry order, fires.
      for (DocumentFormat type : types) {
        if (previewController.hasAction(type)) {
          PreviewAction action = previewController.getAction(type);
          // A format that reports an action but returns null is skipped, and the loop moves on to
          // the next format.
          if (action != null) {
            action.actionPerformed(actionEvent);
            break;
          }
        }
      }
    } else {
      controller.getDefaultCopyAction().actionPerformed(actionEvent);
    }

  }

}
