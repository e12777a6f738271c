package ro.dalvetec.ecss.dita.map.checker;

import java.net.URL;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.dita.map.checker.condition.ElementFilter;
import ro.dalvetec.ecss.dita.map.checker.profiles.CheckProfile;

/**
 * Runs the completeness check of a DITA map with one check profile: the map checker walks the map
 * and every map and topic it reaches, then checks the references among them; each problem goes to
 * the configuration's listener.
 */
public class DitaMapScanner {

  /**
   * Checks the map.
   *
   * @param mapUrl The map to check.
   * @param configuration The options of the check and the listener of its problems.
   * @param profile The check profile: the DITAVAL filters to apply.
   */
  public void scan(URL mapUrl, ScannerConfiguration configuration, CheckProfile profile) {
    ScannerListener listener = configuration.getProblemListener();
    CheckerOptions options = configuration.createCheckerOptions(mapUrl, profile);
    if (configuration.getKeyDefinitions() != null) {
      options.setKeyrefResolver(configuration.getKeyDefinitions());
    }
    options.setReporter(new ReportSink() {
      @Override
      public boolean isEnabled() {
        return listener != null && listener.isCancelled();
      }

      @Override
      public void registerUrl(URL url) {
        if (listener != null) {
          listener.resourceVisited(url);
        }
      }

      @Override
      public void reportError(DocumentPositionedInfo problem) {
        if (listener != null) {
          listener.problemFound(problem);
        }
      }

      @Override
      public void reportWarning(DocumentPositionedInfo problem) {
        reportError(problem);
      }
    });
    for (ElementFilter filter : options.getCheckers()) {
      new MapChecker().check(mapUrl, options, filter);
    }
  }
}
