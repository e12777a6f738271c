package ro.dalvetec.exml.options;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.options.DefaultOptions;
import ro.dalvetec.util.OptionsDirs;

/**
 * Options kept in an XML file of the options directory, one file per edition and version.
 */
public abstract class FileBackedOptions extends DefaultOptions {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(FileBackedOptions.class.getName());

  /**
   * The edition used when none is set.
   */
  protected static final String DEFAULT_EDITION = "";

  /**
   * The file the options are read from and written to.
   */
  protected File optionsFile;

  /**
   * The name of the root element of the options file (the configuration name).
   */
  protected String rootElement;

  /**
   * Constructor.
   *
   * @param lazy <code>true</code> to read the stored values only when asked for.
   * @param config The initial <code>{key, value}</code> pairs, see {@link OptionsConfig}.
   */
  protected FileBackedOptions(boolean lazy, Object[][] config) {
    super(lazy, config);
  }

  /**
   * Finds the options file and reads it. When it is missing, the file of the legacy configuration
   * name is read, and then {@link #importOldProperties()} moves older values in.
   *
   * @param edition The edition of the running product, may be empty.
   * @param configName The configuration name, also the root element of the file.
   * @param version The version of the running product.
   */
  protected void initialize(String edition, String configName, String version) {
    rootElement = configName;
    optionsFile = getConfigFile(DEFAULT_EDITION, configName, edition, version);
    File toRead = optionsFile;
    if (!toRead.exists() && getLegacyConfigName() != null) {
      toRead = getConfigFile(DEFAULT_EDITION, getLegacyConfigName(), edition, version);
    }
    if (toRead.exists()) {
      try (InputStream in = new FileInputStream(toRead)) {
        load(in);
      } catch (IOException e) {
        logger.error("Cannot read the options from " + toRead + ": " + e.getMessage(), e);
      }
    }
    try {
      importOldProperties();
    } catch (IOException e) {
      logger.warn(e.getMessage(), e);
    }
  }

  /**
   * @return The configuration name of older versions, read when the file of the current one is
   * missing, or <code>null</code>.
   */
  protected abstract String getLegacyConfigName();

  /**
   * The file that holds the options.
   *
   * @param defaultEdition The edition used when none is set.
   * @param configName The configuration name.
   * @param edition The edition of the running product, may be empty.
   * @param version The version of the running product.
   * @return The options file.
   */
  protected File getConfigFile(String defaultEdition, String configName, String edition, String version) {
    return getEditionConfigFile(edition == null || edition.isEmpty() ? defaultEdition : edition, configName, version);
  }

  /**
   * The options file of an edition, in the options directory: <code>configName + edition + version + ".xml"</code>.
   *
   * @param edition The edition, may be empty.
   * @param configName The configuration name.
   * @param version The version.
   * @return The file.
   */
  protected File getEditionConfigFile(String edition, String configName, String version) {
    String name = configName + (edition == null ? "" : edition) + (version == null ? "" : version) + ".xml";
    return new File(OptionsDirs.getDir(), name);
  }

  /**
   * Moves values kept elsewhere by older versions into these options. Nothing by default.
   *
   * @throws IOException When the old values cannot be read.
   */
  public void importOldProperties() throws IOException {
    // Nothing to import by default.
  }

  /**
   * Writes the options into their file.
   *
   * @throws IOException When the file cannot be written.
   */
  public void internalDumpConfiguration() throws IOException {
    try (OutputStream out = new FileOutputStream(optionsFile)) {
      store(out);
    }
  }

  /**
   * Writes the options into their file, creating its folder when needed.
   *
   * @param logErrors <code>true</code> to log a failure, <code>false</code> to ignore it.
   */
  public void writeToDisk(boolean logErrors) {
    try {
      File dir = optionsFile.getParentFile();
      if (dir != null && !dir.exists()) {
        dir.mkdirs();
      }
      internalDumpConfiguration();
    } catch (IOException e) {
      if (logErrors) {
        logger.error("Cannot write the options to " + optionsFile + ": " + e.getMessage(), e);
      }
    }
  }
}
