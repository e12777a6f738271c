package ro.dalvetec.exml.xmlrefactory;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.exml.xmlrefactory.command.IXMLRefactoryOperation;

/**
 * Loading the XML refactoring operations from the descriptors of a folder.
 */
public class OperationRegistryTest {
  /** Holds the descriptors. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * @param file The descriptor file name.
   * @param name The operation name.
   */
  private void writeDescriptor(String file, String name) throws Exception {
    Files.writeString(new File(folder.getRoot(), file).toPath(),
        "<refactoringOperationDescriptor xmlns=\"http://www.valtevik.com/ns/xmlRefactoring\" "
        + "id=\"rename\" name=\"" + name + "\"><description>Renames.</description>"
        + "<script type=\"XSLT\" href=\"rename.xsl\"/></refactoringOperationDescriptor>");
  }

  /**
   * Each valid XML descriptor of the folder gives an operation; other files are left alone.
   */
  @Test
  public void loadsDescriptors() throws Exception {
    writeDescriptor("a.xml", "Rename element");
    Files.writeString(new File(folder.getRoot(), "notes.txt").toPath(), "not a descriptor");
    // A descriptor without its script is rejected by the descriptor schema the program ships.
    Files.writeString(new File(folder.getRoot(), "b.xml").toPath(),
        "<refactoringOperationDescriptor xmlns=\"http://www.valtevik.com/ns/xmlRefactoring\" "
        + "id=\"other\" name=\"No script\"/>");
    // The problems of the descriptors go to the results.
    ro.dalvetec.exml.SAIDEAccess access = new ro.dalvetec.exml.SAIDEAccess();
    ro.dalvetec.exml.editor.EditorListener results = new ro.dalvetec.exml.editor.EditorListener();
    access.setResultsManager(results);
    ro.dalvetec.exml.SAIDEAccessHolder.setInstance(access);
    try {
      List<IXMLRefactoryOperation> ops =
          new OperationRegistry(new OperationLocation(folder.getRoot(), null)).getOperations(false);
      assertEquals(1, ops.size());
      assertEquals("Rename element", ops.get(0).getName());
      org.junit.Assert.assertFalse(results.isEmpty());
    } finally {
      ro.dalvetec.exml.SAIDEAccessHolder.setInstance(null);
    }
  }
}
