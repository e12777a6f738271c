package ro.dalvetec.xml.xpath;

import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * Expressions from outside may only read the document they are evaluated on.
 */
public class SafeXPathCheckerTest {

  /**
   * Paths, standard functions and text that merely looks like a call pass; reading other
   * documents, the environment or extension functions is refused.
   */
  @Test
  public void testCheck() throws Exception {
    SafeXPathChecker checker = new SafeXPathChecker();
    checker.check("/root/item[count(child::node()) > 1 and contains(@a, 'doc(x)')]");
    checker.check("fn:string-join(//p/text(), ' ') (: doc('a.xml') :)");
    checker.check(null);
    for (String unsafe : new String[] {"doc('file:/etc/passwd')", "fn:unparsed-text('a.txt')",
        "//a[environment-variable('HOME')]", "java:java.lang.System.exit(0)", "Q{urn:x}f()",
        "document ('a.xml')"}) {
      try {
        checker.check(unsafe);
        fail("Accepted: " + unsafe);
      } catch (SafeXPathChecker.UnsafeXPathException e) {
        // Refused.
      }
    }
  }
}
