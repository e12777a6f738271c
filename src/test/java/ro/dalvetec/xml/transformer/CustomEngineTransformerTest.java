package ro.dalvetec.xml.transformer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.cmdline.CmdLineInfo;
import ro.dalvetec.exml.options.Options;

/**
 * A transformation scenario run by a custom (command line) engine: the engine is found by name
 * among the engines of the options, of the scenario's type; it gets the path of the transformed
 * file in ${cf}, and its output and exit code are reported to the error listener.
 */
public class CustomEngineTransformerTest {

  /** The transformed file's folder. */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Of an XSLT and an XQuery engine, the XQuery scenario offers the second; the XSLT one reads
   * the file it is given and fails with exit code 2: the run reports the read content and the
   * exit code, and ends.
   */
  @Test
  public void runsTheEngineOnTheCurrentFile() throws Exception {
    assumeTrue(new File("/bin/sh").exists());
    Options options = Options.getInstance();
    options.setObjectArrayProperty("custom.xslt.engines", new CmdLineInfo[] {
        new CmdLineInfo("/bin/sh -c \"tr a-z A-Z < '${cf}'; exit 2\"", "Upper", ""),
        new CmdLineInfo("/bin/true", "Query", "")});
    options.setStringArrayProperty("custom.transformation.engines.types", new String[] {"XSLT", "XQuery"});
    CmdLineInfo engine;
    try {
      assertEquals("[Query]", Arrays.toString(CustomEngineTransformer.getEngineNames("XQuery")));
      engine = CustomEngineTransformer.findEngineByName("Upper", false);
    } finally {
      options.setObjectArrayProperty("custom.xslt.engines", new CmdLineInfo[0]);
      options.setStringArrayProperty("custom.transformation.engines.types", new String[0]);
    }
    File xml = tmp.newFile("doc.xml");
    Files.write(xml.toPath(), "<doc>hello</doc>\n".getBytes(StandardCharsets.UTF_8));
    File xsl = tmp.newFile("style.xsl");
    CustomEngineTransformer transformer = new CustomEngineTransformer(
        new StreamSource(xsl.toURI().toURL().toString()), engine);
    final List<String> warnings = new ArrayList<>();
    final List<String> fatal = new ArrayList<>();
    transformer.setErrorListener(new ErrorListener() {
      @Override
      public void warning(TransformerException e) {
        warnings.add(e.getMessage());
      }

      @Override
      public void error(TransformerException e) {
        fatal.add(e.getMessage());
      }

      @Override
      public void fatalError(TransformerException e) {
        fatal.add(e.getMessage());
      }
    });

    transformer.transform(new StreamSource(xml.toURI().toURL().toString()),
        new StreamResult(new File(tmp.getRoot(), "out.xml").toURI().toURL().toString()));

    assertTrue(warnings.toString(), warnings.contains("<DOC>HELLO</DOC>"));
    assertTrue(warnings.toString(), warnings.contains("\nThe process finished with exit code: 2"));
    assertEquals(2, transformer.getExitCode());
    assertTrue(transformer.isDone());
    assertEquals("[]", fatal.toString());
    assertEquals("Upper", transformer.getEngineName());
  }
}
