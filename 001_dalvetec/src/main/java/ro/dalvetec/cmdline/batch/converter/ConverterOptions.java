package ro.dalvetec.cmdline.batch.converter;

import java.io.File;
import java.net.URL;
import java.util.List;

/**
 * Represents few options that can be set from the command line utility 
 * for the batch converter add-on. 
 */
public class ConverterOptions {
  
  /**
   * The input files.
   */
  private List<File> inputFiles;
  /**
   * The input format.
   */
  private String inputFormat;
  /**
   * The output directory.
   */
  private File outputDirectory;
  /**
   * The output format.
   */
  private String outputFormat;
  
  /**
   * Split sections option. 
   * Relevant only for Word, HTML, Markdown, DocBook and OpenAPI to DITA conversions.
   */
  private boolean splitSections = false;
  
  /**
   * Create short description option. 
   * Relevant only for Markdown to DITA conversions.
   */
  private boolean createShortDescription = false;
  
  /**
   * The URL address of the converter settings file.
   */
  private URL settingsUrl;
  
  /**
   * Get the list of input files.
   * 
   * @return The list of input files.
   */
  public List<File> getInputFiles() {
    // null until set. The parser sets it only with a non-empty list, and validation treats null or
    // empty as missing.
    return inputFiles;
  }
  
  /**
   * @return returns the input format
   */
  public String getInputFormat() {
    // null when -if was not given.
    return inputFormat;
  }
  
  /**
   * Set input format.
   * 
   * @param inputFormat The input format.
   */
  public void setInputFormat(String inputFormat) {
    // Stored as given. The parser passes a trimmed, lowercased value.
    this.inputFormat = inputFormat;
  }
  
  /**
   * Set the output format.
   * 
   * @param outputFormat The output format.
   */
  public void setOutputFormat(String outputFormat) {
    this.outputFormat = outputFormat;
  }
  
  /**
   * Get the output directory.
   * 
   * @return The output directory.
   */
  public File getOutputDirectory() {
    return outputDirectory;
  }
  
  /**
   * @return returns the output format
   */
  public String getOutputFormat() {
    return outputFormat;
  }
  
  /**
   * Set the input files
   * 
   * @param inputFiles The input files
   */
  public void setInputFiles(List<File> inputFiles) {
    // The list is kept by reference, not copied, and is replaced wholesale after directory
    // expansion.
    this.inputFiles = inputFiles;
  }

  /**
   * Set the output directory
   * 
   * @param outputPath The output directory path
   */
  public void setOutputDirectory(File outputPath) {
    this.outputDirectory = outputPath;
  }

  /**
   * @return The "splitSections" option.
   */
  public boolean isSplitSections() {
    // false unless -ss true was given.
    return splitSections;
  }

  /**
   * Set the "splitSections" option.
   * 
   * @param splitSections The splitSections.
   */
  public void setSplitSections(boolean splitSections) {
    this.splitSections = splitSections;
  }

  /**
   * @return <code>true</code> if short description elements should be created.
   */
  public boolean isCreateShortDescription() {
    // false unless -csd true was given.
    return createShortDescription;
  }

  /**
   * Set if short description should be created.
   * 
   * @param createShortDescription <code>true</code> if short descriptions 
   * should be created.
   */
  public void setCreateShortDescription(boolean createShortDescription) {
    this.createShortDescription = createShortDescription;
  }

  /**
   * Set the converter settings file URL address.
   * 
   * @param settingsUrl The converter settings file URL.
   */
  public void setSettingsUrl(URL settingsUrl) {
    this.settingsUrl = settingsUrl;
  }

  /**
   * @return The converter settings file URL.
   */
  public URL getSettingsUrl() {
    // null when -cs was not given, and in that case no settings file is loaded.
    return settingsUrl;
  }
}
