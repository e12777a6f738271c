package ro.dalvetec.exml.xmlrefactory.parsing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.exml.xmlrefactory.OperationLocation;
import ro.dalvetec.exml.xmlrefactory.OperationRegistry;
import ro.dalvetec.exml.xmlrefactory.command.IXMLRefactoryOperation;
import ro.dalvetec.exml.xmlrefactory.command.ParameterValueStore;
import ro.dalvetec.exml.xmlrefactory.command.XRParameterType;
import ro.dalvetec.exml.xmlrefactory.parsing.errors.DefaultErrorCollector;

/**
 * Running an XML refactoring operation on a document: the XSLT script's result replaces the
 * document, whose prolog and entity references stay as written.
 */
public class OperationExecutorTest {
  /** Holds the operation and the document. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * The 'rename' operation renames the 'old' elements to the 'to' parameter.
   */
  @Test
  public void rewritesDocumentWithScriptResult() throws Exception {
    File dir = folder.getRoot();
    Files.writeString(new File(dir, "rename.xml").toPath(),
        "<refactoringOperationDescriptor xmlns=\"http://www.valtevik.com/ns/xmlRefactoring\" "
        + "id=\"rename\" name=\"Rename\"><description>Renames.</description>"
        + "<script type=\"XSLT\" href=\"rename.xsl\"/><parameters><description>P</description>"
        + "<parameter name=\"to\" label=\"To\" type=\"NC_NAME\"><description>New name</description></parameter>"
        + "</parameters></refactoringOperationDescriptor>");
    Files.writeString(new File(dir, "rename.xsl").toPath(),
        "<xsl:stylesheet xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\" version=\"2.0\">"
        + "<xsl:param name=\"to\"/>"
        + "<xsl:template match=\"node() | @*\"><xsl:copy><xsl:apply-templates select=\"node() | @*\"/></xsl:copy></xsl:template>"
        + "<xsl:template match=\"old\"><xsl:element name=\"{$to}\"><xsl:apply-templates/></xsl:element></xsl:template>"
        + "</xsl:stylesheet>");
    File doc = new File(folder.newFolder("docs"), "doc.xml");
    String prolog = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<!DOCTYPE r [<!ENTITY e \"x\">]>\n";
    String text = prolog + "<r><old>&e; &amp; t</old><keep/></r>";
    Files.writeString(doc.toPath(), text);

    IXMLRefactoryOperation operation = new OperationRegistry(new OperationLocation(dir, null))
        .getOperations(false).get(0);
    ParameterValueStore values = new ParameterValueStore();
    values.setValue(operation.getParameter("to"), "new");
    DefaultErrorCollector collector = new DefaultErrorCollector();
    String url = doc.toURI().toURL().toString();

    assertTrue(OperationExecutor.execute(url, new StringReader(text), operation, values, null, collector,
        new XQueryErrorReporter(null)));
    assertEquals(prolog + "<r><new>&e; &amp; t</new><keep/></r>",
        new String(Files.readAllBytes(doc.toPath()), StandardCharsets.UTF_8));
    assertEquals(Collections.singletonList(url), collector.getFailedFiles());
  }

  /**
   * A boolean parameter stored as its command-line text reaches an xs:boolean stylesheet
   * parameter as a boolean.
   */
  @Test
  public void booleanParameterFromText() throws Exception {
    File dir = folder.getRoot();
    Files.writeString(new File(dir, "drop.xml").toPath(),
        "<refactoringOperationDescriptor xmlns=\"http://www.valtevik.com/ns/xmlRefactoring\" "
        + "id=\"drop\" name=\"Drop\"><description>Drops.</description>"
        + "<script type=\"XSLT\" href=\"drop.xsl\"/><parameters><description>P</description>"
        + "<parameter name=\"all\" label=\"All\" type=\"BOOLEAN\"><description>All</description></parameter>"
        + "</parameters></refactoringOperationDescriptor>");
    Files.writeString(new File(dir, "drop.xsl").toPath(),
        "<xsl:stylesheet xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\" "
        + "xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" version=\"2.0\">"
        + "<xsl:param name=\"all\" as=\"xs:boolean\"/>"
        + "<xsl:template match=\"/*\"><xsl:copy><xsl:if test=\"not($all)\"><xsl:copy-of select=\"*\"/></xsl:if>"
        + "</xsl:copy></xsl:template></xsl:stylesheet>");
    File doc = new File(folder.newFolder("docs"), "doc.xml");
    String text = "<r><a/></r>";
    Files.writeString(doc.toPath(), text);

    IXMLRefactoryOperation operation = new OperationRegistry(new OperationLocation(dir, null))
        .getOperations(false).get(0);
    ParameterValueStore values = new ParameterValueStore();
    values.putValue("all", XRParameterType.BOOLEAN, "true");
    OperationExecutor.execute(doc.toURI().toURL().toString(), new StringReader(text), operation, values, null,
        new DefaultErrorCollector(), new XQueryErrorReporter(null));
    assertEquals("<r/>", new String(Files.readAllBytes(doc.toPath()), StandardCharsets.UTF_8));
  }
}
