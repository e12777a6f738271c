package ro.dalvetec.ecss.dita.reference.view;

import ro.dalvetec.ecss.conditions.ProfilingConditionsStyler;

/**
 * The reference context.
 */
public interface ReferenceContext {
  /**
   * Add tab state listener.
   */
  void addTabStateListener(Object value);

  /**
   * Gets the attributes model.
   */
  Object getAttributesModel();

  /**
   * Gets the editor access.
   */
  Object getEditorAccess();

  /**
   * Gets the editor context.
   */
  Object getEditorContext();

  /**
   * Gets the nodes.
   */
  Object getNodes();

  /**
   * Gets the owner window.
   */
  ProfilingConditionsStyler getOwnerWindow();

  /**
   * Gets the profiling context.
   */
  Object getProfilingContext();

  /**
   * Gets the tabs component.
   */
  Object getTabsComponent();
}
