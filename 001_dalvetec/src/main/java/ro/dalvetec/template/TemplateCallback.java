package ro.dalvetec.template;

/**
 * Use to inform about found templates.
 * @param <T> The type of the callback.
 */
public interface TemplateCallback<T> {

  /**
   * Informs that a new template has been found.
   * @param template The new template.
   */
  void accept(T template);

}
