package ro.dalvetec.exml.editor.fileactions;

import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.editor.SAEditorInterface;
import ro.dalvetec.exml.editor.XmlEditor;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.validate.ValidationProblemDPI;
import ro.dalvetec.quickfix.QuickFixes;
import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * Action for apply all quick fixes.
 *
 */
public class ApplyQuickFixesAction extends ToolbarAction {

  /**
   * XML Editor.
   */
  private final SAEditorInterface editor;

	/**
	 * Constructor.
	 *
	 * @param editor Editor
	 */
  public ApplyQuickFixesAction(SAEditorInterface editor) {
    // The action id is given as a literal and only the label is translated.
    super("Apply_all_default_quick_fix_proposals", translator.getString("Apply_all_default_quick_fix_proposals"), null, null, "Refactoring", false);
    this.editor = editor;
  }

  /**
   * @see ro.dalvetec.ui.application.action.ToolbarAction#performAction(java.awt.event.ActionEvent)
   */
  @Override
  protected void performAction(ActionEvent e) {
    // The cast requires the editor to be an XmlEditor; other implementations fail here with a
    // ClassCastException.
    QuickFixApplier.applyAllDefaultQuickFixes((XmlEditor)editor);
  }

  /**
   * Enables the action when validation as you type is off or when there are fixable problems.
   *
   * @param markers The current validation markers, may be null.
   */
  public void updateEnabledState(List<DocumentPositionedInfo> markers) {
    // With validation as you type off the action is always enabled; otherwise it is enabled only
    // if some ValidationProblemDPI among the markers has a fix. Null markers and markers of other
    // types count as no problems.
    super.setEnabled(
        !Options.getInstance().getBooleanProperty("validate.as.you.type")
            || !QuickFixes.selectFixes(
                markers == null
                  ? Collections.emptyList()
                  : markers.stream()
                    .filter(ValidationProblemDPI.class::isInstance)
                    .map(ValidationProblemDPI.class::cast)
                    .collect(Collectors.toList())
            ).isEmpty()
    );
  }
}
