package ro.dalvetec.exml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The start of the program up to its first screen: with no licence, the launcher's licence check
 * shows "Application not included in bundle" and the program ends when it is closed. The program
 * needs a display (its launcher makes an AWT frame first), so it runs in a JVM of its own on the
 * display there is, else under <code>xvfb-run</code>; with neither the test is skipped.
 */
public class ApplicationStartTest {

  /** The user home of the started program (its options). */
  @Rule
  public TemporaryFolder home = new TemporaryFolder();

  /**
   * @return The command that gives the program a display, empty when there is one already,
   *     <code>null</code> when none can be had.
   */
  private static List<String> displayCommand() {
    List<String> cmd = new ArrayList<>();
    String display = System.getenv("DISPLAY");
    if (display == null || display.isEmpty()) {
      boolean xvfb = false;
      for (String dir : System.getenv().getOrDefault("PATH", "").split(File.pathSeparator)) {
        xvfb |= new File(dir, "xvfb-run").canExecute();
      }
      if (!xvfb) {
        return null;
      }
      cmd.add("xvfb-run");
      cmd.add("-a");
    }
    return cmd;
  }

  /**
   * Started as its script starts it, the program shows the licence check's message first and ends
   * normally once it is closed.
   */
  @Test
  public void startShowsTheLicenceMessageAndEnds() throws Exception {
    List<String> cmd = displayCommand();
    assumeTrue("No display and no xvfb-run", cmd != null);
    cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
    cmd.add("-Duser.home=" + home.getRoot().getPath());
    cmd.add("-cp");
    cmd.add(System.getProperty("java.class.path"));
    cmd.add(LicenceScreenProbe.class.getName());
    File output = home.newFile("output.txt");
    Process process = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(output).start();
    if (!process.waitFor(3, TimeUnit.MINUTES)) {
      process.destroyForcibly();
    }
    String out = new String(Files.readAllBytes(output.toPath()), StandardCharsets.UTF_8);

    assertTrue(out, out.contains("FIRST SCREEN: Wrong application or license key | Application not included in bundle"));
    assertEquals(out, 0, process.exitValue());
  }
}
