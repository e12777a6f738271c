package net.sf.saxon.oxygen;
// Stand-in for the bridge interface of the editor's own Saxon build to the licensed Saxon
// editions, which no registry serves: only the members the program's callers use.

import net.sf.saxon.Configuration;

/**
 * Gives the configurations of the licensed Saxon editions, when they are installed.
 */
public interface SaxonEEUtil {

  /**
   * @return A licensed Saxon Enterprise Edition configuration.
   */
  Configuration getSaxonEnterpriseConfiguration();

  /**
   * @return A licensed Saxon Professional Edition configuration.
   */
  Configuration getSaxonProfessionalConfiguration();
}
