package ro.dalvetec.xml.generator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.PersistentObject;

/**
 * The settings of the XML instance generator, kept in the option
 * "xml.instance.generator.settings": the schema, its root element, where the sample files go and
 * how they are named, how many are made and what they hold.
 */
public class Settings implements PersistentObject {

  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(Settings.class.getName());

  /** The URL of the XML Schema, <code>null</code> when none is chosen. */
  private String schemaURL;

  /** The namespace of the root element, <code>null</code> for no namespace. */
  private String rootNamespace;

  /** The local name of the root element, <code>null</code> for the first global element. */
  private String rootElement;

  /** The folder the files are written to, <code>null</code> for the schema's folder. */
  private String outputFolder;

  /** The start of the names of the files. */
  private String fileNamePrefix = "instance";

  /** The extension of the files. */
  private String fileNameExtension = "xml";

  /** How many files are made. */
  private int numberOfFiles = 1;

  /** <code>true</code> to open the first file in an editor. */
  private boolean openFirstInEditor = true;

  /** <code>true</code> to generate the optional elements and attributes too. */
  private boolean generateOptional;

  /**
   * @return The URL of the XML Schema, <code>null</code> when none is chosen.
   */
  public String getSchemaURL() {
    return schemaURL;
  }

  /**
   * @param schemaURL The URL of the XML Schema.
   */
  public void setSchemaURL(String schemaURL) {
    this.schemaURL = schemaURL;
  }

  /**
   * @return The namespace of the root element, <code>null</code> for no namespace.
   */
  public String getRootNamespace() {
    return rootNamespace;
  }

  /**
   * @return The local name of the root element, <code>null</code> for the first global element.
   */
  public String getRootElement() {
    return rootElement;
  }

  /**
   * @param namespace The namespace of the root element, <code>null</code> for no namespace.
   * @param localName The local name of the root element, <code>null</code> for the first global
   * element.
   */
  public void setRoot(String namespace, String localName) {
    this.rootNamespace = namespace;
    this.rootElement = localName;
  }

  /**
   * @return The folder the files are written to, <code>null</code> for the schema's folder.
   */
  public String getOutputFolder() {
    return outputFolder;
  }

  /**
   * @param outputFolder The folder the files are written to.
   */
  public void setOutputFolder(String outputFolder) {
    this.outputFolder = outputFolder;
  }

  /**
   * @return The start of the names of the files.
   */
  public String getFileNamePrefix() {
    return fileNamePrefix;
  }

  /**
   * @param fileNamePrefix The start of the names of the files.
   */
  public void setFileNamePrefix(String fileNamePrefix) {
    this.fileNamePrefix = fileNamePrefix;
  }

  /**
   * @return The extension of the files.
   */
  public String getFileNameExtension() {
    return fileNameExtension;
  }

  /**
   * @param fileNameExtension The extension of the files.
   */
  public void setFileNameExtension(String fileNameExtension) {
    this.fileNameExtension = fileNameExtension;
  }

  /**
   * @return How many files are made.
   */
  public int getNumberOfFiles() {
    return numberOfFiles;
  }

  /**
   * @param numberOfFiles How many files are made.
   */
  public void setNumberOfFiles(int numberOfFiles) {
    this.numberOfFiles = numberOfFiles;
  }

  /**
   * @return <code>true</code> to open the first file in an editor.
   */
  public boolean isOpenFirstInEditor() {
    return openFirstInEditor;
  }

  /**
   * @param open <code>true</code> to open the first file in an editor.
   */
  public void setOpenFirstInEditor(boolean open) {
    this.openFirstInEditor = open;
  }

  /**
   * @return <code>true</code> to generate the optional elements and attributes too.
   */
  public boolean isGenerateOptional() {
    return generateOptional;
  }

  /**
   * @param generateOptional <code>true</code> to generate the optional elements and attributes.
   */
  public void setGenerateOptional(boolean generateOptional) {
    this.generateOptional = generateOptional;
  }

  /**
   * @see ro.dalvetec.options.PersistentObject#checkValid()
   */
  @Override
  public void checkValid() throws InvalidPersistentObjException {
    if (numberOfFiles < 1) {
      throw new InvalidPersistentObjException("The number of files must be at least 1: " + numberOfFiles);
    }
  }

  /**
   * @see ro.dalvetec.options.PersistentObject#getNotPersistentFieldNames()
   */
  @Override
  public String[] getNotPersistentFieldNames() {
    // All fields are persisted
    return null;
  }

  /**
   * @see java.lang.Object#clone()
   */
  @Override
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      logger.error(e.getMessage(), e);
      return null;
    }
  }
}
