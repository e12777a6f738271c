package ro.dalvetec.exml.xmlrefactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.util.editorvars.EditorVariables;

/**
 * The XML refactoring operations of the frameworks: those described in the frameworks'
 * <code>refactoring</code> folders.
 */
public class XmlRefactoryManagerTest {
  /** Holds the frameworks. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Forgets the frameworks of the test.
   */
  @After
  public void tearDown() {
    EditorVariables.resetFrameworksDir();
  }

  /**
   * An operation of a framework's refactoring folder is found by its ID.
   */
  @Test
  public void findsFrameworkOperationById() throws Exception {
    File refactoring = folder.newFolder("fw", "refactoring");
    Files.writeString(new File(refactoring, "rename.xml").toPath(),
        "<refactoringOperationDescriptor xmlns=\"http://www.valtevik.com/ns/xmlRefactoring\" "
        + "id=\"rename\" name=\"Rename element\"><description>Renames.</description>"
        + "<script type=\"XSLT\" href=\"rename.xsl\"/></refactoringOperationDescriptor>");
    EditorVariables.setUserUploadedFrameworks(folder.getRoot());

    XmlRefactoryManager manager = XmlRefactoryManager.getInstance(new XmlRefactoryContext());
    assertEquals("Rename element", manager.getOperation("rename").getName());
    assertNull(manager.getOperation("delete"));
  }
}
