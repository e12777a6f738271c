package ro.dalvetec.ecss.extensions.api.text;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The exception of the text page operations.
 */
public class TextPageOperationExceptionTest {

  /**
   * An exception made with only a message is a reported error.
   */
  @Test
  public void testMessageOnlyIsAnError() {
    assertTrue(new TextPageOperationException("Cannot insert the file").isError());
  }
}
