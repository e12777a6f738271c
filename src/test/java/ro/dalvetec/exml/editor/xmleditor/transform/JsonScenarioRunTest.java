package ro.dalvetec.exml.editor.xmleditor.transform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.xml.transform.stream.StreamSource;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.exml.editor.xmleditor.EditorContext;
import ro.dalvetec.exml.editor.xmleditor.TransformationListener;
import ro.dalvetec.exml.editor.xmleditor.TransformationStatus;
import ro.dalvetec.exml.editor.xmleditor.XmlEditorTransformSupport;

/**
 * A JSON/XSL scenario made for a JSON document runs through the editor's transformation support:
 * its XSLT 3.0 stylesheet is applied to the edited JSON (the context item) and the result goes to
 * the scenario's output file.
 */
public class JsonScenarioRunTest {

  /** The documents and the output. */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * The stylesheet's sum over the items of the edited JSON is written to the output.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void appliesTheStylesheetToTheJson() throws Exception {
    File json = tmp.newFile("data.json");
    Files.writeString(json.toPath(), "{\"items\": []}");
    String edited = "{\"name\": \"inventory\", \"items\": [{\"id\": 1, \"label\": \"bolt\", \"count\": 40},"
        + " {\"id\": 2, \"label\": \"nut\", \"count\": 75}]}";
    File xsl = tmp.newFile("inv.xsl");
    Files.writeString(xsl.toPath(), "<xsl:stylesheet version='3.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
        + "<xsl:output method='text'/><xsl:template match='.'>COUNT=<xsl:value-of select='sum(?items?*?count)'/>"
        + "</xsl:template></xsl:stylesheet>");
    File out = new File(tmp.getRoot(), "out.txt");
    final URL location = json.toURI().toURL();
    EditorContext context = new EditorContext() {
      @Override
      public URL getEditorLocation() {
        return location;
      }

      @Override
      public StreamSource createXMLSource(URL contentURL) {
        // The document is read from the editor, as the editors give it.
        return location.equals(contentURL) ? new StreamSource(new StringReader(edited), location.toString())
            : new StreamSource(contentURL.toExternalForm());
      }

      @Override
      public StreamSource createInstructionSource(URL contentURL) {
        return createXMLSource(contentURL);
      }
    };
    Scenario scenario = ScenarioUtil.createScenario("inv", Scenario.JSON_CONTEXT_XSL_TRANSFORMER, null);
    scenario.setInputXSLURL("inv.xsl");
    scenario.setSaveAsResource(out.toURI().toString());

    XmlEditorTransformSupport support = new XmlEditorTransformSupport(context, null, null);
    support.setCommandLineMode(true);
    final boolean[] succeeded = new boolean[1];
    support.addListener(new TransformationListener() {
      @Override
      public void transformationSucceeded(float duration, Scenario s, TransformationStatus status) {
        succeeded[0] = true;
      }
    });
    support.setScenarios(Arrays.asList(scenario));
    support.startTransformation(null).join(60000);
    assertFalse(support.isRunning());
    assertTrue(succeeded[0]);
    assertEquals("COUNT=115", Files.readString(out.toPath(), StandardCharsets.UTF_8).trim());
  }
}
