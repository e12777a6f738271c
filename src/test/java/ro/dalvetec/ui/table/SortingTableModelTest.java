package ro.dalvetec.ui.table;

import static org.junit.Assert.assertEquals;

import javax.swing.table.DefaultTableModel;

import org.junit.Test;

/**
 * A {@link SortingTableModel} shows the rows of the model it wraps sorted, keeps them sorted when
 * the model changes, and lets its listeners cancel a sort.
 */
public class SortingTableModelTest {

  /**
   * @return A model of names.
   */
  private static DefaultTableModel names() {
    return new DefaultTableModel(new Object[][] {{"carol"}, {"alice"}, {"bob"}},
        new String[] {"Name"});
  }

  /**
   * The rows are sorted, and a row added to the wrapped model takes its sorted place.
   */
  @Test
  public void sortsAndFollowsTheWrappedModel() {
    DefaultTableModel names = names();
    SortingTableModel sorted = new SortingTableModel(names);
    sorted.sortByColumn(0, TableSorterInterface.ASCENDING);
    assertEquals("alice", sorted.getValueAt(0, 0));
    assertEquals("carol", sorted.getValueAt(2, 0));
    assertEquals(1, sorted.getOriginalRow(0));
    names.addRow(new Object[] {"aaron"});
    assertEquals(4, sorted.getRowCount());
    assertEquals("aaron", sorted.getValueAt(0, 0));
  }

  /**
   * A listener that vetoes the sort leaves the rows as they were, and is told the sort was
   * cancelled.
   */
  @Test
  public void vetoedSortIsCancelled() {
    SortingTableModel sorted = new SortingTableModel(names());
    final int[] cancelled = {-1};
    sorted.addSortListener(new SortListener() {
      @Override
      public void beforeSort(int column) throws SortVetoException {
        throw new SortVetoException("no");
      }

      @Override
      public void afterSort(int column) {
        cancelled[0] = -2;
      }

      @Override
      public void sortCancelled(int column) {
        cancelled[0] = column;
      }
    });
    sorted.sortByColumn(0, TableSorterInterface.ASCENDING);
    assertEquals(0, cancelled[0]);
    assertEquals("carol", sorted.getValueAt(0, 0));
  }
}
