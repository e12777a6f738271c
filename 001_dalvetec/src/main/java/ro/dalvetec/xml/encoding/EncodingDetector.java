package ro.dalvetec.xml.encoding;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.xml.encoding.EncodingDetectorImpl;
import ro.dalvetec.basic.xml.encoding.EncodingDetectorInterface;
import ro.dalvetec.exml.editor.MimeTypeUtil;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.options.KeyedOptionListener;

/**
 * Provides a single encoding detector instance shared on this VM.
 */
@SkipObfuscate(classes = SkipLevel.PUBLIC, fields = SkipLevel.PUBLIC,
      methods = SkipLevel.PUBLIC)
public final class EncodingDetector {

  /**
   * No one is allowed to call the constructor.
   * */
  private EncodingDetector() {
    throw new UnsupportedOperationException("Instantiation of this utility class is not allowed!");
  }

  /**
   * Inner class for lazy initialization of the singleton instance.
   */
  private static class InstanceHolder {
    /**
     * A singleton instance for this detector.
     */
    private static final EncodingDetectorInterface instance = createDetector();
    
    /**
     * Creates a new instance of the encoding detector.
     * 
     * @return The created detector.
     */
    private static EncodingDetectorInterface createDetector() {
      // A system property can force the usage of UTF-8
      EncodingDetectorInterface instance = null; 
      // The property is read only once, when the holder class is initialized, so changing it later
      // has no effect. Only the exact, case-sensitive string "true" selects the UTF-8 detector.
      if ("true".equals(System.getProperty("com.valtevik.force.utf8.xml.encoding"))) {
        instance = new Utf8EncodingDetector();
      } else {
        instance = createDefaultDetector();
      }
      return instance;
    }
    
    /**
     * Creates a fully configured encoding detector implementation.
     * <p><strong>Note: </strong>Options ("bom_handling", "encoding_errors_handling", "editor.non.xml.file.encoding.v5.1") 
     * events listeners will be registered.</p>
     * 
     * @return The detector.
     */
    private static EncodingDetectorInterface createDefaultDetector() {
      // Messages are translated once, when the detector is created. A later language change does
      // not reach the detector's messages.
      Translator translator = I18nSupport.getTranslator();
      String characterDecoderErrorTitle = translator.getString("Character_decoder_error");
      String toIgnoreEncodingErrorsWithLink = translator.getString("To_ignore_encoding_errors_with_link");
      String toIgnoreEncodingErrors = translator.getString("To_ignore_encoding_errors");
      String javaEncodingMappingErrorMessage = translator.getString("The_document_encoding_cannot_be_mapped_into_a_Java_encoding") + ": {0}.\n"
          + translator.getString("Please_use_for_instance");
      String errorTitle = translator.getString("Error");
      
      // BOM handling
      int bomHandling = Options.getInstance().getIntegerProperty("bom_handling");
      // The initial option values go to the constructor. The listeners below keep the detector in
      // step with later changes.
      int encodingErrorsHandling = Options.getInstance().getIntegerProperty("encoding_errors_handling");
      String defaultEncodingForNonXmlFiles = Options.getInstance().getStringProperty("editor.non.xml.file.encoding.v5.1");
      // Obtain a fully initialized detector instance.
      final EncodingDetectorImpl encDetector = new EncodingDetectorImpl(
          errorTitle, 
          javaEncodingMappingErrorMessage, 
          characterDecoderErrorTitle, toIgnoreEncodingErrorsWithLink,
          toIgnoreEncodingErrors, bomHandling, encodingErrorsHandling, defaultEncodingForNonXmlFiles,
          MimeTypeUtil::isXmlMimeType);
      
      // Listeners are registered only on this default path, so with forced UTF-8 option changes
      // reach no detector. Each listener re-reads its option from Options rather than taking a
      // value from the event.
      Options.getInstance().addPropertyListener(
          new KeyedOptionListener("bom_handling") {
            @Override
            public void update() {
              encDetector.setBomOption(Options.getInstance().getIntegerProperty("bom_handling"));
            }
          });
      Options.getInstance().addPropertyListener(
          new KeyedOptionListener("encoding_errors_handling") {
            @Override
            public void update() {
              encDetector.setErrorHandling(Options.getInstance().getIntegerProperty("encoding_errors_handling"));
            }
          });
      Options.getInstance().addPropertyListener(
          new KeyedOptionListener("editor.non.xml.file.encoding.v5.1") {
            @Override
            public void update() {
              encDetector.setEncodingForNonXml(Options.getInstance().getStringProperty("editor.non.xml.file.encoding.v5.1"));
            }
          });
      
      return encDetector;
    }
  }

  /**
   * Returns an encoding detector instance shared on this VM.
   * 
   * @return An encoding detector instance shared on this VM.
   */
  public static final EncodingDetectorInterface getInstance() {
    // The first access initializes InstanceHolder. The JVM runs class initialization once and
    // thread-safely, so createDetector runs at most once without explicit locking.
    return InstanceHolder.instance;
  }
}
