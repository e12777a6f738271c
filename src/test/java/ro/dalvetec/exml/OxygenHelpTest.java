package ro.dalvetec.exml;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * The start prints the frame descriptor's usage when asked for help.
 */
public class OxygenHelpTest {

  /**
   * <code>--help</code> prints the usage of the default (editor) frame descriptor.
   */
  @Test
  public void testHelpPrintsUsage() throws Exception {
    PrintStream out = System.out;
    ClassLoader loader = Thread.currentThread().getContextClassLoader();
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setOut(new PrintStream(printed, true, "UTF-8"));
    try {
      Oxygen.main(new String[] {"--help"});
    } finally {
      System.setOut(out);
      Thread.currentThread().setContextClassLoader(loader);
    }
    String text = printed.toString(StandardCharsets.UTF_8.name());
    assertTrue(text, text.contains("Usage:"));
    assertTrue(text, text.contains("--help\t: to show this help"));
    assertTrue(text, text.contains("-schemaType XML_SCHEMA|DTD_SCHEMA|RNG_SCHEMA|RNC_SCHEMA"));
  }
}
