package ro.dalvetec.exml.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Walks a folder tree of a project the way the project views gather files.
 */
public class FileTreeIteratorTest {
  /** The tree. */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * All descendants are returned, the root is not, and rejected folders are not entered.
   */
  @Test
  public void walksDescendantsAndSkipsRejectedFolders() throws IOException {
    File root = tmp.getRoot();
    tmp.newFile("a.xml");
    File sub = tmp.newFolder("sub");
    new File(sub, "b.xml").createNewFile();
    File hidden = tmp.newFolder(".svn");
    new File(hidden, "entries").createNewFile();

    Set<String> names = new HashSet<>();
    FileTreeIterator it = new FileTreeIterator(root, f -> !f.getName().startsWith("."));
    while (it.hasNext()) {
      names.add(it.next().getName());
    }
    assertEquals(Set.of("a.xml", "sub", "b.xml"), names);
    assertNull("An exhausted iterator gives null", it.next());
  }

  /**
   * A root that is a plain file gives nothing.
   */
  @Test
  public void plainFileRootIsEmpty() throws IOException {
    assertFalse(new FileTreeIterator(tmp.newFile("x.txt"), null).hasNext());
  }
}
