package ro.dalvetec.exml.controllers.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * Cleans what a model answers before it goes into a document.
 */
public class ResponseCleanerTest {

  /**
   * Reasoning is dropped and the fenced code is kept, fences inside reasoning included.
   */
  @Test
  public void dropsThinkingAndKeepsFencedCode() {
    String answer = "<think>try ```x``` first</think>Here:\n```xml\n<a/>\n```\nDone";
    assertEquals("<a/>\n", ResponseCleaner.cleanModelOutput(answer));
  }

  /**
   * Text without fences stays as it is; null stays null.
   */
  @Test
  public void plainTextAndNull() {
    assertEquals("just text", ResponseCleaner.cleanModelOutput("just text"));
    assertNull(ResponseCleaner.cleanModelOutput(null));
  }
}
