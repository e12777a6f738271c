package ro.dalvetec.exml.validate;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.net.URL;
import java.util.List;

import javax.swing.text.PlainDocument;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.basic.io.DocumentReader;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.validate.scanners.CompositeErrorScanner;

/**
 * Validating an editor's document: the scanner is chosen from the content type and the schema
 * that the document names.
 */
public class ErrorScannerFactoryTest {
  /** Holds the schema and the document. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * An XML document with no schema gets the notice that none is associated, then its
   * well-formedness faults at their lines.
   */
  @Test
  public void xmlIsCheckedForWellFormedness() throws Exception {
    String text = "<doc>\n<a>\n</doc>";
    URL url = new File(folder.getRoot(), "d.xml").toURI().toURL();
    PlainDocument document = new PlainDocument();
    document.insertString(0, text, null);

    CompositeErrorScanner scanner =
        ErrorScannerFactory.createErrorScanner("text/xml", new DocumentReader(document), url);
    List<DocumentPositionedInfo> problems =
        scanner.validate(url.toString(), new DocumentReader(document), 0, text.length()).getMessages();
    assertEquals(String.valueOf(problems), 2, problems.size());
    assertEquals(-1, problems.get(0).getLine());
    assertEquals(DocumentPositionedInfo.SEVERITY_FATAL, problems.get(1).getSeverity());
    assertEquals(3, problems.get(1).getLine());
  }

  /**
   * A JSON document that names its schema with "$schema" is validated against that schema; the
   * violation is anchored at the value that breaks it.
   */
  @Test
  public void jsonIsValidatedAgainstTheSchemaItNames() throws Exception {
    java.nio.file.Files.writeString(new File(folder.getRoot(), "s.json").toPath(),
        "{\"type\": \"object\", \"properties\": {\"n\": {\"type\": \"integer\"}}}");
    String text = "{\"$schema\": \"s.json\", \"n\": \"x\"}";
    URL url = new File(folder.getRoot(), "d.json").toURI().toURL();
    PlainDocument document = new PlainDocument();
    document.insertString(0, text, null);

    CompositeErrorScanner scanner =
        ErrorScannerFactory.createErrorScanner("text/json", new DocumentReader(document), url);
    List<DocumentPositionedInfo> problems =
        scanner.validate(url.toString(), new DocumentReader(document), 0, text.length()).getMessages();
    assertEquals(String.valueOf(problems), 1, problems.size());
    assertEquals(DocumentPositionedInfo.SEVERITY_ERROR, problems.get(0).getSeverity());
  }

  /**
   * An Ant build file is checked by the Ant validator: a target that depends on one the project
   * does not have is an error.
   */
  @Test
  public void antBuildFileTargetsAreChecked() throws Exception {
    String text = "<project name='p' default='all'>\n<target name='all' depends='compile, missing'/>\n"
        + "<target name='compile'/>\n</project>";
    URL url = new File(folder.getRoot(), "build.xml").toURI().toURL();
    PlainDocument document = new PlainDocument();
    document.insertString(0, text, null);

    CompositeErrorScanner scanner =
        ErrorScannerFactory.createErrorScanner("text/ant", new DocumentReader(document), url);
    List<DocumentPositionedInfo> problems =
        scanner.validate(url.toString(), new DocumentReader(document), 0, text.length()).getMessages();
    assertEquals(String.valueOf(problems), 1, problems.size());
    assertEquals(String.valueOf(problems), true, problems.get(0).getMessage().contains("missing"));
  }
}
