package ro.dalvetec.xml.transformer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.xml.transform.Transformer;
import javax.xml.transform.stream.StreamSource;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.exml.editor.xmleditor.XmlEditorTransformSupport.CmdLineResult;
import ro.dalvetec.xml.transformer.b.AntCommandTransformer;

/**
 * An Ant scenario: the transformer its engine name ("ANT") gives runs the scenario's build file
 * and target in an Ant process and reports its exit code, as the Ant scenario transformer uses it
 * (a build that succeeds is run in AntScenarioRunTest).
 */
public class AntScenarioTransformerTest {

  /** The Ant home and the build file. */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * A failing target ends with exit code 1 and a "Transformation failed." error.
   */
  @Test
  public void failingBuildIsReported() throws Exception {
    File antHome = tmp.newFolder("ant");
    Path lib = Files.createDirectories(antHome.toPath().resolve("lib"));
    copyJarOf(org.apache.tools.ant.launch.Launcher.class, lib.resolve("ant-launcher.jar"));
    copyJarOf(org.apache.tools.ant.Project.class, lib.resolve("ant.jar"));
    File build = tmp.newFile("build.xml");
    Files.write(build.toPath(), ("<project default='broken'>"
        + "<target name='broken'><fail message='Broken on purpose'/></target></project>")
        .getBytes(StandardCharsets.UTF_8));

    TransformerBundle bundle = TransformerBuilder.createBundle(new StreamSource(), "ANT", null, null);
    assertFalse(bundle.hasFatalError());
    Transformer transformer = bundle.getTransformer();
    assertTrue(transformer instanceof AntCommandTransformer);

    final StringBuilder fatal = new StringBuilder();
    transformer.setErrorListener(new javax.xml.transform.ErrorListener() {
      @Override
      public void warning(javax.xml.transform.TransformerException e) {
      }

      @Override
      public void error(javax.xml.transform.TransformerException e) {
      }

      @Override
      public void fatalError(javax.xml.transform.TransformerException e) {
        fatal.append(e.getMessage());
      }
    });
    run(transformer, antHome, build, "broken", new StringBuilder());
    assertEquals(1, ((AntCommandTransformer) transformer).getExitCode());
    assertTrue(fatal.toString(), fatal.toString().startsWith("Transformation failed."));
  }

  /**
   * Runs a target with the parameters the Ant scenario transformer sets.
   */
  private static void run(Transformer transformer, File antHome, File build, String target,
      final StringBuilder out) throws Exception {
    transformer.setParameter(AntCommandTransformer.CUSTOM_BUILD_FILE_PATH_KEY, build.getAbsolutePath());
    transformer.setParameter(AntCommandTransformer.CUSTOM_BUILD_TARGET_KEY, target);
    transformer.setParameter(AntCommandTransformer.JVM_ARGS_KEY, "-Xmx64m");
    transformer.setParameter(AntCommandTransformer.JAVA_HOME_KEY, System.getProperty("java.home"));
    transformer.setParameter(AntCommandTransformer.ANT_HOME_KEY, antHome.getAbsolutePath());
    transformer.setParameter(AntCommandTransformer.WORKING_DIR_KEY, build.getParent());
    transformer.setParameter("who", "scenario");
    transformer.transform(new StreamSource(build.toURI().toString()), new CmdLineResult() {
      @Override
      public void onMessage(String result, String resultType) {
        out.append(result).append('\n');
      }
    });
  }

  /**
   * Copies the jar a class was loaded from.
   */
  private static void copyJarOf(Class<?> c, Path to) throws Exception {
    Files.copy(new File(c.getProtectionDomain().getCodeSource().getLocation().toURI()).toPath(), to);
  }
}
