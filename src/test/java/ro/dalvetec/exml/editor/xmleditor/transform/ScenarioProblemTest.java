package ro.dalvetec.exml.editor.xmleditor.transform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.transform.stream.StreamSource;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.SAIDEAccess;
import ro.dalvetec.exml.editor.MessageCategory;
import ro.dalvetec.exml.editor.xmleditor.EditorContext;
import ro.dalvetec.exml.editor.xmleditor.XmlEditorTransformSupport;

/**
 * An XSL scenario that cannot run says why in the results: it sets no style sheet, or its style
 * sheet does not compile.
 */
public class ScenarioProblemTest {

  /** The documents. */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /** The problems the results received. */
  private final List<DocumentPositionedInfo> reported = new ArrayList<>();

  /**
   * Drops the application context.
   */
  @After
  public void tearDown() {
    ApplicationContext.setInstance(null);
  }

  /**
   * A scenario with no style sheet reports that it sets none (it does not take the XML input for
   * its style sheet).
   *
   * @throws Exception If it fails.
   */
  @Test
  public void scenarioWithoutStylesheetSaysSo() throws Exception {
    run("");
    assertEquals(1, reported.size());
    assertTrue(reported.get(0).getMessage(), reported.get(0).getMessage().contains("sets no XSL stylesheet"));
  }

  /**
   * A style sheet that does not compile reports the engine's error, at its line.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void stylesheetErrorIsReported() throws Exception {
    File xsl = tmp.newFile("bad.xsl");
    Files.writeString(xsl.toPath(), "<xsl:stylesheet version='2.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>\n"
        + "<xsl:template match='/'><xsl:value-of select='count(//item'/></xsl:template></xsl:stylesheet>");
    run(xsl.toURI().toString());
    assertTrue(reported.toString(), reported.size() > 0);
    assertTrue(reported.get(0).getMessage(), reported.get(0).getMessage().contains("expected \")\""));
    assertEquals(2, reported.get(0).getLine());
  }

  /**
   * Runs an XSL scenario on an XML document, as the editor of the document runs it.
   *
   * @param stylesheet The style sheet of the scenario.
   * @throws Exception If it fails.
   */
  private void run(String stylesheet) throws Exception {
    File xml = tmp.newFile("in.xml");
    Files.writeString(xml.toPath(), "<order/>");
    ApplicationContext.setInstance(new SAIDEAccess() {
      @Override
      public void updateMessagesResults(String title, List<? extends DocumentPositionedInfo> messages,
          MessageCategory category) {
        reported.addAll(messages);
      }
    });
    URL location = xml.toURI().toURL();
    EditorContext context = new EditorContext() {
      @Override
      public URL getEditorLocation() {
        return location;
      }

      @Override
      public StreamSource createXMLSource(URL contentURL) {
        return new StreamSource(contentURL.toExternalForm());
      }

      @Override
      public StreamSource createInstructionSource(URL contentURL) {
        return createXMLSource(contentURL);
      }
    };
    Scenario scenario = ScenarioUtil.createScenario("S1", Scenario.XML_CONTEXT_XSL_TRANSFORMER, null);
    scenario.setInputXSLURL(stylesheet);
    XmlEditorTransformSupport support = new XmlEditorTransformSupport(context, null, null);
    support.setScenarios(Arrays.asList(scenario));
    support.startTransformation(null).join(60000);
  }
}
