package ro.dalvetec.exml.editor.finders.dependencies;

import ro.dalvetec.exml.editor.component.Component2;
import ro.dalvetec.exml.modules.graph.ModuleType;

/**
 * The view that shows the components a component depends on.
 */
public interface ComponentDependenciesPanel {
  /**
   * @param component The component.
   * @param modules The kinds of modules whose components are searched.
   */
  void showDependencies(Component2 component, ModuleType[] modules);
}
