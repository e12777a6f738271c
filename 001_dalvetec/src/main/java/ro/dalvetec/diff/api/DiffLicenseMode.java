package ro.dalvetec.diff.api;

/**
 * Whether the comparison features are covered by the license.
 */
public enum DiffLicenseMode {
  /** The license covers the comparison features. */
  LICENSED,
  /** No license covers the comparison features. */
  UNLICENSED
}
