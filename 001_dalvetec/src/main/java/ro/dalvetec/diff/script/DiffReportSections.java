package ro.dalvetec.diff.script;

import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.diff.api.DiffOptions;
import ro.dalvetec.diff.factory.DiffFactory;
import ro.dalvetec.exml.options.Options;

/**
 * Writes the settings of a comparison into its reports: as YAML, JSON and XML sections and as
 * the head and the options table of an HTML report.
 */
public class DiffReportSections {

  /**
   * The names of the directory comparison settings, in the order of CompareDirs.getDiffDirsOptions.
   */
  private static final String[] DIR_OPTION_NAMES = {"comparisonMode", "includeArchives",
      "includeFiles", "includeSubdirs", "excludeFiles", "excludeSubdirs"};

  /**
   * The names of the comparison modes, by code.
   */
  private static final String[] COMPARISON_MODES = {"content", "binary", "timestamp"};

  /**
   * Utility class.
   */
  private DiffReportSections() {
  }

  /**
   * @param usePrefs True to take the comparison mode from the preferences.
   * @return The directory comparison settings, as CompareDirs.getDiffDirsOptions gives them.
   */
  public static String[] forPreferences(boolean usePrefs) {
    int mode = usePrefs ? Options.getInstance().getIntegerProperty("diff.dirs.binary.comparison") : 0;
    return new String[] {Integer.toString(mode), Boolean.FALSE.toString(), "*", "*", "", ""};
  }

  /**
   * @return The settings as name and value pairs.
   */
  private static List<String[]> settings(DiffOptions options, String[] dirOptions) {
    List<String[]> result = new ArrayList<>();
    if (dirOptions != null) {
      for (int i = 0; i < dirOptions.length && i < DIR_OPTION_NAMES.length; i++) {
        String value = dirOptions[i];
        if (i == 0) {
          int code = Integer.parseInt(value);
          value = code >= 0 && code < COMPARISON_MODES.length ? COMPARISON_MODES[code] : value;
        }
        result.add(new String[] {DIR_OPTION_NAMES[i], value == null ? "" : value});
      }
    }
    if (options != null) {
      String algorithm = DiffFactory.getModeNameById(options.getAlgorithm());
      result.add(new String[] {"algorithm", algorithm != null ? algorithm : String.valueOf(options.getAlgorithm())});
      result.add(new String[] {"maxDiffs", String.valueOf(options.getMaxNumberOfDiffs())});
      result.add(new String[] {"ignoreWhitespaces", String.valueOf(options.isIgnoreWhitespaces())});
      result.add(new String[] {"ignoreProcessingInstructions", String.valueOf(options.isIgnorePI())});
      result.add(new String[] {"ignoreComments", String.valueOf(options.isIgnoreComments())});
      result.add(new String[] {"ignoreCDATA", String.valueOf(options.isIgnoreCDATA())});
      result.add(new String[] {"ignoreDOCTYPE", String.valueOf(options.isIgnoreDOCTYPE())});
      result.add(new String[] {"ignoreText", String.valueOf(options.isIgnoreText())});
      result.add(new String[] {"ignoreNamespaces", String.valueOf(options.isIgnoreNamespaces())});
      result.add(new String[] {"ignoreNamespaceDeclarations", String.valueOf(options.isIgnoreNamespaceDeclarations())});
      result.add(new String[] {"ignorePrefixes", String.valueOf(options.isIgnorePrefixes())});
      result.add(new String[] {"ignoreAttributesOrder", String.valueOf(options.isIgnoreAttributesOrder())});
      result.add(new String[] {"ignoreStateOfEmptyElements", String.valueOf(options.isIgnoreStateOfEmptyElements())});
      if (options.isIgnoreNodesByXPath() && options.getDefaultXPath() != null) {
        result.add(new String[] {"ignoreNodesByXPath", options.getDefaultXPath()});
      }
    }
    return result;
  }

  /**
   * @return The "config" section of a YAML report, ending with a new line.
   */
  public static String formatYamlConfig(DiffOptions options, String[] dirOptions) {
    StringBuilder sb = new StringBuilder("config:\n");
    for (String[] s : settings(options, dirOptions)) {
      sb.append("  ").append(s[0]).append(": \"").append(escape(s[1], '"')).append("\"\n");
    }
    return sb.toString();
  }

  /**
   * @return The "config" member of a JSON report object, followed by a comma.
   */
  public static String formatJsonConfig(DiffOptions options, String[] dirOptions) {
    StringBuilder sb = new StringBuilder("  \"config\": {\n");
    List<String[]> settings = settings(options, dirOptions);
    for (int i = 0; i < settings.size(); i++) {
      sb.append("    \"").append(settings.get(i)[0]).append("\": \"")
          .append(escape(settings.get(i)[1], '"')).append('"').append(i < settings.size() - 1 ? ",\n" : "\n");
    }
    return sb.append("  },").toString();
  }

  /**
   * @param indent The number of spaces before the element.
   * @return The "config" element of an XML report.
   */
  public static String formatXmlConfig(DiffOptions options, String[] dirOptions, int indent) {
    String pad = " ".repeat(indent);
    StringBuilder sb = new StringBuilder(pad).append("<config>\n");
    for (String[] s : settings(options, dirOptions)) {
      sb.append(pad).append("  <").append(s[0]).append('>').append(xml(s[1]))
          .append("</").append(s[0]).append(">\n");
    }
    return sb.append(pad).append("</config>").toString();
  }

  /**
   * @param indent The number of spaces before each line.
   * @return The meta elements of the head of an HTML report, one per setting.
   */
  public static String buildHeadContent(DiffOptions options, String[] dirOptions, int indent) {
    String pad = " ".repeat(indent);
    StringBuilder sb = new StringBuilder(pad).append("<meta charset=\"UTF-8\"/>\n");
    for (String[] s : settings(options, dirOptions)) {
      sb.append(pad).append("<meta name=\"").append(s[0]).append("\" content=\"").append(xml(s[1]))
          .append("\"/>\n");
    }
    return sb.toString();
  }

  /**
   * @return The table of the settings of an HTML report.
   */
  public static String buildOptionsSection(DiffOptions options, String[] dirOptions) {
    StringBuilder sb = new StringBuilder("    <div class=\"options\">\n      <table>\n");
    for (String[] s : settings(options, dirOptions)) {
      sb.append("        <tr><td>").append(s[0]).append("</td><td>").append(xml(s[1])).append("</td></tr>\n");
    }
    return sb.append("      </table>\n    </div>\n").toString();
  }

  /**
   * @return The text with the quote character and the backslash escaped.
   */
  private static String escape(String text, char quote) {
    return text.replace("\\", "\\\\").replace(String.valueOf(quote), "\\" + quote);
  }

  /**
   * @return The text with the XML special characters escaped.
   */
  private static String xml(String text) {
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }
}
