package ro.dalvetec.exml.editor.newfile;

import javax.swing.JPanel;

import ro.dalvetec.basic.io.SystemIdProvider;
import ro.dalvetec.ecss.dita.reference.keyref.ActionCallback;

/**
 * A customization page of the new file dialog: the options with which the content of a new file
 * of some type is generated (the template customization page IDs name the implementations).
 */
public interface EditorExtension {

  /**
   * @return The content of the new file, generated with the chosen options.
   */
  String generateInstance();

  /**
   * @return The panel of the options.
   */
  JPanel createOptionsPanel();

  /**
   * @param systemIdProvider Gives the location to use when the primary one gives none.
   */
  void setFallbackSystemIdProvider(SystemIdProvider systemIdProvider);

  /**
   * @param systemIdProvider Gives the location of the new file.
   */
  void setPrimarySystemIdProvider(SystemIdProvider systemIdProvider);

  /**
   * Keeps the chosen options for the next time.
   *
   * @throws TransformationException When the options cannot be used.
   */
  void saveOptions() throws TransformationException;

  /**
   * @param actionCallback Told when the page wants the dialog to act.
   */
  void setDialogListener(ActionCallback actionCallback);

  /**
   * @return The identifier of the help page.
   */
  String getHelpPageID();

  /**
   * @param visible <code>true</code> when the dialog is shown, <code>false</code> when hidden.
   */
  void onDialogVisibilityChanged(boolean visible);

  /**
   * The dialog was shown.
   */
  void onDialogShown();

  /**
   * @return <code>true</code> when the page can be used.
   */
  boolean isEnabled();
}
