package ro.dalvetec.exml.editor.finders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import ro.dalvetec.options.InvalidPersistentObjException;

/**
 * A working set keeps each entry once, sorted by type, and is saved only when valid.
 */
public class XPathWorkingSetPOTest {

  /**
   * Added entries already in the set, or repeated, are not added again; the set stays sorted.
   */
  @Test
  public void testAddEntries() {
    WorkingSetEntryPO file = new WorkingSetEntryPO("a.xml", WorkingSetEntryPO.FILE_ENTRY_TYPE);
    XPathWorkingSetPO set = new XPathWorkingSetPO("ws", file);
    WorkingSetEntryPO folder = new WorkingSetEntryPO("dir", WorkingSetEntryPO.FOLDER_ENTRY_TYPE);
    WorkingSetEntryPO[] added = set.addEntries(
        new WorkingSetEntryPO("a.xml", WorkingSetEntryPO.FILE_ENTRY_TYPE), folder,
        new WorkingSetEntryPO("dir", WorkingSetEntryPO.FOLDER_ENTRY_TYPE));
    assertEquals(1, added.length);
    assertEquals(2, set.getEntries().size());
    assertEquals(folder, set.getEntries().get(0));
    assertEquals(WorkingSetType.TYPE_XPATH, set.getType());
  }

  /**
   * A set needs a name; an entry needs a value and a type.
   */
  @Test
  public void testValidity() throws Exception {
    new XPathWorkingSetPO("ws").checkValid();
    try {
      new XPathWorkingSetPO(null).checkValid();
      fail("A set without name is not valid");
    } catch (InvalidPersistentObjException e) {
      // Expected.
    }
    try {
      new WorkingSetEntryPO("", WorkingSetEntryPO.FILE_ENTRY_TYPE).checkValid();
      fail("An entry without value is not valid");
    } catch (InvalidPersistentObjException e) {
      // Expected.
    }
  }
}
