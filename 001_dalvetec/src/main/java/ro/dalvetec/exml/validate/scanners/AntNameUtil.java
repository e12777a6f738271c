package ro.dalvetec.exml.validate.scanners;

import java.io.Reader;
import java.net.URL;
import java.util.function.Consumer;
import ro.dalvetec.basic.io.NonCloseableReader;
import ro.dalvetec.ecss.dita.map.checker.ReportSink;
import ro.dalvetec.exml.editor.validate.DitaCompletenessValidationUnitAdvancedSettingsPO;

/**
 * The ant name util.
 */
public abstract class AntNameUtil {
  /** The object. */
  private Object object;
  /** The dita completeness validation unit advanced settings po. */
  private DitaCompletenessValidationUnitAdvancedSettingsPO ditaCompletenessValidationUnitAdvancedSettingsPO;
  /** The engine name. */
  private String engineName;
  /** The capabilities. */
  private long capabilities;

  /**
   * Constructor.
   * @param object The object.
   * @param ditaCompletenessValidationUnitAdvancedSettingsPO The dita completeness validation unit advanced settings po.
   */
  public AntNameUtil(Object object, DitaCompletenessValidationUnitAdvancedSettingsPO ditaCompletenessValidationUnitAdvancedSettingsPO) {
    this.object = object;
    this.ditaCompletenessValidationUnitAdvancedSettingsPO = ditaCompletenessValidationUnitAdvancedSettingsPO;
  }

  /**
   * Check map.
   * @param systemID The system id.
   * @param reader The reader.
   * @param reporter The reporter.
   * @param ditavalName The ditaval name.
   */
  protected abstract void checkMap(URL systemID, NonCloseableReader reader, ReportSink reporter, Consumer<String> ditavalName);

  /**
   * Accepts document.
   * @param systemId The system id.
   * @param reader The reader.
   * @return The accepts document.
   */
  protected abstract boolean acceptsDocument(String systemId, Reader reader);

  /**
   * Get engine name.
   * @return The engine name.
   */
  protected String getEngineName() {
    return engineName;
  }

  /**
   * Get capabilities.
   * @return The capabilities.
   */
  protected long getCapabilities() {
    return capabilities;
  }
}
