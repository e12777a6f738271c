package ro.dalvetec.exml.editor.results;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.Icon;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.validate.ValidationProblemDPI;
import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * Takes the selected problems of a results view off the ignored ones.
 */
@SuppressWarnings("serial")
public class UnignoreAction extends ToolbarAction {
  /**
   * The view.
   */
  private final ResultsView view;

  /**
   * Constructor.
   *
   * @param view The view.
   * @param icon The icon.
   * @param name The name shown.
   */
  public UnignoreAction(ResultsView view, Icon icon, String name) {
    super("Unignore_problem", name, icon, icon, "Results", true);
    this.view = view;
  }

  /**
   * @see ro.dalvetec.ui.application.action.ToolbarAction#performAction(java.awt.event.ActionEvent)
   */
  @Override
  protected void performAction(ActionEvent e) {
    unignore(view.getSelectedInfos());
    view.columnModel.resultsChanged();
  }

  /**
   * @param selected Problems.
   * @return The number of them that were ignored and are not any more.
   */
  static int unignore(List<DocumentPositionedInfo> selected) {
    int count = 0;
    for (DocumentPositionedInfo info : selected) {
      if (info instanceof ValidationProblemDPI && ((ValidationProblemDPI) info).isIgnored()) {
        ((ValidationProblemDPI) info).setIgnored(false);
        count++;
      }
    }
    return count;
  }
}
