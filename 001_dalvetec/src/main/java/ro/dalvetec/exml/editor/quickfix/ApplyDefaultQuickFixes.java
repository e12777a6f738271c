package ro.dalvetec.exml.editor.quickfix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.XmlEditor;
import ro.dalvetec.exml.editor.fileactions.QuickFixApplier;

/**
 * Apply default quick fixes: applies all the default quick fixes of an XML editor's document, as
 * the editor's own "apply quick fixes" action does.
 */
public class ApplyDefaultQuickFixes implements ActionListener {
  /**
   * The editor whose document is fixed.
   */
  private final EditorPageHost editor;

  /**
   * Constructor.
   *
   * @param editor The editor whose document is fixed (an XML editor).
   */
  public ApplyDefaultQuickFixes(EditorPageHost editor) {
    this.editor = editor;
  }

  /**
   * Applies the default quick fixes of the editor's document.
   *
   * @param e The event, may be <code>null</code>.
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    QuickFixApplier.applyAllDefaultQuickFixes((XmlEditor) editor);
  }
}
