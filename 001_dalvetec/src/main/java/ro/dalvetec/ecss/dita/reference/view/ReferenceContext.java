package ro.dalvetec.ecss.dita.reference.view;

import ro.dalvetec.ecss.conditions.ProfilingConditionsStyler;
import ro.dalvetec.ecss.dita.reference.view.model.ReferenceAttributesModel;
import ro.dalvetec.ecss.dita.reference.view.panels.TabStateListener;

/**
 * What the panels of a reference (its tabs) share: the edited attribute values, the nodes, the
 * editor, and the tabs.
 */
public interface ReferenceContext {
  /**
   * @param listener Hears when a tab of the reference's tabs is enabled or disabled.
   */
  void addTabStateListener(TabStateListener listener);

  /**
   * @return The attribute values edited in the reference's panels.
   */
  ReferenceAttributesModel getAttributesModel();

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
