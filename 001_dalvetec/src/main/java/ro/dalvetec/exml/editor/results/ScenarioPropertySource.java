package ro.dalvetec.exml.editor.results;

import javax.swing.JMenu;

/**
 * The "Ignore" submenu of a validation results view: ignores the selected problems in each of the
 * scopes of {@link IgnoreAction}.
 */
@SuppressWarnings("serial")
public class ScenarioPropertySource extends JMenu {
  /**
   * Constructor.
   *
   * @param view The view whose selected problems are ignored.
   */
  public ScenarioPropertySource(ResultsView view) {
    super(ResultsView.TRANSLATOR.getString("Ignore"));
    add(new IgnoreAction(view, null, IgnoreAction.SCOPE_PROBLEM,
        ResultsView.TRANSLATOR.getString("Ignore_selected_problems")));
    add(new IgnoreAction(view, null, IgnoreAction.SCOPE_TYPE_IN_DOCUMENT,
        ResultsView.TRANSLATOR.getString("Ignore_selected_problem_types_in_this_document")));
    add(new IgnoreAction(view, null, IgnoreAction.SCOPE_TYPE_IN_ALL_DOCUMENTS,
        ResultsView.TRANSLATOR.getString("Ignore_selected_problem_types_in_all_documents")));
  }
}
