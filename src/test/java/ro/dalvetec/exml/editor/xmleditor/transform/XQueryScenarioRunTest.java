package ro.dalvetec.exml.editor.xmleditor.transform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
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
import ro.dalvetec.options.SerializableList;
import ro.dalvetec.xml.transformer.TransformerConstants;

/**
 * An XQuery scenario (the query in the scenario's "XSL" location, run on its XML input with its
 * parameters by the Saxon-HE XQuery engine it names) runs through the transformation support, as
 * the command line transformer and the project status reporter run scenarios; a query that does
 * not compile fails the scenario and writes no output.
 */
public class XQueryScenarioRunTest {

  /** The query, the input and the output. */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * The query's result, with the scenario's parameter, is written to the scenario's output; a
   * broken query writes nothing.
   */
  @Test
  public void runsTheQueryOfTheScenario() throws Exception {
    File xml = tmp.newFile("items.xml");
    Files.write(xml.toPath(), "<items><item/><item/></items>".getBytes(StandardCharsets.UTF_8));
    File query = tmp.newFile("count.xq");
    Files.write(query.toPath(), ("declare variable $who external;\n"
        + "<count who='{$who}'>{count(//item)}</count>").getBytes(StandardCharsets.UTF_8));
    File out = new File(tmp.getRoot(), "out.xml");

    assertTrue(run(xml, query, out));
    String result = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
    assertTrue(result, result.contains("<count who=\"scenario\">2</count>"));

    Files.write(query.toPath(), "<count>{count(//item}</count>".getBytes(StandardCharsets.UTF_8));
    File none = new File(tmp.getRoot(), "none.xml");
    assertFalse(run(xml, query, none));
    assertFalse(none.exists());
  }

  /**
   * Runs an XQuery scenario on a file.
   *
   * @return <code>true</code> if the scenario succeeded.
   */
  private static boolean run(File xml, File query, File out) throws Exception {
    final URL location = xml.toURI().toURL();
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
    Scenario scenario = new Scenario("count");
    scenario.setType(Scenario.XML_CONTEXT_XQUERY_TRANSFORMER);
    scenario.setXslTransformer(TransformerConstants.SAXON_HE_XQUERY);
    scenario.setInputXMLURL("${currentFileURL}");
    scenario.setInputXSLURL(query.toURI().toString());
    scenario.setSaveAsResource(out.toURI().toString());
    SerializableList<TransformationParameter> params = new SerializableList<>();
    params.add(new TransformationParameter("who", "scenario"));
    scenario.setXsltParams(params);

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
    assertEquals(false, support.isRunning());
    return succeeded[0];
  }
}
