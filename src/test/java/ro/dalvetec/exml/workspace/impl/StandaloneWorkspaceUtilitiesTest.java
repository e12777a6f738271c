package ro.dalvetec.exml.workspace.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mockito.Mockito;

import ro.dalvetec.exml.workspace.api.process.ProcessController;
import ro.dalvetec.exml.workspace.api.process.ProcessListener;

/**
 * The processes a plugin runs through the workspace utilities: the listener hears the output and
 * the end of the command.
 */
public class StandaloneWorkspaceUtilitiesTest {
  /** The working folder of the command. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * A command runs in its folder; its output line and exit code reach the listener.
   */
  @Test
  public void processEventsReachListener() throws Exception {
    List<String> events = new ArrayList<>();
    ProcessListener listener = new ProcessListener() {
      @Override
      public void processCouldNotStart(String message) {
        events.add("could not start " + message);
      }

      @Override
      public void newOutputLine(String line) {
        events.add("out " + line);
      }

      @Override
      public void newErrorLine(String line) {
        events.add("err " + line);
      }

      @Override
      public void processEnded(int exitValue) {
        events.add("ended " + exitValue);
      }

      @Override
      public void processStarted(String commandToExecute, String directoryToExecute) {
      }

      @Override
      public void processAboutToStart(String commandToExecute, String directoryToExecute) {
      }

      @Override
      public void processStarted(Process process) {
      }
    };
    StandaloneWorkspaceUtilities utilities =
        Mockito.mock(StandaloneWorkspaceUtilities.class, Mockito.CALLS_REAL_METHODS);
    ProcessController controller = utilities.createProcess(listener, "echo-test", folder.getRoot(), "echo hi", false);
    controller.start();
    for (int i = 0; i < 100 && !events.contains("ended 0"); i++) {
      Thread.sleep(50);
    }
    assertEquals(List.of("out hi", "ended 0"), events);
    // The ended process no longer holds its name.
    assertNotNull(utilities.createProcess(null, "echo-test", folder.getRoot(), "echo again", false));
  }

  /**
   * A process started by its command and name runs the command in its folder.
   */
  @Test
  public void startProcessRunsTheCommand() throws Exception {
    StandaloneWorkspaceUtilities utilities =
        Mockito.mock(StandaloneWorkspaceUtilities.class, Mockito.CALLS_REAL_METHODS);
    java.io.File made = new java.io.File(folder.getRoot(), "made.txt");
    utilities.startProcess("touch made.txt", folder.getRoot(), "touch-test", false);
    for (int i = 0; i < 100 && !made.exists(); i++) {
      Thread.sleep(50);
    }
    org.junit.Assert.assertTrue(made.exists());
  }
}
