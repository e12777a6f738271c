package ro.dalvetec.exml.sandbox;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ro.dalvetec.exml.trust.TrustedUrlChecker;
import ro.dalvetec.security.SafeLocationsProvider;

/**
 * Collects the folders whose files are trusted (such as the plug-in folders) from the providers
 * the start registers, and gives them to the {@link TrustedUrlChecker}.
 */
public final class SafeLocationRegistry {

  /**
   * The registered providers.
   */
  private static final List<SafeLocationsProvider> providers = new CopyOnWriteArrayList<>();

  /**
   * The locations of all the registered providers.
   */
  private static final SafeLocationsProvider ALL_PROVIDERS = new SafeLocationsProvider() {
    @Override
    public File[] getSafeLocations() {
      return getAllSafeLocations();
    }
  };

  /**
   * Static access only.
   */
  private SafeLocationRegistry() {
  }

  /**
   * Forgets the registered providers and installs the registry in the trust checker.
   */
  public static void reset() {
    providers.clear();
    TrustedUrlChecker.setSafeLocationsProvider(ALL_PROVIDERS);
  }

  /**
   * @param provider Gives folders whose files are trusted.
   */
  public static void addProvider(SafeLocationsProvider provider) {
    providers.add(provider);
    TrustedUrlChecker.setSafeLocationsProvider(ALL_PROVIDERS);
  }

  /**
   * @return The folders of all the registered providers.
   */
  static File[] getAllSafeLocations() {
    List<File> all = new ArrayList<>();
    for (SafeLocationsProvider provider : providers) {
      File[] locations = provider.getSafeLocations();
      if (locations != null) {
        all.addAll(Arrays.asList(locations));
      }
    }
    return all.toArray(new File[0]);
  }
}
