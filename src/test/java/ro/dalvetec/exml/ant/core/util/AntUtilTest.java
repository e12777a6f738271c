package ro.dalvetec.exml.ant.core.util;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

/**
 * The file of a build file's system ID.
 */
public class AntUtilTest {

  /**
   * Escaped characters are decoded and a plus stays a plus.
   */
  @Test
  public void fileOfASystemID() {
    assertEquals(new File("/work/c++ a/build.xml"), AntUtil.getFile("file:/work/c++%20a/build.xml"));
  }
}
