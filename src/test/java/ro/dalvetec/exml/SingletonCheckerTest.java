package ro.dalvetec.exml;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.util.AdditionalDirectoriesConfig;

/**
 * One running application: a second start hands its arguments (the files to open) to the running
 * one, through the port the running one wrote in its mark file.
 */
public class SingletonCheckerTest {

  /** Holds the mark file. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /** The running instance's checker. */
  private SingletonChecker running;

  /**
   * Stops the running checker and restores the base folder.
   */
  @After
  public void tearDown() throws Exception {
    if (running != null) {
      running.interrupt();
      if (running.serverSocket != null) {
        running.serverSocket.close();
      }
      running.deleteMarkFile();
    }
    AdditionalDirectoriesConfig.setAdditionalDirectory(null);
  }

  /**
   * The second start finds the mark file, the running instance receives the arguments, and the
   * second start is told it is a duplicate.
   */
  @Test
  public void secondStartHandsItsArgumentsToTheRunningOne() throws Exception {
    AdditionalDirectoriesConfig.setAdditionalDirectory(folder.getRoot().getPath());
    Recorder first = new Recorder();
    running = new SingletonChecker();
    running.handleStartupArguments(new String[0], first);
    running.start();
    assertTrue(running.markFileExists());

    Recorder second = new Recorder();
    new SingletonChecker().handleStartupArguments(new String[] {"a.xml", "b.xml"}, second);

    assertTrue(second.duplicate);
    assertNull(second.failure);
    assertArrayEquals(new String[] {"a.xml", "b.xml"}, first.arguments.poll(5, TimeUnit.SECONDS));
  }

  /**
   * A start that finds an unreadable mark file still becomes the running one: it writes a new
   * mark file and receives the arguments of a later start.
   */
  @Test
  public void unreadableMarkFileIsReplaced() throws Exception {
    AdditionalDirectoriesConfig.setAdditionalDirectory(folder.getRoot().getPath());
    running = new SingletonChecker();
    assertTrue(running.markFile.createNewFile());
    Recorder first = new Recorder();
    running.handleStartupArguments(new String[0], first);
    running.start();
    assertTrue(running.markFileExists());

    Recorder second = new Recorder();
    new SingletonChecker().handleStartupArguments(new String[] {"a.xml"}, second);

    assertTrue(second.duplicate);
    assertArrayEquals(new String[] {"a.xml"}, first.arguments.poll(5, TimeUnit.SECONDS));
  }

  /**
   * Records what a checker tells.
   */
  private static class Recorder implements InstanceListener {
    /** The arguments received. */
    final BlockingQueue<String[]> arguments = new ArrayBlockingQueue<>(1);
    /** <code>true</code> when told of another instance. */
    volatile boolean duplicate;
    /** The failure to transfer the arguments. */
    volatile Throwable failure;

    @Override
    public void processArguments(String[] args) {
      arguments.add(args);
    }

    @Override
    public void duplicateInstance() {
      duplicate = true;
    }

    @Override
    public void cannotTransferParameters(Throwable t) {
      failure = t;
    }

    @Override
    public void cannotBind() {
      failure = new IllegalStateException("cannot bind");
    }
  }
}
