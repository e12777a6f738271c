package ro.dalvetec.exml.editor.results;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Objects;

import javax.swing.Icon;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.validate.ValidationProblemDPI;
import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * Ignores the selected problems of a results view, in one of three scopes: the problems
 * themselves, their types in their documents, or their types in all the documents shown.
 */
@SuppressWarnings("serial")
public class IgnoreAction extends ToolbarAction {
  /**
   * Scope: the selected problems.
   */
  public static final int SCOPE_PROBLEM = 1;
  /**
   * Scope: the problems of the same types in the same documents.
   */
  public static final int SCOPE_TYPE_IN_DOCUMENT = 2;
  /**
   * Scope: the problems of the same types in all the documents.
   */
  public static final int SCOPE_TYPE_IN_ALL_DOCUMENTS = 3;

  /**
   * The view.
   */
  private final ResultsView view;

  /**
   * The scope, one of the SCOPE constants.
   */
  private final int scope;

  /**
   * Constructor.
   *
   * @param view The view.
   * @param icon The icon.
   * @param scope The scope, one of the SCOPE constants.
   * @param name The name shown.
   */
  public IgnoreAction(ResultsView view, Icon icon, int scope, String name) {
    super("Ignore_problem_" + scope, name, icon, icon, "Results", true);
    this.view = view;
    this.scope = scope;
  }

  /**
   * @return The scope, one of the SCOPE constants.
   */
  public int getScope() {
    return scope;
  }

  /**
   * @see ro.dalvetec.ui.application.action.ToolbarAction#performAction(java.awt.event.ActionEvent)
   */
  @Override
  protected void performAction(ActionEvent e) {
    ignore(view.getSelectedInfos(), view.getInfos(), scope);
    view.columnModel.resultsChanged();
  }

  /**
   * Marks problems as ignored.
   *
   * @param selected The problems chosen.
   * @param all All the problems shown.
   * @param scope The scope, one of the SCOPE constants.
   * @return The number of problems marked.
   */
  static int ignore(List<DocumentPositionedInfo> selected, List<DocumentPositionedInfo> all,
      int scope) {
    int count = 0;
    for (DocumentPositionedInfo chosen : selected) {
      if (scope == SCOPE_PROBLEM) {
        count += mark(chosen);
      } else if (chosen.getErrorKey() != null) {
        for (DocumentPositionedInfo other : all) {
          boolean sameType = chosen.getErrorKey().equals(other.getErrorKey());
          boolean inScope = scope == SCOPE_TYPE_IN_ALL_DOCUMENTS
              || Objects.equals(chosen.getSystemID(), other.getSystemID());
          if (sameType && inScope) {
            count += mark(other);
          }
        }
      }
    }
    return count;
  }

  /**
   * @param info A problem.
   * @return 1 when it was marked as ignored now.
   */
  private static int mark(DocumentPositionedInfo info) {
    if (info instanceof ValidationProblemDPI && !((ValidationProblemDPI) info).isIgnored()) {
      ((ValidationProblemDPI) info).setIgnored(true);
      return 1;
    }
    return 0;
  }
}
