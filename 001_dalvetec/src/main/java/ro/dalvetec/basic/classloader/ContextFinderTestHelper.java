package ro.dalvetec.basic.classloader;

/**
 * Helper allowing a test extension to load a class through the context class loader
 * set on the current thread, without directly using a custom class loader.
 */
public class ContextFinderTestHelper {
	/**
	 * Loads a test class through the context class loader of the current thread.
	 * @throws ClassNotFoundException
	 */
	public static void loadPOIClass() throws ClassNotFoundException{
	  // Fails with ClassNotFoundException unless the current thread's context loader can see the
	  // test class, which shows the context loader was installed.
	  Thread.currentThread().getContextClassLoader().loadClass(
              "ro.dalvetec.basic.classloader.test.ClassToLoadFromOtherJar");
	}
}
