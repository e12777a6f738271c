package ro.dalvetec.ui.table.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.table.DefaultTableModel;

import org.junit.Test;

import ro.dalvetec.ui.table.group.actions.GroupByColumnAction;
import ro.dalvetec.ui.table.group.actions.ShowColumnAction;

/**
 * The group by and show column actions of a {@link GroupTable} group its rows and hide its
 * columns.
 */
public class GroupTableTest {

  /**
   * A model of add-ons.
   */
  private static class Model extends DefaultTableModel implements GroupModel {
    /**
     * Constructor.
     */
    Model() {
      super(new Object[][] {{"zip", "tools"}, {"git", "vcs"}, {"ant", "tools"}, {"svn", "vcs"}},
          new String[] {"Name", "Category"});
    }
  }

  /**
   * @return A table of the model.
   */
  private static GroupTable<GroupTableColumnModelInfo> table() {
    GroupTable<GroupTableColumnModelInfo> t = new GroupTable<>(true);
    t.setGroupModel(new Model(), new GroupTableColumnModelInfo());
    return t;
  }

  /**
   * Grouping by a column keeps the rows of a group together, a group starting a new block.
   */
  @Test
  public void groupByActionKeepsGroupsTogether() {
    GroupTable<GroupTableColumnModelInfo> t = table();
    GroupByColumnAction byCategory = t.getGroupByColumnActions().get(1);
    byCategory.actionPerformed(null);
    assertTrue(t.isGroupedBy(1));
    assertTrue(byCategory.isSelected());
    assertEquals("tools", t.getValueAt(0, 1));
    assertEquals("tools", t.getValueAt(1, 1));
    assertEquals("vcs", t.getValueAt(2, 1));
    assertTrue(t.isGroupStart(2));
    assertFalse(t.isGroupStart(1));
    byCategory.actionPerformed(null);
    assertFalse(t.isGroupedBy(1));
  }

  /**
   * The show column action hides a column, and shows it again in its place.
   */
  @Test
  public void showColumnActionHidesAndShows() {
    GroupTable<GroupTableColumnModelInfo> t = table();
    ShowColumnAction showName = t.getShowColumnActions().get(0);
    showName.actionPerformed(null);
    assertEquals(1, t.getColumnCount());
    assertEquals("Category", t.getColumnName(0));
    showName.actionPerformed(null);
    assertEquals(2, t.getColumnCount());
    assertEquals("Name", t.getColumnName(0));
  }
}
