package ro.dalvetec.exml.editor.extension;

import javax.swing.JPanel;

import ro.dalvetec.basic.io.SystemIdProvider;
import ro.dalvetec.ecss.dita.reference.keyref.ActionCallback;
import ro.dalvetec.exml.editor.newfile.TransformationException;

/**
 * A customization page of the new file dialog that prepares and generates tests (the XSpec
 * page): the same page as {@link ro.dalvetec.exml.editor.newfile.EditorExtension} under the
 * names of the test pages, to which the dialog's calls are handed on.
 */
public interface EditorExtension extends ro.dalvetec.exml.editor.newfile.EditorExtension {

  /**
   * @return The content of the new file: the tests of the chosen components.
   */
  String getTestResults();

  /**
   * Prepares the tests with the chosen options.
   *
   * @throws TransformationException When the tests cannot be prepared.
   */
  void prepareTests() throws TransformationException;

  /**
   * @return The panel of the options.
   */
  JPanel createPanel();

  /**
   * Marks the panel to be loaded again when it is next activated.
   */
  void invalidate();

  /**
   * @param active <code>true</code> when the page is shown.
   */
  void setActive(boolean active);

  /**
   * @return <code>true</code> if the page can generate content.
   */
  boolean isAvailable();

  /**
   * @param listener Told of the state of the page.
   */
  void setStatusListener(ActionCallback listener);

  /**
   * @param sourceIdProvider Gives the location of the new file.
   */
  void setSourceIdProvider(SystemIdProvider sourceIdProvider);

  /**
   * @param currentIdProvider Gives the location the page starts from.
   */
  void setCurrentIdProvider(SystemIdProvider currentIdProvider);

  @Override
  default String generateInstance() {
    return getTestResults();
  }

  @Override
  default void saveOptions() throws TransformationException {
    prepareTests();
  }

  @Override
  default JPanel createOptionsPanel() {
    return createPanel();
  }

  @Override
  default boolean isEnabled() {
    return isAvailable();
  }

  @Override
  default void setDialogListener(ActionCallback actionCallback) {
    setStatusListener(actionCallback);
  }

  @Override
  default void setPrimarySystemIdProvider(SystemIdProvider systemIdProvider) {
    setSourceIdProvider(systemIdProvider);
  }

  @Override
  default void setFallbackSystemIdProvider(SystemIdProvider systemIdProvider) {
    setCurrentIdProvider(systemIdProvider);
  }

  @Override
  default void onDialogShown() {
    setActive(true);
  }

  @Override
  default void onDialogVisibilityChanged(boolean visible) {
    if (!visible) {
      invalidate();
    }
    setActive(visible);
  }
}
