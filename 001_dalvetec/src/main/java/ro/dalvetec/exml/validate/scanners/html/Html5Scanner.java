package ro.dalvetec.exml.validate.scanners.html;

import java.io.Reader;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.editor.ThreadPool;
import ro.dalvetec.exml.editor.loader.XhtmlDetector;
import ro.dalvetec.exml.validate.AbstractScanner;
import ro.dalvetec.exml.validate.external.api.ExternalValidator;
import ro.dalvetec.exml.validate.external.api.ValidationException;
import ro.dalvetec.exml.validate.external.api.ValidationSeverity;
import ro.dalvetec.exml.validate.scanners.ProgressMonitor;
import ro.dalvetec.exml.validate.scanners.ValidationExceptionConverter;
import ro.dalvetec.ui.application.ValidationTask;
import ro.dalvetec.xml.catalogresolver.CatalogResolverFactory;

/**
 * HTML 5 scanner.
 */
public class Html5Scanner extends AbstractScanner {
	
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(Html5Scanner.class.getName());

  /**
   * If <code>true</code> the validator is in non-conforming/lenient mode.
   */
  private boolean lenient = false;

  /**
   * If <code>true</code> the validator checks as XHTML 5.
   */
  private boolean xhtml = false;

  /**
   * The validator.
   */
  private ExternalValidator validator;

  /**
   * Load error.
   */
  private ValidationException loadError;

  /**
   * Constructor.
   */
  public Html5Scanner() {
    this(false, false);
  }

  /**
   * Constructor.
   * 
   * @param lenient <code>true</code> to enable lenient mode.
   * @param xhtml <code>true</code> to validate as XHTML 5.
   */
  public Html5Scanner(boolean lenient, boolean xhtml) {
    this.lenient = lenient;
    this.xhtml = xhtml;
  }

  /**
   * Load the validator.
   * 
   * @return The validator.
   */
  private ExternalValidator loadValidator() {
    // Loading is attempted on the first call and again on later calls while validator is still
    // null.
    if (validator == null) {
      // Load the validator through its own class loader.
      ClassLoader current = Thread.currentThread().getContextClassLoader();
      // The context class loader is switched to the validator's loader while loading. It is always
      // restored so the calling thread keeps its own loader.
      try {
        ClassLoader loader = XhtmlDetector.getValidatorClassLoader(true);
        Thread.currentThread().setContextClassLoader(loader);
        Class<?> clazz = loader.loadClass("ro.dalvetec.exml.validate.external.html5.HTML5Validator");
        Constructor<?> constructor = clazz.getConstructor(boolean.class, boolean.class);
        validator = (ExternalValidator) constructor.newInstance(lenient, xhtml);
      } catch (Exception e) {
        Html5Scanner.logger.error("Cannot load HTML5 validation engine: " + e, e);
        // Make up a validation error for the load error.
        loadError = new ValidationException("Cannot load HTML5 validation engine", null, ValidationSeverity.FATAL, e);
      } finally {
        Thread.currentThread().setContextClassLoader(current);
      }
    }
    return validator;
  }

  /**
   * @return The scanner flags.
   */
  @Override
  protected long getScannerFlags() {
    return 64L;
  }

  /**
   * Validates the HTML content.
   */
  @Override
  protected List<DocumentPositionedInfo> scan(final String scannedID, final Reader r, int splitLevel, int serialNumber) {
    ProgressMonitor.scanStarted(getEngineName(), scannedID, null);
    List<DocumentPositionedInfo> detectedIssues = null;
    // Split level 1 returns before validating, although progress has already been reported as
    // started.
    if (splitLevel == 1) {
      // Nothing to validate at this split level.
      return null;
    }

    // Collects the problems reported by the validation task.
    final List<ValidationException> results = new ArrayList<ValidationException>();
    // results is read as soon as execute returns.
    ThreadPool.execute(new ValidationTask() {
      @Override
      public void execute() {
        ExternalValidator validator = loadValidator();
        // A load failure yields one entry built from loadError.
        if (loadError != null || validator == null) {
          results.add(loadError);
        } else {
          // Validation also runs with the validator's class loader as context, restored
          // afterwards.
          ClassLoader current = Thread.currentThread().getContextClassLoader();
          try {
            Thread.currentThread().setContextClassLoader(XhtmlDetector.getValidatorClassLoader(true));
            List<ValidationException> errors = validator.validate(r, scannedID, CatalogResolverFactory.getURIResolver(), null);
            if (errors != null) {
              results.addAll(errors);
            }
          } finally {
            Thread.currentThread().setContextClassLoader(current);
          }
        }
      }
    }, "HTML5 Validation");

    // detectedIssues stays null when the validator reports nothing.
    if (!results.isEmpty()) {
      detectedIssues = new ArrayList<DocumentPositionedInfo>(results.size());
      for (ValidationException exception : results) {
        detectedIssues.add(ValidationExceptionConverter.convert(exception));
      }
    }
    ProgressMonitor.reflectionFailed(detectedIssues != null && !detectedIssues.isEmpty() ? detectedIssues.size() : 0);
    return detectedIssues;
  }

  /**
   * @return The engine name.
   */
  @Override
  protected String getEngineName() {
    return xhtml ? "W3C XHTML Validator" : "W3C HTML Validator";
  }
}
