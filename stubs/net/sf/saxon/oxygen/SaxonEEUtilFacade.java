package net.sf.saxon.oxygen;
// Stand-in for the access point of the editor's own Saxon build to its licensed Saxon editions
// bridge, which no registry serves.

/**
 * Finds the bridge to the licensed Saxon editions: the program's implementation, loaded by name
 * once; it is there only when the licensed Saxon is installed.
 */
public final class SaxonEEUtilFacade {

  /** The program's implementation of the bridge. */
  private static final String IMPLEMENTATION = "ro.dalvetec.xml.transformer.saxonee.SaxonEEUtilImpl";

  /** <code>true</code> once the implementation was looked for. */
  private static boolean loaded;

  /** The bridge, <code>null</code> when the licensed Saxon is not installed. */
  private static SaxonEEUtil util;

  /**
   * No instances.
   */
  private SaxonEEUtilFacade() {
  }

  /**
   * @return The bridge to the licensed Saxon editions, <code>null</code> when they are not
   * installed (its implementation can't be loaded or refuses to be created).
   */
  public static synchronized SaxonEEUtil getSaxonEEUtil() {
    if (!loaded) {
      loaded = true;
      try {
        util = (SaxonEEUtil) Class.forName(IMPLEMENTATION).getDeclaredConstructor().newInstance();
      } catch (ReflectiveOperationException | LinkageError | ClassCastException e) {
        util = null;
      }
    }
    return util;
  }
}
