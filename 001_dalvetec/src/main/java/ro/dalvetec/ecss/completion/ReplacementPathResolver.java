package ro.dalvetec.ecss.completion;

import ro.dalvetec.options.NotifyableMap;

/**
 * The replacement path resolver.
 */
public class ReplacementPathResolver {
  /**
   * Gets the dictionaries folder.
   */
  public static String getDictionariesFolder(NotifyableMap notifyableMap) {
    return null;
  }
}
