package ro.dalvetec.exml.project;

import ro.dalvetec.exml.editor.AuthorComponentsSource;

/**
 * The project model.
 */
public interface ProjectModel {
  /**
   * Get components source.
   * @return The components source.
   */
  AuthorComponentsSource getComponentsSource();
}
