package ro.dalvetec.template;

import ro.dalvetec.options.PersistentObject;

/**
 * A new document template that the application itself provides and keeps in its options: it may
 * have a page where the user customizes the new document.
 */
public interface BuiltinEditorTemplate extends PersistentObject {

  /**
   * @return <code>true</code> when the template has a customization page.
   */
  boolean isCustomizable();

  /**
   * @return The ID of the customization page, or <code>null</code>.
   */
  String getCustomizePageID();

  /**
   * @return A longer description of the template, or <code>null</code>.
   */
  String getLongDescription();
}
