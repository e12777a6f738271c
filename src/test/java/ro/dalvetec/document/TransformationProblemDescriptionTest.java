package ro.dalvetec.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.transform.stream.StreamSource;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.SAIDEAccess;
import ro.dalvetec.exml.editor.MessageCategory;
import ro.dalvetec.exml.editor.xmleditor.EditorContext;
import ro.dalvetec.exml.editor.xmleditor.XmlEditorTransformSupport;
import ro.dalvetec.exml.editor.xmleditor.transform.Scenario;

/**
 * The problems of a failed transformation scenario reach the results described by the scenario
 * and its files, as the results report shows them.
 */
public class TransformationProblemDescriptionTest {

  /** The documents. */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Drops the application context.
   */
  @After
  public void tearDown() {
    ApplicationContext.setInstance(null);
  }

  /**
   * A style sheet that stops the transformation fails the scenario; its problem names the scenario,
   * the transformed XML and the XSL.
   */
  @Test
  public void failedScenarioProblemsNameTheScenario() throws Exception {
    File xml = tmp.newFile("in.xml");
    Files.write(xml.toPath(), "<in/>".getBytes(StandardCharsets.UTF_8));
    File xsl = tmp.newFile("stop.xsl");
    Files.write(xsl.toPath(), ("<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
        + "<xsl:template match='/'><xsl:message terminate='yes'>stop</xsl:message></xsl:template>"
        + "</xsl:stylesheet>").getBytes(StandardCharsets.UTF_8));
    List<DocumentPositionedInfo> reported = new ArrayList<>();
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
    Scenario scenario = new Scenario("stopping");
    scenario.setType(Scenario.XML_CONTEXT_XSL_TRANSFORMER);
    scenario.setInputXMLURL("${currentFileURL}");
    scenario.setInputXSLURL(xsl.toURI().toString());
    scenario.setSaveAsResource(new File(tmp.getRoot(), "out.xml").toURI().toString());
    XmlEditorTransformSupport support = new XmlEditorTransformSupport(context, null, null);
    support.setCommandLineMode(true);
    support.setScenarios(Arrays.asList(scenario));
    support.startTransformation(null).join(60000);

    assertFalse(reported.isEmpty());
    OperationDescription description = reported.get(0).getOperationDescription();
    assertEquals("stopping", description.getScenarioName());
    assertTrue(description.getMainFileURL(), description.getMainFileURL().endsWith("/in.xml"));
    String text = ((TransformationOperationDescription) description).asText();
    assertTrue(text, text.contains("stopping") && text.contains(xsl.getPath()));
  }
}
