package ro.dalvetec.exml.editor.projecteditingstate;

import java.io.File;
import java.io.IOException;

import ro.dalvetec.exml.options.FileBackedOptions;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.options.OptionsConfig;
import ro.dalvetec.options.OptionsSerializer;
import ro.dalvetec.options.OptionsWriter;
import ro.dalvetec.version.VersionProvider;

/**
 * Project editing states options, stored separately for each edition.
 */
public class ProjectEditingStateOptions extends FileBackedOptions {  
  /**
   * The Author edition.
   */
  private static final String AUTHOR_EDITION = "Author";
  /**
   * The Developer edition.
   */
  private static final String DEVELOPER_EDITION = "Developer";
  /**
   * The JSON Editor edition.
   */
  private static final String JSON_EDITOR_EDITION = "JSONEditor";
  /**
   * The configuration file name for the project state options.
   */
  public static final String CONFIG_NAME = "projectEditingState";
  
  /**
   * This property is used to determine the configuration directory based on edition.
   */
  private static boolean authorEdition = false;
  /**
   * This property is used to determine the configuration directory based on edition.
   */
  private static boolean developerEdition = false;
  /**
   * This property is used to determine the configuration directory based on edition.
   */
  private static boolean jsonEditorEdition = false;
  
  /**
   * Constructor.
   * 
   * @param edition Edition - AUTHOR_EDITION, DEVELOPER_EDITION, JSON_EDITOR_EDITION or empty
   */
  private ProjectEditingStateOptions(String edition) {
    // The edition is resolved before this constructor runs, so the edition flags must be set
    // before the first instance is created.
    super(false, OptionsConfig.DEFAULT);
    
    initialize(edition, CONFIG_NAME, VersionProvider.getProvider().getVersion());
  }
  
  /**
   * Default constructor. 
   */
  ProjectEditingStateOptions(){
    this(resolveEdition());
  }

  /**
   * Resolve the edition from the statically set properties.
   * By default, return an empty string.
   * 
   * @return Edition - AUTHOR_EDITION, DEVELOPER_EDITION, JSON_EDITOR_EDITION or empty
   */
  private static String resolveEdition() {
    String resolvedEdition = "";
    // If several flags are set, the order of precedence is Author, then Developer, then JSON
    // Editor. With no flag set the edition is empty.
    if (authorEdition) {
      resolvedEdition = AUTHOR_EDITION;
    } else if (developerEdition) {
      resolvedEdition = DEVELOPER_EDITION;
    } else if (jsonEditorEdition) {
      resolvedEdition = JSON_EDITOR_EDITION;
    }
    return resolvedEdition;
  }

  @Override
  protected String getLegacyConfigName() {
    return null;
  }
  
  @Override
  protected File getConfigFile(String defaultEdition,
      final String configName, String edition, String version) {
    // The file is chosen by the resolved edition, so each edition keeps its own project state
    // file.
    return getEditionConfigFile(edition, configName, version);
  }

  @Override
  public void importOldProperties() throws IOException {
    // Moves the states array out of the global options: it is copied here, then removed there.
    // Nothing happens when the global options hold none.
    State[] states = (State[]) Options.getInstance()
        .getObjectArrayProperty(
            "project.marks.array", State.class);
    
    if (states != null) {
      setObjectArrayProperty(
          "project.marks.array", states);
      Options.getInstance().remove("project.marks.array");
    }
  }
  
  @Override
  public void internalDumpConfiguration() throws IOException {
    OptionsSerializer.write(new OptionsWriter(null), 
        getObjectsMap(), optionsFile, rootElement, false);
  }
  
  /**
   * Synchronize memory to disk. 
   */
  public void flush() {
    // Writes the in-memory options to the configuration file.
    writeToDisk(true);
  }

  /**
   * Writes the options into their configuration file, at the request of the state manager.
   */
  public void triggerDumpConfiguration() {
    writeToDisk(true);
  }
  /**
   * Set the flag defining the edition of the running product:
   * Author or Developer.
   * 
   * @param isAuthorEdition <code>true</code> if this is Author edition
   */
  public static void setAuthorEdition(boolean isAuthorEdition) {
    // Read only when an instance is constructed; changing this afterwards does not move an
    // existing instance to another file.
    ProjectEditingStateOptions.authorEdition = isAuthorEdition;
  }
  /**
   * Set the flag defining if the edition of the running product is Developer.
   * 
   * @param isDeveloperEdition <code>true</code> if this is Developer edition
   */
  public static void setDeveloperEdition(boolean isDeveloperEdition) {
    ProjectEditingStateOptions.developerEdition = isDeveloperEdition;
  }
  /**
   * Set the flag defining if the edition of the running product
   * is JSON Document Editor.
   * 
   * @param isJSONEditorEdition <code>true</code> if this is JSON Document Editor
   */
  public static void setJsonEditorEdition(boolean isJSONEditorEdition) {
    ProjectEditingStateOptions.jsonEditorEdition = isJSONEditorEdition;
  }
}
