package ro.dalvetec.exml.editor.xmleditor.quickfix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.basic.io.NonCloseableStringReader;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.editor.xmleditor.operations.SetAttributeOperation;
import ro.dalvetec.exml.validate.ErrorScannerFactory;
import ro.dalvetec.exml.validate.ValidationProblemDPI;

/**
 * The problems a RELAX NG schema finds in a document get quick fixes, as the XML editor
 * validates it.
 */
public class RngQuickFixTest {

  /** The documents. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * An item missing its required sku gets a fix that sets sku.
   */
  @Test
  public void missingAttributeGetsAFixThatSetsIt() throws Exception {
    Files.writeString(new File(folder.getRoot(), "po.rng").toPath(),
        "<element name='po' xmlns='http://relaxng.org/ns/structure/1.0'><oneOrMore><element name='item'>"
        + "<attribute name='sku'/><empty/></element></oneOrMore></element>");
    File file = new File(folder.getRoot(), "po.xml");
    String text = "<?xml-model href='po.rng' schematypens='http://relaxng.org/ns/structure/1.0'?>\n"
        + "<po>\n<item sku='a'/>\n<item/>\n</po>";
    Files.writeString(file.toPath(), text);
    List<DocumentPositionedInfo> problems = ErrorScannerFactory
        .createErrorScanner("text/xml", new NonCloseableStringReader(text), file.toURI().toURL())
        .validate(file.toURI().toString(), new NonCloseableStringReader(text), 0, -1).getMessages();

    assertEquals(String.valueOf(problems), 1, problems.size());
    assertEquals(4, problems.get(0).getLine());
    assertTrue(problems.get(0) instanceof ValidationProblemDPI);
    SetAttributeOperation set = (SetAttributeOperation)
        ((ValidationProblemDPI) problems.get(0)).getQuickFixes().get(0).getOperations().get(0).operation;
    assertEquals("sku", set.getLocalName());
  }
}
