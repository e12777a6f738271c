package ro.dalvetec.exml.editor.xmleditor.transform.dita;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.conditions.ProfileConditionsSetInfoPO;
import ro.dalvetec.exml.editor.xmleditor.transform.dita.filters.DITAVALFiltersPO;
import ro.dalvetec.exml.editor.xmleditor.transform.dita.filters.DitavalFilters;

/**
 * Creates the DITAVAL filters a document is shown or published with.
 */
public final class DitavalFiltersUtil {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(DitavalFiltersUtil.class.getName());

  /**
   * Private constructor: static methods only.
   */
  private DitavalFiltersUtil() {
  }

  /**
   * Creates the filters of a document: with the current condition set, a DITAVAL file written
   * from it.
   *
   * @param systemId The system ID of the document, may be <code>null</code>.
   * @param filters The filter settings.
   * @param conditionsSetInfo The current condition set, may be <code>null</code>.
   * @return The filters; their file URL is <code>null</code> when nothing filters.
   */
  public static DitavalFilters createFilters(String systemId, DITAVALFiltersPO filters,
      ProfileConditionsSetInfoPO conditionsSetInfo) {
    URL filterURL = null;
    if (filters != null && filters.useCurrentConditionSet() && conditionsSetInfo != null) {
      String content = DITAVALFiltersPO.createDITAValContent(conditionsSetInfo);
      if (content != null) {
        try {
          File file = File.createTempFile("filters", ".ditaval");
          file.deleteOnExit();
          Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
          filterURL = file.toURI().toURL();
        } catch (IOException e) {
          logger.error("Cannot write the DITAVAL filters of " + systemId + ": " + e.getMessage(), e);
        }
      }
    }
    return new DitavalFilters(filterURL);
  }
}
