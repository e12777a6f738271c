package ro.dalvetec.xml.transformer.xproc;

import java.io.File;
import java.util.Collections;
import java.util.Map;

/**
 * How to load and run an XProc engine plug-in: its name, the file it comes from, the libraries
 * loaded with it, the class implementing the engine interface and the system properties it needs.
 */
public class XProcConfig {
  /** The engine name shown to the user. */
  private final String engineName;
  /** The jar or folder of the engine. */
  private final File engineFile;
  /** The libraries loaded with the engine, as paths or as names next to the engine file. */
  private final String[] libraryNames;
  /** The class implementing the engine interface. */
  private final String transformerClassName;
  /** The system properties set before a run. */
  private final Map<String, String> systemProperties;

  /**
   * Constructor.
   *
   * @param engineName The engine name.
   * @param engineFile The jar or folder of the engine.
   * @param libraryNames The libraries loaded with the engine.
   * @param transformerClassName The class implementing the engine interface.
   * @param systemProperties The system properties set before a run, may be <code>null</code>.
   */
  public XProcConfig(String engineName, File engineFile, String[] libraryNames, String transformerClassName,
      Map<String, String> systemProperties) {
    this.engineName = engineName;
    this.engineFile = engineFile;
    this.libraryNames = libraryNames != null ? libraryNames.clone() : new String[0];
    this.transformerClassName = transformerClassName;
    this.systemProperties = systemProperties != null ? systemProperties : Collections.<String, String>emptyMap();
  }

  /**
   * @return The engine name.
   */
  public String getEngineName() {
    return engineName;
  }

  /**
   * @return The jar or folder of the engine.
   */
  public File getEngineFile() {
    return engineFile;
  }

  /**
   * @return The libraries loaded with the engine.
   */
  public String[] getLibraryNames() {
    return libraryNames.clone();
  }

  /**
   * @return The class implementing the engine interface.
   */
  public String getTransformerClassName() {
    return transformerClassName;
  }

  /**
   * @return The system properties set before a run.
   */
  public Map<String, String> getSystemProperties() {
    return systemProperties;
  }
}
