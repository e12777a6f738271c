package ro.dalvetec.exml.options;

/**
 * Told when the options of a project start and finish loading into the application options.
 */
public interface ProjectLoadListener {

  /**
   * The project options are about to be loaded.
   */
  void projectLoading();

  /**
   * The project options have been loaded.
   */
  void projectLoaded();
}
