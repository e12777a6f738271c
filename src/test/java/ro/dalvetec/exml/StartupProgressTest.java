package ro.dalvetec.exml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The start progress keeps its state whether or not there is a screen.
 */
public class StartupProgressTest {

  /**
   * Steps are kept in range, hiding keeps the state, and a completed start cannot be shown again.
   */
  @Test
  public void progressState() {
    StartupProgress progress = new StartupProgress(null);
    progress.show();
    assertTrue(progress.isShown());
    progress.update("Loading", 2);
    assertEquals("Loading", progress.getMessage());
    assertEquals(2, progress.getStep());
    progress.update(null, 99);
    assertEquals("", progress.getMessage());
    assertEquals(StartupProgress.STEPS, progress.getStep());
    progress.update("x", -1);
    assertEquals(0, progress.getStep());

    progress.hide();
    assertFalse(progress.isShown());
    assertEquals("x", progress.getMessage());

    progress.complete();
    assertTrue(progress.isCompleted());
    progress.show();
    assertFalse(progress.isShown());
  }
}
