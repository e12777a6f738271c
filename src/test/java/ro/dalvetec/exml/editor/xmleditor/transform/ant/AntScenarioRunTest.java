package ro.dalvetec.exml.editor.xmleditor.transform.ant;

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

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.Oxygen;
import ro.dalvetec.exml.SAIDEAccess;
import ro.dalvetec.exml.SAIDEAccessHolder;
import ro.dalvetec.exml.editor.MessageCategory;
import ro.dalvetec.exml.editor.xmleditor.EditorContext;
import ro.dalvetec.exml.editor.xmleditor.TransformationListener;
import ro.dalvetec.exml.editor.xmleditor.TransformationStatus;
import ro.dalvetec.exml.editor.xmleditor.XmlEditorTransformSupport;
import ro.dalvetec.exml.editor.xmleditor.transform.Scenario;
import ro.dalvetec.exml.editor.xmleditor.transform.ant.parameter.ANTParameter;
import ro.dalvetec.exml.editor.xmleditor.transform.dita.DITAScenario;
import ro.dalvetec.exml.editor.xmleditor.transform.dita.DitaMapTransformationHelper;
import ro.dalvetec.util.Resource;

/**
 * An ANT scenario runs through the transformation support and the application's ANT transformer
 * (an ANT process started from the scenario's ANT home), which builds the scenario's build file
 * with its properties; a DITA map scenario whose DITA Open Toolkit folder holds no DITA-OT fails
 * and says so.
 */
public class AntScenarioRunTest {

  /** The build file, the ANT home and the output. */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /** The messages that the application was asked to show. */
  private final List<DocumentPositionedInfo> shownMessages = new ArrayList<>();

  /**
   * The build's target writes a file with the scenario's property.
   */
  @Test
  public void buildWritesTheFile() throws Exception {
    File build = tmp.newFile("build.xml");
    Files.write(build.toPath(), ("<project name='p' default='write'>"
        + "<target name='write'><echo file='${basedir}/out.txt' message='built ${greeting}'/></target>"
        + "</project>").getBytes(StandardCharsets.UTF_8));
    ANTScenario scenario = (ANTScenario) new AntTransformer().createScenario("write");
    scenario.setBuildFilePath(build.getAbsolutePath());
    scenario.setWorkingDir(tmp.getRoot().getAbsolutePath());
    scenario.setUseCustomANTHome(true);
    scenario.setCustomANTHomeDir(antHome().getAbsolutePath());
    scenario.setJVMArgs("");
    scenario.addANTParam(new ANTParameter("greeting", null, "hello", ANTParameter.TYPE_STRING));

    assertTrue(run(build, scenario));
    File out = new File(tmp.getRoot(), "out.txt");
    assertEquals("built hello", new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8).trim());
  }

  /**
   * A new ANT scenario of a build file (its defaults: the file, its folder, its default target)
   * runs on the Ant home that the build lays out at the installation's tools/ant, the installation
   * being the folder of the classes as the launcher takes it: the target's file is written; a
   * failing target fails the scenario with Ant's message.
   */
  @Test
  public void newScenarioRunsOnTheInstalledAnt() throws Exception {
    String home = System.getProperty("com.valtevik.editor.home.url");
    Oxygen.setOxygenHome(Resource.getLibDir());
    try {
      File build = tmp.newFile("build.xml");
      Files.writeString(build.toPath(), "<project name='hello' default='hello'><target name='hello'>"
          + "<echo message='HELLO-ANT'/><echo file='${basedir}/written.txt' message='written by ant'/>"
          + "</target></project>");
      assertTrue(run(build, new AntTransformer().createScenario("hello")));
      assertEquals("written by ant", Files.readString(new File(tmp.getRoot(), "written.txt").toPath()).trim());

      File broken = tmp.newFile("broken.xml");
      Files.writeString(broken.toPath(),
          "<project name='broken' default='b'><target name='b'><fail message='BROKEN-ON-PURPOSE'/></target></project>");
      assertFalse(run(broken, new AntTransformer().createScenario("broken")));
      String last = shownMessages.get(shownMessages.size() - 1).getMessage();
      assertTrue(shownMessages.toString(), last.startsWith("Transformation failed.")
          && last.endsWith("broken.xml:1: BROKEN-ON-PURPOSE"));
    } finally {
      if (home != null) {
        System.setProperty("com.valtevik.editor.home.url", home);
      } else {
        System.clearProperty("com.valtevik.editor.home.url");
      }
    }
  }

  /**
   * A DITA map scenario whose DITA-OT folder is empty fails, and the message shown says that the
   * DITA-OT processor is missing.
   */
  @Test
  public void ditaMapWithoutDitaOtSaysSo() throws Exception {
    File map = tmp.newFile("map.ditamap");
    Files.write(map.toPath(), "<map><title>M</title></map>".getBytes(StandardCharsets.UTF_8));
    DITAScenario scenario = (DITAScenario) new DitaMapTransformationHelper().createScenario("map");
    scenario.addANTParam(new ANTParameter("dita.dir", null, tmp.newFolder("no-dita-ot").getAbsolutePath(),
        ANTParameter.TYPE_DIRPATH));

    assertFalse(run(map, scenario));
    assertEquals(1, shownMessages.size());
    assertTrue(shownMessages.get(0).getMessage(),
        shownMessages.get(0).getMessage().startsWith("The DITA-OT processor is missing"));
  }

  /**
   * Runs a scenario on a file as the editors do, with the application's transformers.
   *
   * @return <code>true</code> if the scenario succeeded.
   */
  private boolean run(File file, Scenario scenario) throws Exception {
    SAIDEAccessHolder.setInstance(new SAIDEAccess() {
      @Override
      public void updateMessagesResults(String title, List<? extends DocumentPositionedInfo> messages,
          MessageCategory category) {
        shownMessages.addAll(messages);
      }
    });
    final URL location = file.toURI().toURL();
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
    support.startTransformation(null).join(120000);
    assertFalse(support.isRunning());
    return succeeded[0];
  }

  /**
   * @return An ANT home with the ANT libraries of the class path, named as in an ANT installation.
   */
  private File antHome() throws Exception {
    File lib = tmp.newFolder("ant", "lib");
    copyJar(org.apache.tools.ant.Project.class, new File(lib, "ant.jar"));
    copyJar(org.apache.tools.ant.launch.Launcher.class, new File(lib, "ant-launcher.jar"));
    return lib.getParentFile();
  }

  /**
   * Copies the library of a class.
   */
  private static void copyJar(Class<?> antClass, File target) throws Exception {
    File jar = new File(antClass.getProtectionDomain().getCodeSource().getLocation().toURI());
    Files.copy(jar.toPath(), target.toPath());
  }
}
