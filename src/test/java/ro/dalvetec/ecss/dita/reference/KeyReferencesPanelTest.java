package ro.dalvetec.ecss.dita.reference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeFalse;
import static org.mockito.Mockito.mock;

import java.awt.GraphicsEnvironment;
import java.util.List;

import javax.swing.SortOrder;

import org.junit.After;
import org.junit.Test;

import ro.dalvetec.ecss.dita.reference.keyref.KeyInfo;
import ro.dalvetec.ecss.dita.reference.keyref.KeyReferencesColumnModelInfo;
import ro.dalvetec.ecss.dita.reference.keyref.KeyReferencesTable;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.project.ProjectEditingSession;
import ro.dalvetec.ui.table.group.GroupTableColumnInfo;

/**
 * The reusable components' key list shows the keys and restores its saved columns: widths,
 * the hidden column and the sorting.
 */
public class KeyReferencesPanelTest {
  /** The option of the saved columns. */
  private static final String OPTION = "dita.reusable.component.keys.table.infos";

  /**
   * Forgets the saved columns.
   */
  @After
  public void tearDown() {
    Options.getInstance().setObjectProperty(OPTION, null);
  }

  /**
   * The saved columns are restored; the selected row (after sorting) gives its key.
   */
  @Test
  public void restoresSavedColumnsAndGivesSelectedKey() {
    // The table's drag support needs a display.
    assumeFalse("no display", GraphicsEnvironment.isHeadless());
    KeyInfo product = new KeyInfo("product", "p.dita", null, null, null, null, null);
    KeyInfo author = new KeyInfo("author", "a.dita", null, null, null, null, null);
    KeyReferencesModel model = () -> List.of(product, author);
    KeyReferencesColumnModelInfo info = new KeyReferencesColumnModelInfo(new GroupTableColumnInfo[] {
        new GroupTableColumnInfo("Key", 120, false, false),
        new GroupTableColumnInfo("Href", 200, false, true),
        new GroupTableColumnInfo("Navtitle", 80, false, true)});
    // The navigation title groups the keys; group columns are not shown.
    info.setGroupingColumns(List.of(2));
    info.setSortedColumnIndex(0);
    info.setSortedOrder(KeyReferencesColumnModelInfo.ASCENDING_SORTING);
    Options.getInstance().setObjectProperty(OPTION, info);

    KeyReferencesPanel panel = new KeyReferencesPanel(mock(ProjectEditingSession.class), model);
    panel.restoreColumnInfos(true);

    KeyReferencesTable table = panel.getViewerComponent();
    assertEquals(200, table.getColumnModel().getColumn(1).getPreferredWidth());
    assertEquals(0, table.getColumnModel().getColumn(2).getMaxWidth());
    assertEquals(SortOrder.ASCENDING, table.getRowSorter().getSortKeys().get(0).getSortOrder());
    table.setRowSelectionInterval(0, 0);
    assertEquals("author", panel.getKeyInfo().getKeyName());
  }
}
