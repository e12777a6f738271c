package ro.dalvetec.exml.editor.xmleditor.transform.dita;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.conditions.ProfileConditionsSetInfoPO;
import ro.dalvetec.exml.editor.xmleditor.transform.dita.filters.DITAVALFiltersPO;
import ro.dalvetec.exml.editor.xmleditor.transform.dita.filters.DitavalFilters;
import ro.dalvetec.util.editorvars.EditorVariables;

/**
 * Finds the DITAVAL file of a condition set: the file the set refers to, or one written from its
 * conditions.
 */
public final class DitavalFiltersResolver {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(DitavalFiltersResolver.class.getName());

  /**
   * Private constructor: static methods only.
   */
  private DitavalFiltersResolver() {
  }

  /**
   * Resolves the DITAVAL filters of a document.
   * <ul>
   * <li>A condition set that uses a DITAVAL file gives that file; a relative location and the
   * editor variables are resolved against the document.</li>
   * <li>Otherwise, when the filters use the condition set, a temporary DITAVAL file is written
   * from its conditions.</li>
   * </ul>
   *
   * @param systemId The system ID of the document, may be <code>null</code>.
   * @param filters The filter settings, may be <code>null</code> (nothing filters then).
   * @param conditionSet The condition set, may be <code>null</code> (nothing filters then).
   * @return The filters; their URL is <code>null</code> when nothing filters.
   */
  public static DitavalFilters resolve(String systemId, DITAVALFiltersPO filters,
      ProfileConditionsSetInfoPO conditionSet) {
    if (filters == null || conditionSet == null) {
      return new DitavalFilters(null);
    }
    String ditaval = conditionSet.getDITAVALFile();
    if (conditionSet.useDITAVAL() && ditaval != null && !ditaval.trim().isEmpty()) {
      return new DitavalFilters(resolveLocation(systemId, ditaval.trim()), false);
    }
    if (!filters.useCurrentConditionSet()) {
      return new DitavalFilters(null);
    }
    String content = DITAVALFiltersPO.createDITAValContent(conditionSet);
    if (content == null) {
      return new DitavalFilters(null);
    }
    try {
      File file = File.createTempFile("filters", ".ditaval");
      file.deleteOnExit();
      Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
      return new DitavalFilters(file.toURI().toURL(), true);
    } catch (IOException e) {
      logger.error("Cannot write the DITAVAL filters of " + systemId + ": " + e.getMessage(), e);
      return new DitavalFilters(null);
    }
  }

  /**
   * @param systemId The system ID of the document, may be <code>null</code>.
   * @param location A location, may hold editor variables, be relative or be a file path.
   * @return Its URL, <code>null</code> if it cannot be made one.
   */
  static URL resolveLocation(String systemId, String location) {
    String expanded = EditorVariables.expandEditorVariables(location, systemId);
    try {
      return systemId == null ? new URL(expanded) : new URL(new URL(systemId), expanded);
    } catch (MalformedURLException e) {
      try {
        return new File(expanded).toURI().toURL();
      } catch (MalformedURLException e1) {
        logger.debug(e1.getMessage(), e1);
        return null;
      }
    }
  }
}
