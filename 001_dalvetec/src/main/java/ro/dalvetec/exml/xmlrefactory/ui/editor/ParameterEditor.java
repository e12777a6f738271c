package ro.dalvetec.exml.xmlrefactory.ui.editor;

import javax.swing.JComponent;
import ro.dalvetec.contentcompletion.xml.Context;
import ro.dalvetec.exml.xmlrefactory.RefactoringScope;
import ro.dalvetec.exml.xmlrefactory.command.IXRParameter;
import ro.dalvetec.ecss.dita.reference.keyref.ActionCallback;

/**
 * The parameter editor.
 */
public interface ParameterEditor {
  /**
   * Get component.
   * @return The component.
   */
  JComponent getComponent();

  /**
   * Get editor type.
   * @return The editor type.
   */
  EditorType getEditorType();

  /**
   * Request initial focus.
   */
  void requestInitialFocus();

  /**
   * Get parameter.
   * @return The parameter.
   */
  IXRParameter getParameter();

  /**
   * Set description.
   * @param description The description.
   */
  void setDescription(String description);

  /**
   * Set ui state.
   * @param callback The callback.
   */
  void setUiState(ActionCallback callback);

  /**
   * Init context.
   * @param context The context.
   * @param scope The scope.
   */
  void initContext(Context context, RefactoringScope scope);

  /**
   * Add update listener.
   * @param listener The listener.
   */
  void addUpdateListener(UpdateListener listener);
}
