package ro.dalvetec.exml.editor.newfile;

import java.util.List;

/**
 * Chooses one template among those offered (by asking the user, or by a rule).
 *
 * @param <T> The kind of templates.
 */
public interface TemplateSelector<T> {
  /**
   * @param templates The templates offered.
   * @return The template chosen, or <code>null</code>.
   */
  T select(List<T> templates);
}
