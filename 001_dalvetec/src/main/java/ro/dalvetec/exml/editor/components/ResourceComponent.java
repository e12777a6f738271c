package ro.dalvetec.exml.editor.components;

import ro.dalvetec.exml.editor.component.Component2;

/**
 * A component of a resource (template, function, type, ...) that can be renamed, searched or
 * whose dependencies can be shown.
 */
public interface ResourceComponent extends Component2 {
  /**
   * @return The name of the component.
   */
  default String getName() {
    return getName5();
  }
}
