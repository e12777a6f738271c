package ro.dalvetec.ecss.dita.map;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.junit.Test;

/**
 * The combo of the DITA Maps Manager that lists the configured maps before the recently used ones
 * and the history.
 */
public class RecentItemsComboModelTest {

  /**
   * Removing the selected recent map selects the row above it; removing a history row tells the
   * combo the row it had.
   */
  @Test
  public void removedRowsLeaveTheSelectionAndViewRight() {
    RecentItemsComboModel model = new RecentItemsComboModel(new String[] {"old.ditamap"},
        new String[] {"main.ditamap"}, new String[] {"main.ditamap"}, null, null);
    model.addItem("a.ditamap");
    model.addItem("b.ditamap");
    // main, b, a, then the history.
    assertEquals("b.ditamap", model.getElementAt(1));
    assertEquals("a.ditamap", model.getElementAt(2));
    assertEquals("old.ditamap", model.getElementAt(3));

    model.setSelectedItem("a.ditamap");
    model.removeElementAt(2);
    assertEquals("b.ditamap", model.getSelectedItem());

    List<Integer> removed = new ArrayList<>();
    model.addListDataListener(new ListDataListener() {
      @Override
      public void intervalRemoved(ListDataEvent e) {
        removed.add(e.getIndex0());
      }
      @Override
      public void intervalAdded(ListDataEvent e) {
        // Not needed.
      }
      @Override
      public void contentsChanged(ListDataEvent e) {
        // Not needed.
      }
    });
    model.removeElementAt(2);
    assertEquals(2, model.getSize());
    assertEquals("[2]", removed.toString());
  }
}
