package ro.dalvetec.exml.editor.xmleditor.transform.dita;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.util.editorvars.EditorVariables;

/**
 * Reads what the DITA Open Toolkit writes to its console (problems, output files) and knows where
 * it puts its results.
 */
public final class DitaOutputHelper {

  /**
   * The severity of the warnings.
   */
  private static final int SEVERITY_WARN = 1;

  /**
   * A problem with a location: <code>file:/a/b.dita:7:32: [DOTX023W][WARN]: Message</code>.
   */
  private static final Pattern LOCATED_PROBLEM =
      Pattern.compile("(file:\\S+?):(\\d+):(\\d+):\\s*\\[(\\w+)\\]\\[(\\w+)\\]:?\\s*(.*)");

  /**
   * A problem without a location: <code>[DOTJ037W][WARN]: Message</code>.
   */
  private static final Pattern PROBLEM = Pattern.compile("\\[(DOT\\w+|PDFX\\w+|INDX\\w+)\\]\\[(\\w+)\\]:?\\s*(.*)");

  /**
   * A message naming the main output file.
   */
  private static final Pattern OUTPUT_FILE = Pattern.compile(
      "(?:Output file:|Writing to|Result file:|Writing)\\s+(file:\\S+|/\\S+|[A-Za-z]:[\\\\/]\\S+)");

  /**
   * Private constructor: static methods only.
   */
  private DitaOutputHelper() {
  }

  /**
   * Adds the JAR files of a folder to a list, sorted by name.
   *
   * @param jarLoc The folder.
   * @param jarsList The list of paths the JARs are added to.
   */
  public static void addJarsFromDir(File jarLoc, List<String> jarsList) {
    File[] jars = jarLoc == null ? null
        : jarLoc.listFiles((dir, name) -> name.toLowerCase(Locale.ROOT).endsWith(".jar"));
    if (jars != null) {
      Arrays.sort(jars);
      for (File jar : jars) {
        jarsList.add(jar.getAbsolutePath());
      }
    }
  }

  /**
   * Builds the name of the main output file of a transformation, relative to its output folder.
   *
   * @param scenario The scenario.
   * @param inputName The name of the input, without extension.
   * @param baseLocation The URL of the input (not used to build the name).
   * @param directoryOutput <code>true</code> if the output is a folder of HTML files, whose entry
   *          is <code>index.html</code>; <code>false</code> for a single HTML file named after the
   *          input.
   * @return The name of the output file.
   */
  public static String buildOutputFileName(DITAScenario scenario, String inputName, String baseLocation,
      boolean directoryOutput) {
    return outputFileName(scenario.getTransformationType(), inputName, directoryOutput);
  }

  /**
   * Builds the name of the main output file of a transformation type.
   *
   * @param transtype The transformation type.
   * @param inputName The name of the input, without extension.
   * @param directoryOutput <code>true</code> if an HTML output is a folder whose entry is
   *          <code>index.html</code>.
   * @return The name of the output file.
   */
  static String outputFileName(String transtype, String inputName, boolean directoryOutput) {
    String type = transtype == null ? "" : transtype.toLowerCase(Locale.ROOT);
    if (type.startsWith("pdf")) {
      return inputName + ".pdf";
    } else if (type.startsWith("epub")) {
      return inputName + ".epub";
    } else if ("htmlhelp".equals(type)) {
      return inputName + ".hhp";
    } else if ("docbook".equals(type)) {
      return inputName + ".xml";
    } else if ("wordrtf".equals(type)) {
      return inputName + ".rtf";
    } else if ("troff".equals(type)) {
      return inputName + ".cli";
    } else if ("kindle".equals(type)) {
      return inputName + ".mobi";
    } else if (type.startsWith("markdown")) {
      return inputName + ".md";
    } else if ("dita".equals(type)) {
      return inputName + ".ditamap";
    }
    return directoryOutput ? "index.html" : inputName + ".html";
  }

  /**
   * Finds the main output file a console message names.
   *
   * @param msg The message, may be <code>null</code>.
   * @return The path of the file, <code>null</code> if the message names none.
   */
  public static String extractFilePath(String msg) {
    if (msg == null) {
      return null;
    }
    Matcher m = OUTPUT_FILE.matcher(msg);
    if (!m.find()) {
      return null;
    }
    String path = m.group(1);
    if (path.startsWith("file:")) {
      try {
        File file = URLUtil.getAbsoluteFileFromFileUrl(new URL(path));
        return file == null ? path : file.getPath();
      } catch (MalformedURLException e) {
        return path;
      }
    }
    return path;
  }

  /**
   * Reads a problem from a console message of the DITA-OT.
   *
   * @param msg The message, may be <code>null</code>.
   * @param defaultSystemId The system ID of the problems that give no location.
   * @param fullLog <code>true</code> if the console shows everything: the informative messages are
   *          problems then too.
   * @return The problem, <code>null</code> if the message is not one.
   */
  public static DocumentPositionedInfo parseMessage(String msg, String defaultSystemId, boolean fullLog) {
    if (msg == null) {
      return null;
    }
    Matcher m = LOCATED_PROBLEM.matcher(msg);
    if (m.find()) {
      int severity = severity(m.group(5));
      if (severity < 0 || (severity == DocumentPositionedInfo.SEVERITY_INFO && !fullLog)) {
        return null;
      }
      return new DocumentPositionedInfo(severity, "[" + m.group(4) + "] " + m.group(6).trim(), m.group(1),
          Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
    }
    m = PROBLEM.matcher(msg);
    if (m.find()) {
      int severity = severity(m.group(2));
      if (severity < 0 || (severity == DocumentPositionedInfo.SEVERITY_INFO && !fullLog)) {
        return null;
      }
      return new DocumentPositionedInfo(severity, "[" + m.group(1) + "] " + m.group(3).trim(), defaultSystemId);
    }
    return null;
  }

  /**
   * @param level A DITA-OT level (INFO, WARN, ERROR, FATAL).
   * @return Its severity, -1 for an unknown level.
   */
  private static int severity(String level) {
    switch (level.toUpperCase(Locale.ROOT)) {
      case "INFO":
        return DocumentPositionedInfo.SEVERITY_INFO;
      case "WARN":
      case "WARNING":
        return SEVERITY_WARN;
      case "ERROR":
        return DocumentPositionedInfo.SEVERITY_ERROR;
      case "FATAL":
        return DocumentPositionedInfo.SEVERITY_FATAL;
      default:
        return -1;
    }
  }

  /**
   * @return The installation folder of RenderX XEP from the options, with its editor variables
   *         expanded; <code>null</code> if not set.
   */
  public static String getXepDir() {
    return optionFolder("xep.dir");
  }

  /**
   * @return The installation folder of Antenna House from the options, with its editor variables
   *         expanded; <code>null</code> if not set.
   */
  public static String getAhDir() {
    return optionFolder("antenna.house.dir");
  }

  /**
   * @param option An option holding a folder.
   * @return The folder, expanded; <code>null</code> if not set.
   */
  private static String optionFolder(String option) {
    String value = Options.getInstance().getStringProperty(option);
    if (value == null || value.trim().isEmpty()) {
      return null;
    }
    return EditorVariables.expandEditorVariables(value.trim(), null);
  }
}
