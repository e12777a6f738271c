package ro.dalvetec.exml.editor.validate;

import ro.dalvetec.exml.editor.xmleditor.transform.ExtensionsDialog;

/**
 * Validation extensions dialog.
 */
public class ValidationExtensionsDialog extends ExtensionsDialog {

  /** Singleton. */
  private static ValidationExtensionsDialog instance;
  /** The validation unit to be edited. */
  private ValidationUnit validationUnit;

  /**
   * Getter for singleton.
   * 
   * @return The singleton.
   */
  public static ValidationExtensionsDialog getInstance() {
    // Lazy creation with no synchronization, so it is meant to be called from a single thread.
    if (instance == null) {
      instance = new ValidationExtensionsDialog();
    }
    return instance;
  }

  /**
   * Constructor.
   */
  private ValidationExtensionsDialog() {
  }

  /**
   * Edit the current validation unit.
   * 
   * @param vu The current validation unit.
   * @param environmentVariablesProvider The provider used for editor variables.
   */
  public void edit(final ValidationUnit vu, final ro.dalvetec.util.editorvars.EditorVariablesProvider environmentVariablesProvider) {
    // edit must come before setVisible(true), because the extensions are loaded from this unit.
    validationUnit = vu;
    variablesProvider = environmentVariablesProvider;
  }

  /**
   * Control the display of the dialog.
   * 
   * @param visible <code>true</code> to display the dialog, <code>false</code> to
   *            dispose it.
   */
  @Override
  public void setVisible(final boolean visible) {
    if (visible) {
      // Extensions are reloaded on every show, so edits that were cancelled are discarded.
      loadExtensions(validationUnit.getExtensions());
    }
    super.setVisible(visible);
  }

  /**
   * OK
   */
  @Override
  public void doOk() {
    // Written back only on OK. Cancelling leaves the unit's extensions unchanged.
    validationUnit.setExtensions(getEditedExtensions());
    super.doOk();
  }

}
