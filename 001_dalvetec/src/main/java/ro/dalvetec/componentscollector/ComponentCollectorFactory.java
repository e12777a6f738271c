package ro.dalvetec.componentscollector;

import ro.dalvetec.exml.editor.validate.ValidationState;

/**
 * Interface for creating a collector.
 */
public interface ComponentCollectorFactory<TResourceComponents extends ResourceComponents,
                                           TComponent extends AbstractComponent,
                                           TDirective extends ComponentLocatable> {

  /**
   * Creates a collector for the given component.
   *
   * @param component The component for which to create the collector.
   * @param validationContext The validation context.
   *
   * @return the newly created collector
   */
  public ComponentSAXHandler<TResourceComponents, TComponent> createCollector(TDirective component,
      ValidationState validationContext);
}
