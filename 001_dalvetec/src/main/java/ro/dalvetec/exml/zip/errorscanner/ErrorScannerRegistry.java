package ro.dalvetec.exml.zip.errorscanner;

import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.validate.ErrorScanner;
import ro.dalvetec.exml.validate.ValidationResult;
import ro.dalvetec.exml.zip.ArchiveDescriptor;
import ro.dalvetec.exml.zip.ArchiveDescriptors;

/**
 * The validators of the kinds of archives that have one, by archive type. The EPUB validator is
 * known by default, when its part is present.
 */
public class ErrorScannerRegistry {
  /** Logger. */
  private static final Logger logger = LoggerFactory.getLogger(ErrorScannerRegistry.class.getName());
  /** The shared instance. */
  private static ErrorScannerRegistry instance;
  /** The class names of the archive validators, by archive type. */
  private final Map<Integer, String> scannerClasses = new LinkedHashMap<>();

  /**
   * Constructor: knows the EPUB validator.
   */
  ErrorScannerRegistry() {
    scannerClasses.put(ArchiveDescriptors.EPUB, "ro.dalvetec.exml.validate.zip.epub.EpubErrorScanner");
  }

  /**
   * @return The shared instance.
   */
  public static synchronized ErrorScannerRegistry getInstance() {
    if (instance == null) {
      instance = new ErrorScannerRegistry();
    }
    return instance;
  }

  /**
   * @return The extensions of the archives that can be validated.
   */
  public List<String> getExtensions() {
    List<String> extensions = new ArrayList<>();
    for (ArchiveDescriptor descriptor : ArchiveDescriptors.DEFAULT_DESCRIPTORS) {
      if (load(descriptor.getType()) != null) {
        extensions.addAll(descriptor.getExtensions());
      }
    }
    return extensions;
  }

  /**
   * @param archiveType The type of an archive.
   * @return A scanner that validates archives of that type, or <code>null</code> if there is none.
   */
  public ErrorScanner getScanner(int archiveType) {
    ArchiveErrorScannerInterface archiveScanner = load(archiveType);
    if (archiveScanner == null) {
      return null;
    }
    return new ErrorScanner() {
      @Override
      public ValidationResult validate(String url, Reader reader, int startOffset, int endOffset) {
        ValidationResult result = new ValidationResult();
        result.setMessages(archiveScanner.scan(url));
        return result;
      }

      @Override
      public boolean isIgnorable() {
        return false;
      }
    };
  }

  /**
   * @param archiveType The type of an archive.
   * @return A new validator of that type, or <code>null</code> if there is none or its part is
   * missing.
   */
  private ArchiveErrorScannerInterface load(int archiveType) {
    String className = scannerClasses.get(archiveType);
    if (className == null) {
      return null;
    }
    try {
      return (ArchiveErrorScannerInterface) Class.forName(className).getDeclaredConstructor().newInstance();
    } catch (ReflectiveOperationException | ClassCastException | LinkageError e) {
      logger.debug("No validator for archive type {}: {}", archiveType, e.getMessage());
      return null;
    }
  }
}
