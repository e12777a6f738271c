package ro.dalvetec.exml.workspace.impl.componentscollector;

import ro.dalvetec.exml.workspace.api.componentscollector.IComponentsProvider;

import ro.dalvetec.exml.editor.AuthorComponentsSource;

/**
 * The components provider impl.
 */
public class ComponentsProviderImpl implements IComponentsProvider {
  /** The components source. */
  private AuthorComponentsSource componentsSource;

  /**
   * Constructor.
   * @param componentsSource The components source.
   */
  public ComponentsProviderImpl(AuthorComponentsSource componentsSource) {
    this.componentsSource = componentsSource;
  }
}
