package ro.dalvetec.exml.editor.finders;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Choosing the scope of a search of references: the project or working sets.
 */
public class SearchReferencesScopePanelTest {

  /**
   * A saved working set scope shows its working sets selected and is given back; the project
   * scope allows no working set selection.
   */
  @Test
  public void testScope() {
    SearchReferencesScopePanel panel = new SearchReferencesScopePanel() {
      @Override
      protected void onScopeChanged() {
        // Nothing to do.
      }

      @Override
      protected void onWorkingSetsEnabledChanged(boolean enabled) {
        // Nothing to do.
      }
    };
    List<WorkingSetPO> workingSets = Arrays.asList(
        new XPathWorkingSetPO("docs", new WorkingSetEntryPO("file:/a/docs/", WorkingSetEntryPO.FOLDER_ENTRY_TYPE)),
        new XPathWorkingSetPO("xsl"));
    SASearchReferencesScopePO saved = new SASearchReferencesScopePO(
        FinderSettings.ScopeType.SCOPE_WORKING_SET.getValue(), new String[] {"xsl"});
    panel.loadScope(saved, workingSets, null);

    assertTrue(panel.isScopeSelected());
    SASearchReferencesScopePO scope = panel.getScope();
    assertEquals(FinderSettings.ScopeType.SCOPE_WORKING_SET, scope.getScope());
    assertArrayEquals(new String[] {"xsl"}, scope.getSelectedWorkingSetNames());
    assertEquals(2, panel.getWorkingSets().size());

    SASearchReferencesScopePO project = new SASearchReferencesScopePO(
        FinderSettings.ScopeType.SCOPE_PROJECT.getValue(), new String[] {"docs"});
    panel.loadScope(project, workingSets, null);
    assertFalse(panel.hasWorkingSetSelection());
    assertEquals(FinderSettings.ScopeType.SCOPE_PROJECT, panel.getScope().getScope());
  }
}
