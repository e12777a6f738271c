package ro.dalvetec.ecss.conditions.settings;

import ro.dalvetec.basic.util.PlatformDetector;

/**
 * Manages the global profiling settings.
 */
public class ProfilingSettingsFactory {

  /**
   * Decides what type of setting should be used.
   */
  private static final boolean eclipse = PlatformDetector.isEclipse();

  /**
   * Constructor.
   */
  public ProfilingSettingsFactory() {}

  /**
   * Chooses and instantiates the correct type of setting.
   * 
   * @return The implementation for changing the global profiling settings.
   */
  public static AbstractProfilingSettings createSettings() {
    // The platform is detected once at class load. Eclipse uses the global options, while other
    // platforms use the state-backed settings. Both are singletons, so every call returns the same
    // object.
    if (eclipse) {
      return OptionsProfilingSettings.getInstance();
    } else {
      return ProfilingStateSettings.getInstance();
    }
  }
}
