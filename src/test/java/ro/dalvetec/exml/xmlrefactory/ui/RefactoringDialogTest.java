package ro.dalvetec.exml.xmlrefactory.ui;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.swing.text.PlainDocument;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mockito.Mockito;

import ro.dalvetec.basic.io.DocumentReader;
import ro.dalvetec.exml.editor.IEditor;
import ro.dalvetec.exml.xmlrefactory.OperationLocation;
import ro.dalvetec.exml.xmlrefactory.OperationRegistry;
import ro.dalvetec.exml.xmlrefactory.command.IXMLRefactoryOperation;
import ro.dalvetec.exml.xmlrefactory.command.ParameterValueStore;
import ro.dalvetec.exml.xmlrefactory.script.RefactoringSummary;

/**
 * The refactoring dialog runs the operation on the content of the editors in its scope.
 */
public class RefactoringDialogTest {
  /** Holds the operation and the documents. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * The editor's content (not yet saved) is refactored and written; a document the operation
   * does not change is left alone.
   */
  @Test
  public void refactorsEditorContent() throws Exception {
    File dir = folder.getRoot();
    Files.writeString(new File(dir, "wrap.xml").toPath(),
        "<refactoringOperationDescriptor xmlns=\"http://www.valtevik.com/ns/xmlRefactoring\" "
        + "id=\"drop\" name=\"Drop b\"><description>Drops b.</description>"
        + "<script type=\"XSLT\" href=\"drop.xsl\"/></refactoringOperationDescriptor>");
    Files.writeString(new File(dir, "drop.xsl").toPath(),
        "<xsl:stylesheet xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\" version=\"2.0\">"
        + "<xsl:template match=\"node() | @*\"><xsl:copy><xsl:apply-templates select=\"node() | @*\"/></xsl:copy></xsl:template>"
        + "<xsl:template match=\"b\"/></xsl:stylesheet>");
    File docs = folder.newFolder("docs");
    File changed = new File(docs, "a.xml");
    Files.writeString(changed.toPath(), "<r/>");
    File same = new File(docs, "c.xml");
    Files.writeString(same.toPath(), "<r><c/></r>");
    IXMLRefactoryOperation operation = new OperationRegistry(new OperationLocation(dir, null))
        .getOperations(false).get(0);

    RefactoringSummary summary = RefactoringDialog.getInstance().refactor(operation, new ParameterValueStore(),
        List.of(editor(changed, "<r><a/><b/></r>"), editor(same, "<r><c/></r>")));
    assertEquals(2, summary.getProcessedCount());
    assertEquals(List.of(changed.toURI().toURL().toString()), summary.getModifiedFiles());
    assertEquals("<r><a/></r>", new String(Files.readAllBytes(changed.toPath()), StandardCharsets.UTF_8));
  }

  /**
   * @param file The document of the editor.
   * @param content The editor's content.
   * @return The editor.
   */
  private static IEditor editor(File file, String content) throws Exception {
    PlainDocument document = new PlainDocument();
    document.insertString(0, content, null);
    IEditor editor = Mockito.mock(IEditor.class);
    Mockito.when(editor.getEditorLocation()).thenReturn(file.toURI().toURL());
    Mockito.when(editor.createReader()).thenReturn(new DocumentReader(document));
    return editor;
  }
}
