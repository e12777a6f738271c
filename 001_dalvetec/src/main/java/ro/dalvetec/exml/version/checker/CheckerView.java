package ro.dalvetec.exml.version.checker;

/**
 * The version checker is independent of the exact type of i/o used.
 */
public interface CheckerView {
  /**
   * Get ready for a new check.
   */
  void reset();

  /**
   * Load version numbers data from the file of available updates.
   *
   * @param info Version info.
   */
  void load(SiteVersionInfo info);

  /**
   * Load  version numbers data.
   *
   * @param info Version info.
   * @param source Version source.
   * @param fresh True if the data is fresh.
   */
  void showVersions(SiteVersionInfo info, VersionSource source, boolean fresh);

  /**
   * Decide what to do about the remote updates.
   *
   * @param info Version info.
   * @param source Version source.
   * @param fresh True if the data is fresh.
   */
  void showUpdates(SiteVersionInfo info, VersionSource source, boolean fresh);

  /**
   * Clear the checker state.
   */
  void clear();

  /**
   * Common finish.
   */
  void finish();
}
