package ro.dalvetec.ecss.autocorrect;

import ro.dalvetec.exml.options.autocorrect.ReplacementPair;

/**
 * Root holder for the current dictionary and a set of replacements
 */
public interface ReplacementHandler {

  /**
   * Register a Unicode block for the current dictionary
   * @param abbreviatedName block abbreviated name
   * @param name block name
   */
  public void addBlock(String abbreviatedName, String name );

  /**
   * @param code Language short name.
   * @return <code>true</code> if there are patches for the language.
   */
  public boolean hasPatch(String code);

  /**
    * Add a replacement to the current ReplacementList
    *
    * @param code Language short name.
    * @param pair The pair representing the replacement entity
    */
  public void addReplacement( String code, ReplacementPair pair  );

  /**
    * Remove a replacement from the current ReplacementList
    *
    * @param code Language short name
    * @param pair The pair representing the replacement entity
    */
  public void removeReplacement( String code, ReplacementPair pair  );

}
