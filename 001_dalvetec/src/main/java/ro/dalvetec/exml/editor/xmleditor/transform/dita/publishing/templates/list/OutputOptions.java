package ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates.list;

/**
 * Options for the generated output.
 */
public interface OutputOptions {

  /**
   * Option for OPT format. 
   */
  String OPT_FORMAT = "opt";

  /**
   * Option for ZIP format. 
   */
  String ZIP_FORMAT = "zip";

  /**
   * Set the generated output name.
   * 
   * @param name Name to set.
   */
  public void setOutputName(String name);

  /**
   * Get the generated output name.
   *  
   * @return name.
   */
  public String getOutputName();

  /**
   * Reset the output.
   */
  public void clearOutput();
}
