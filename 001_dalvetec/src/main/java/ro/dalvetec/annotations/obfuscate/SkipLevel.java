package ro.dalvetec.annotations.obfuscate;

/**
 * The visibility from which the names of a class's members are kept by the obfuscator.
 */
public enum SkipLevel {
  /**
   * Nothing is kept.
   */
  NONE,
  /**
   * Level not specified, the default of the obfuscator applies.
   */
  NOT_SPECIFIED,
  /**
   * Public names are kept.
   */
  PUBLIC,
  /**
   * Public and protected names are kept.
   */
  PROTECTED,
  /**
   * All names are kept, private ones included.
   */
  PRIVATE
}
