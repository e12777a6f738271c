package ro.dalvetec.exml.options.documenttypes;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.document.DPIDetailedExceptionUtil;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.util.editorvars.EditorVariables;
import ro.dalvetec.xml.parser.ParserCreator;
import ro.dalvetec.xml.parser.SecureXMLReader;

/**
 * Find framework and normal exml file.
 */
public final class FrameworkFiles {

  /**
   * Constructor.
   */
  private FrameworkFiles() {
  }

  /**
   * Collect framework scripts.
   * 
   * @param errors Collected errors.
   * @return The list of framework scripts.
   */
  static LinkedList<FrameworkScript> findScriptsInDefaultDirs(final List<CompileError> errors) {
    // Errors from unreadable scripts are appended to the given list. A script without a name
    // element is skipped and no error is recorded.
    LinkedList<FrameworkScript> scripts = new LinkedList<>();
    collectScripts(errors, scripts, EditorVariables.getAllFrameworksDirs());
    return scripts;
  }

  /**
   * Collect framework scripts from specified array of files.
   * 
   * @param errors Collected errors.
   * @param scripts Got the scripts. Initial list.
   * @param files The files or directories.
   */
  static void collectScripts(final List<CompileError> errors, final LinkedList<FrameworkScript> scripts,
      final File[] files) {
    // A null array collects nothing.
    if (files != null) {
      for (int i = 0; i < files.length; i++) {
        File file = files[i];
        if (file.isDirectory()) {
          File[] children = file.listFiles();
          if (children != null) {
            // The directory is added to its own children, so its direct .exf files are scanned
            // along with those of each direct subdirectory. Deeper levels and plain files among
            // the children are not scanned.
            List<File> candidates = new ArrayList<>(Arrays.asList(children));
            candidates.add(file);
            collectScriptsFromDirs(errors, scripts, candidates);
          }
        } else if (file.getName().endsWith(FrameworkScript.EXTENSION)) {
          Optional<FrameworkScript> parsed = parseScript(errors, file);
          if (parsed.isPresent()) {
            scripts.add(parsed.get());
          }
        }
      }
    }
  }

  /**
   * Collect framework scripts from specified list of files.
   * 
   * @param errors Collected errors.
   * @param scripts Got the scripts. Initial list.
   * @param files The files or directories.
   */
  private static void collectScriptsFromDirs(final List<CompileError> errors, final LinkedList<FrameworkScript> scripts, final List<File> files) {
    for (int i = 0; i < files.size(); i++) {
      File file = files.get(i);
      if (file.isDirectory()) {
        collectScriptsInDir(file, scripts, errors);
      }
    }
  }

  /**
   * Collect scripts in specified directory.
   * @param dir The directory to search for scripts.
   * @param scripts Got the scripts. Initial list.
   * @param errors Collected errors.
   */
  public static void collectScriptsInDir(
      final File dir,
      final Collection<FrameworkScript> scripts,
      final List<CompileError> errors) {
    // Takes only direct regular files ending in .exf. listFiles returns null when the directory
    // cannot be listed, and then nothing is added.
    File[] files = dir.listFiles(candidate -> candidate.isFile() && candidate.getName().endsWith(FrameworkScript.EXTENSION));
    if (files != null) {
      for (int i = 0; i < files.length; i++) {
        Optional<FrameworkScript> parsed = parseScript(errors, files[i]);
        if (parsed.isPresent()) {
          scripts.add(parsed.get());
        }
      }
    }
  }

  /**
   * Load the script descriptor.
   * 
   * @param errors Errors collected while compiling.
   * @param script The script file.
   * @return Script descriptor.
   */
  private static Optional<FrameworkScript> parseScript(final List<CompileError> errors, File script) {
    try {
      return readScript(script);
    } catch (SAXParseException ex) {
      // Parse errors keep the parser's line and column, so the error points inside the script.
      DocumentPositionedInfo dpi = new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_ERROR,
          ex.getMessage(),
          ex.getSystemId(),
          ex.getLineNumber(),
          ex.getColumnNumber());
      DPIDetailedExceptionUtil.computeAndAttachDetailedMessageToDPI(ex, dpi);
      errors.add(new CompileError(script, dpi));
    } catch (IOException | SAXException e) {
      errors.add(new CompileError(script, createErrorInfo(script, e)));
    }
    // Also empty when the parse ended without finding a name element. No error is recorded in that
    // case.
    return Optional.empty();
  }

  /**
   * Read the source script file and return its content.
   * 
   * @param script The script file.
   * @return The source script file.
   * @throws IOException An IO errors occur.
   * @throws SAXException A SAX parse exceptions occur.
   */
  public static FrameworkScript loadScript(File script) throws IOException, SAXException {
    // A script without a name element is reported as an IOException with no message.
    return readScript(script).orElseThrow(IOException::new);
  }

  /**
   * Read the source script file and return its content.
   * 
   * @param scriptFile The script file.
   * @return The source script file.
   * @throws IOException An IO errors occur.
   * @throws SAXException A SAX parse exceptions occur.
   */
  private static Optional<FrameworkScript> readScript(File scriptFile) throws IOException, SAXException {
    XMLReader xmlReader = ParserCreator.newXRNoValid();
    ScriptNameHandler nameLoader = new ScriptNameHandler();
    xmlReader.setContentHandler(nameLoader);
    FrameworkScript result = null;
    try {
      // A normal return means no name element was seen. The expected way out is
      // NameFoundException.
      SecureXMLReader.parse(xmlReader, URLUtil.correct(scriptFile).toExternalForm());
    } catch (NameFoundException e) {
      // Built only after the name element closes. The base is present only if the script element
      // carried it.
      result = new FrameworkScript(
          nameLoader.getBase(),
          nameLoader.getName(),
          scriptFile);
    }
    return Optional.ofNullable(result);
  }

  /**
   * Build a framework loading error.
   * 
   * @param file The error production file.
   * @param ex The error.
   * @return The error info.
   */
  static DocumentPositionedInfo createErrorInfo(
      final File file,
      final Exception ex) {
    // Falls back to the plain absolute path when the file cannot be turned into a URL.
    String urlAsString = "";
    try {
      urlAsString = URLUtil.correct(file).toExternalForm();
    } catch (MalformedURLException e) {
      urlAsString = file.getAbsolutePath();
    }
    DocumentPositionedInfo dpi = new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_ERROR,
        ex.getMessage(),
        urlAsString);
    DPIDetailedExceptionUtil.computeAndAttachDetailedMessageToDPI(ex, dpi);
    return dpi;
  }

  /**
   * Method that checks if the given .framework file has a corresponding .exf file 
   * @param file the .framework file to be used to check 
   * @return true if it is a .framework file and the corresponding .exf file exists
   */
  public static boolean hasCompiledFramework(File file) {
    // The suffix check is case-sensitive. Any other file gives false without touching the disk.
    if (file.getName().endsWith(".framework")) {
      File frameworkFile = getCompiledFile(file);
      return frameworkFile.exists();
    }
    return false;
  }
  
  /**
   * Give the .exf file for the given .framework file 
   * @param file the .framework file
   * @return the corresponding .exf file
   */
  public static File getCompiledFile(File file) {
    // Same folder, same base name, .exf suffix. Nothing is created on disk.
    return new File(file.getParentFile(), URLUtil.removeExtension(file.getName()) + ".exf");
  }
  
  /**
   * Give the .framework file for the given .exf file 
   * @param file the .exf file
   * @return the corresponding .framework file
   */
  public static File getFrameworkFile(File file) {
    return new File(file.getParentFile(), URLUtil.removeExtension(file.getName()) + ".framework");
  }
}
