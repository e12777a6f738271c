package ro.dalvetec.ecss.dita.mapeditor.actions.checkcompleteness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Stack;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JTable;

import org.junit.Test;
import org.xml.sax.helpers.AttributesImpl;

import ro.dalvetec.ecss.conditions.ProfileConditionInfoPO;
import ro.dalvetec.ecss.conditions.ProfileConditionsSetInfoPO;
import ro.dalvetec.ecss.conditions.ProfileConditionsSetManager;
import ro.dalvetec.ecss.dita.map.checker.CheckerOptions;
import ro.dalvetec.ecss.dita.map.checker.condition.DitavalFilter;
import ro.dalvetec.options.SerializableLinkedHashMap;
import ro.dalvetec.options.SerializableList;

/**
 * The completeness check runs the map checker once for each filter chosen in its dialog.
 */
public class CheckCompletnessOptionsPanelTest {

  /** The checked map. */
  private static final String MAP = "file:/m.ditamap";

  /**
   * @param options What the panel shows.
   * @param sets The condition sets; the first is the current one.
   * @return The checker options the panel makes for the map.
   */
  private static CheckerOptions createOptions(CheckCompletnessOptionsPO options,
      ProfileConditionsSetInfoPO... sets) throws Exception {
    CheckCompletnessOptionsPanel panel = new CheckCompletnessOptionsPanel(true);
    panel.loadOptions(options);
    ProfileConditionsSetManager manager = new ProfileConditionsSetManager() {
      @Override
      public List<ProfileConditionInfoPO> getConditions() {
        return null;
      }
      @Override
      public boolean isModified() {
        return false;
      }
      @Override
      public List<ProfileConditionsSetInfoPO> getConditionsSets() {
        return Arrays.asList(sets);
      }
      @Override
      public ProfileConditionsSetInfoPO getCurrentSet() {
        return sets[0];
      }
      @Override
      public String getCurrentName() {
        return sets[0].getConditionSetName();
      }
      @Override
      public void setCurrentSet(ProfileConditionsSetInfoPO currentSet) {
        // Not needed.
      }
      @Override
      public void reset() {
        // Not needed.
      }
    };
    return panel.createOptions(new URL(MAP), null, manager);
  }

  /**
   * @param filter A checker.
   * @param platform The platform of a topic reference.
   * @return <code>true</code> if the checker keeps the reference.
   */
  private static boolean keeps(DitavalFilter filter, String platform) throws Exception {
    AttributesImpl atts = new AttributesImpl();
    atts.addAttribute("", "class", "class", "CDATA", "- map/topicref ");
    atts.addAttribute("", "platform", "platform", "CDATA", platform);
    boolean kept = filter.accept(null, "topicref", atts, null, new URL(MAP), new Stack<>(), false)
        && !filter.isExcluded();
    filter.popState();
    return kept;
  }

  /**
   * The listed DITAVAL files give one filter each; without them, with "all condition sets", a set
   * that names a DITAVAL file gives that file and another gives a DITAVAL of its own conditions.
   */
  @Test
  public void eachChosenFilterGivesAChecker() throws Exception {
    SerializableLinkedHashMap<String, String[]> linuxOnly = new SerializableLinkedHashMap<>();
    linuxOnly.put("platform", new String[] {"linux"});
    ProfileConditionsSetInfoPO linux = new ProfileConditionsSetInfoPO(linuxOnly, "*", "Linux");
    ProfileConditionsSetInfoPO print =
        new ProfileConditionsSetInfoPO(null, "*", "Print", "/filters/print.ditaval", true);

    CheckCompletnessOptionsPO files = new CheckCompletnessOptionsPO();
    SerializableList<String> paths = new SerializableList<>();
    paths.add("/filters/web.ditaval");
    paths.add("/filters/pdf.ditaval");
    files.setDitavalFilePaths(paths);
    CheckerOptions fromFiles = createOptions(files, linux, print);
    assertEquals("web.ditaval", fromFiles.getFilterName(0));
    assertEquals("pdf.ditaval", fromFiles.getFilterName(1));
    assertEquals(null, fromFiles.getFilterName(2));

    CheckCompletnessOptionsPO allSets = new CheckCompletnessOptionsPO();
    allSets.setFromCurrentConditionSetSelected(false);
    allSets.setFromAllConditionSetsSelected(true);
    CheckerOptions fromSets = createOptions(allSets, linux, print);
    assertEquals("Linux.ditaval", fromSets.getFilterName(0));
    assertEquals("print.ditaval", fromSets.getFilterName(1));
    DitavalFilter linuxFilter = (DitavalFilter) fromSets.getCheckers().get(0);
    assertTrue(keeps(linuxFilter, "linux"));
    assertFalse(keeps(linuxFilter, "windows"));
  }
  /**
   * The DITAVAL files of the dialog are a list: a file removed from it is no longer in the options
   * the dialog keeps.
   */
  @Test
  public void aDitavalFileRemovedFromTheListIsNotKept() {
    CheckCompletnessOptionsPO files = new CheckCompletnessOptionsPO();
    SerializableList<String> paths = new SerializableList<>();
    paths.add("/filters/web.ditaval");
    paths.add("/filters/pdf.ditaval");
    files.setDitavalFilePaths(paths);
    CheckCompletnessOptionsPanel panel = new CheckCompletnessOptionsPanel(true);
    panel.loadOptions(files);

    DitavalListPanel list = find(panel, DitavalListPanel.class);
    JTable table = find(list, JTable.class);
    assertEquals(2, table.getRowCount());
    table.setRowSelectionInterval(0, 0);
    find(list, JButton.class, "Remove").doClick();

    assertEquals(Arrays.asList("/filters/pdf.ditaval"), panel.getPersistentOptions(false).getDitavalFilePaths());
  }

  /**
   * @param parent A component.
   * @param type The type of a component inside.
   * @param text The text of the button looked for, none for any component.
   * @return The first component of that type inside, <code>null</code> when none.
   */
  private static <T extends Component> T find(Component parent, Class<T> type, String... text) {
    if (type.isInstance(parent)
        && (text.length == 0 || text[0].equals(((AbstractButton) parent).getText()))) {
      return type.cast(parent);
    }
    if (parent instanceof Container) {
      for (Component child : ((Container) parent).getComponents()) {
        T found = find(child, type, text);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }
}
