package ro.dalvetec.exml.editor.finders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The entries of a working set expand to the files a search covers.
 */
public class WorkingSetExpanderTest {
  /**
   * A folder entry of a working set.
   */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Folder entries expand to the files under them, except version control folders; file entries
   * stay as they are.
   */
  @Test
  public void testExpandFolders() throws Exception {
    File sub = folder.newFolder("sub");
    new File(sub, "b.xml").createNewFile();
    new File(folder.getRoot(), "a.xml").createNewFile();
    File svn = folder.newFolder(".svn");
    new File(svn, "entries").createNewFile();

    List<WorkingSetEntryPO> entries = Arrays.asList(
        new WorkingSetEntryPO("file:/c/one.xml", WorkingSetEntryPO.FILE_ENTRY_TYPE),
        new WorkingSetEntryPO(folder.getRoot().getAbsolutePath(), WorkingSetEntryPO.FOLDER_ENTRY_TYPE));
    List<String> expanded = WorkingSetExpander.expandEntries(entries, null, true);
    assertEquals("file:/c/one.xml", expanded.get(0));
    assertEquals(3, expanded.size());
    assertTrue(expanded.stream().anyMatch(s -> s.endsWith("/sub/b.xml")));
    assertTrue(expanded.stream().noneMatch(s -> s.contains(".svn")));

    List<String> notExpanded = WorkingSetExpander.expandEntries(entries, null, false);
    assertEquals(2, notExpanded.size());
  }

  /**
   * Advanced entries sort first, then folders, then files.
   */
  @Test
  public void testEntryOrder() {
    List<WorkingSetEntryPO> entries = new ArrayList<>(Arrays.asList(
        new WorkingSetEntryPO("f", WorkingSetEntryPO.FILE_ENTRY_TYPE),
        new WorkingSetEntryPO("d", WorkingSetEntryPO.FOLDER_ENTRY_TYPE),
        new WorkingSetEntryPO("x", WorkingSetEntryPO.ADVANCED_ENTRY_TYPE)));
    Collections.sort(entries, new WorkingSetExpander.EntryTypeComparator());
    assertEquals("x", entries.get(0).getValue());
    assertEquals("d", entries.get(1).getValue());
    assertEquals("f", entries.get(2).getValue());
  }
}
