package ro.dalvetec.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The class path of the built-in FOP processor: wild card entries become the matching jars.
 */
public class ClasspathUtilTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void wildcardsExpandToMatchingJars() throws Exception {
    File lib = tmp.newFolder("lib");
    File fop = new File(lib, "fop-core.jar");
    File fop2 = new File(lib, "xmlgraphics-fop.jar");
    fop.createNewFile();
    fop2.createNewFile();
    new File(lib, "other.jar").createNewFile();
    String dir = lib.getPath().replace('\\', '/');
    String[] expanded = ClasspathUtil.expandClasspathEntries(new String[] {
        dir + "/*fop*.jar", dir + "/classes/", dir + "/*none*.jar"});
    assertEquals(3, expanded.length);
    assertArrayEquals(new String[] {fop.getPath(), fop2.getPath()}, new String[] {expanded[0], expanded[1]});
    assertEquals(dir + "/classes/", expanded[2]);
  }
}
