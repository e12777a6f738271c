package ro.dalvetec.ecss.dita.map.checker.profiles;

import java.net.URL;

/**
 * A profile of the completeness check: the DITAVAL filters that one run of the check applies to
 * the map, and the name of its context.
 */
public interface CheckProfile {

  /**
   * @return The DITAVAL files of the profile; empty when the map is checked unfiltered.
   */
  URL[] getDitavalURLs();

  /**
   * @return The name of the profile's context, <code>null</code> for the unfiltered check.
   */
  String getName();
}
