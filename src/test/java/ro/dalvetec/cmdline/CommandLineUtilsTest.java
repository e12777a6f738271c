package ro.dalvetec.cmdline;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/**
 * Splitting an external tool's command line into the process arguments.
 */
public class CommandLineUtilsTest {

  @Test
  public void quotedPartsStayOneArgument() {
    assertArrayEquals(new String[] {"java", "-jar", "my tool.jar", "x"},
        CommandLineUtils.splitCommandLine("java  -jar \"my tool.jar\" x ", true));
    assertArrayEquals(new String[] {"a", "\"b c\"", "d"},
        CommandLineUtils.splitCommandLine("a \"b c\" d", false));
    assertArrayEquals(new String[0], CommandLineUtils.splitCommandLine("   ", true));
  }

  /**
   * A caret keeps a quote literal; a quote escaped before splitting comes back in its argument.
   */
  @Test
  public void escapedQuotesDoNotSplit() {
    assertArrayEquals(new String[] {"echo", "say\"hi there\""},
        CommandLineUtils.splitCommandLine("echo say^\"hi\" there^\"", true));
    String arg = CommandLineUtils.escapeQuotes("-Dname=\"v 1\"");
    assertArrayEquals(new String[] {"run", "-Dname=\"v", "1\""},
        CommandLineUtils.splitCommandLine("run " + arg, true));
  }
}
