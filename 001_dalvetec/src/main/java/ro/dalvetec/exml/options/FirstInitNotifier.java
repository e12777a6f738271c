package ro.dalvetec.exml.options;

import ro.dalvetec.options.NotifyableMap;

/**
 * Told once, when the application options are first read from their file.
 */
public interface FirstInitNotifier {

  /**
   * Called after the application options have been loaded for the first time.
   *
   * @param props The loaded options.
   */
  void onFirstInit(NotifyableMap props);
}
