/*
 * Runs a JUnit 4 test class after loading it again by name through a separate class loader whose
 * classpath holds the Selenium jars plus the URLs from getCPUrls. The constructor hands that
 * reloaded class to the superclass, so the tests run against classes resolved through the new
 * loader. Any failure while building the classpath or loading the class becomes an
 * InitializationError.
 */
package ro.dalvetec.ecss.webapp.testing;

import java.io.File;
import java.io.FileFilter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.InitializationError;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.Oxygen;
import ro.dalvetec.util.ClassLoaderService;

public class SeleniumClassRunner extends BlockJUnit4ClassRunner {

  /**
   * Constructor.
   */
  public SeleniumClassRunner(Class<?> skipClass) throws InitializationError {
    super(loadWithSeleniumJars(skipClass));
  }

  /**
   * Load a class using classloader who has the selenium jars.
   * @throws InitializationError 
   */
  private static Class<?> loadWithSeleniumJars(Class<?> testClass) throws InitializationError {
    try {
        // List all selenium jars
        File[] files = new File("lib/notDistributed/Selenium/").listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.getName().endsWith(".jar");
            }
        });
        List<URL> cp = new ArrayList<URL>();
        // listFiles returns null when the folder is missing or unreadable, so then only the fixed
        // jar and the getCPUrls entries remain.
        if (files != null) {
            for (File file : files) {
                cp.add(URLUtil.correct(file));
            }
        }
        cp.add(URLUtil.correct(new File("lib/notDistributed/selenium-java-2.33.0.jar")));
        cp.addAll(Arrays.asList(Oxygen.getCPUrls()));
        // The original class loader of the test class becomes the parent of the requested loader.
        return ClassLoaderService.getInstance()
            .requestClassLoader(testClass.getClassLoader(), cp.toArray(new URL[0]), 3)
            .loadClass(testClass.getName());
    } catch (Exception e) {
      throw new InitializationError(e);
    }
  }
}
