package ro.dalvetec.basic.classloader;

import static org.junit.Assert.assertSame;

import java.net.URL;
import java.net.URLClassLoader;

import org.junit.Test;

/**
 * The context class loader finds the classes of the application loader first, then those of the
 * loader that started the application.
 */
public class ContextFinderTest {

  @Test
  public void fallsBackToTheLauncherLoader() throws Exception {
    ClassLoader empty = new URLClassLoader(new URL[0], null);
    ClassLoader launcher = ContextFinderTest.class.getClassLoader();
    ContextFinder finder = new ContextFinder(empty, launcher);
    assertSame(ContextFinderTest.class, finder.loadClass(ContextFinderTest.class.getName()));
    assertSame(String.class, finder.loadClass("java.lang.String"));
    assertSame(empty, finder.getParent());
  }
}
