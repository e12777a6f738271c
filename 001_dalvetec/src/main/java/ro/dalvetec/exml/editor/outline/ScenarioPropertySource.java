package ro.dalvetec.exml.editor.outline;

import java.util.List;

import ro.dalvetec.componentscollector.ComponentsGroupConstants;
import ro.dalvetec.ui.treetable.grouping.GroupingItem;

/**
 * The view a components grouping menu groups: it shows the components under the root grouping
 * items chosen, and gives the label of its namespace for the namespace group.
 */
public interface ScenarioPropertySource extends LabelProvider {
  /**
   * @param group The grouping chosen.
   */
  void setComponentsGroup(ComponentsGroupConstants group);

  /**
   * Shows the components under other root grouping items.
   *
   * @param rootItems The root grouping items, in order.
   */
  void setRootItems(List<? extends GroupingItem> rootItems);
}
