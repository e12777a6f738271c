package ro.dalvetec.cmdline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Running an external tool: the command line is split with its quotes kept as one argument, the
 * environment overrides reach the process, and the listeners get its output and exit code.
 */
public class CmdLineProcessTest {

  /** The working directory of the tool. */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * A shell command given as one quoted argument prints an overridden variable and exits with 3.
   */
  @Test
  public void runsTheToolAndReportsOutputAndExit() throws Exception {
    assumeTrue(new File("/bin/sh").exists());
    CmdLineInfo info = new CmdLineInfo("/bin/sh -c \"echo $GREETING in $PWD; exit 3\"", "Tool", "");
    CmdLineProcess process = new CmdLineProcess(info, false);
    process.setWorkingDirectory(tmp.getRoot().getAbsolutePath());
    process.addEnvironment("GREETING", "hi there");
    final List<String> out = new ArrayList<>();
    final int[] exit = {0};
    process.addListener(new NoOpCmdLineListener() {
      @Override
      public void onOutput(String line) {
        out.add(line);
      }

      @Override
      public void onExit(int exitStatus) {
        exit[0] = exitStatus;
      }
    });
    process.execute();
    assertEquals("[hi there in " + tmp.getRoot().getCanonicalPath() + "]", out.toString());
    assertEquals(3, exit[0]);
  }

  /**
   * A process that never had an environment override added has none, and then has the one added.
   */
  @Test
  public void hasNoEnvironmentOverridesUntilOneIsAdded() {
    CmdLineProcess process = new CmdLineProcess(new CmdLineInfo("tool", "Tool", ""), false);
    assertEquals("[]", process.getEnvironmentOverrides().toString());
    process.addEnvironment("GREETING", "hi");
    assertEquals("[GREETING=hi]", process.getEnvironmentOverrides().toString());
  }
}
