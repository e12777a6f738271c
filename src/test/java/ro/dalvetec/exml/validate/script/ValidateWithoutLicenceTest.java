package ro.dalvetec.exml.validate.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The command-line Validate, run with no licence installed: it refuses to run, says why on its
 * error stream and ends with the licence check's status; its standard output carries no logging.
 */
public class ValidateWithoutLicenceTest {

  /** The user home of the tool and its input. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * @throws Exception If it fails.
   */
  @Test
  public void refusesAndSaysWhy() throws Exception {
    File xml = folder.newFile("a.xml");
    Files.writeString(xml.toPath(), "<a/>");
    File err = folder.newFile("err.txt");
    File out = folder.newFile("out.txt");
    Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
        "-Duser.home=" + folder.getRoot().getPath(), "-cp", System.getProperty("java.class.path"),
        Validate.class.getName(), xml.getPath())
        .redirectError(err).redirectOutput(out).start();
    assertTrue(process.waitFor(2, TimeUnit.MINUTES));
    String errors = new String(Files.readAllBytes(err.toPath()), StandardCharsets.UTF_8);
    assertTrue(errors, errors.contains("No license key was found."));
    String output = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
    assertTrue(output, output.trim().isEmpty());
    assertEquals(253, process.exitValue());
  }
}
