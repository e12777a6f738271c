package ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates.list;

/**
 * The publishing template being edited with its parameters: the parameters it sets show in the
 * parameter tables of the scenario.
 */
public interface TemplateContext {

  /**
   * Returns the registry of the parameters of the template.
   *
   * @return The registry.
   */
  TemplateParameterRegistry getParameterRegistry();

  /**
   * Returns the context of the template being edited.
   *
   * @return <code>null</code>: the scenario dialogs of this version edit no publishing template.
   */
  public static TemplateContext getCurrent() {
    return null;
  }
}
