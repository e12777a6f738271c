package ro.dalvetec.exml.editor.xmleditor.transform.dita;

import ro.dalvetec.exml.editor.xmleditor.transform.TransformResult;

/**
 * What a DITA-OT transformation produced: the output folder and, when the DITA-OT reported it, the
 * main output file.
 */
public class DITAResult implements TransformResult {

  /**
   * The URL of the input of the transformation.
   */
  private final String baseLocation;

  /**
   * The path of the main output file, <code>null</code> if not reported.
   */
  private final String outputFile;

  /**
   * The output folder, <code>null</code> if not known.
   */
  private final String outputDir;

  /**
   * <code>true</code> if the result is a folder of files named after the input folder.
   */
  private final boolean directoryOutput;

  /**
   * Constructor.
   *
   * @param inputPath The URL of the input of the transformation.
   * @param outputFile The path of the main output file, <code>null</code> if not reported.
   * @param outputDir The output folder, <code>null</code> if not known.
   * @param directoryOutput <code>true</code> if the result is a folder of files, which may be in a
   *          subfolder named after the input folder.
   */
  public DITAResult(String inputPath, String outputFile, String outputDir, boolean directoryOutput) {
    this.baseLocation = inputPath;
    this.outputFile = outputFile;
    this.outputDir = outputDir;
    this.directoryOutput = directoryOutput;
  }

  @Override
  public String getBaseLocation() {
    return baseLocation;
  }

  /**
   * @return The output folder, <code>null</code> if not known.
   */
  public String getOutputDir() {
    return outputDir;
  }

  /**
   * @return The path of the main output file, <code>null</code> if not reported.
   */
  public String getOutputFile() {
    return outputFile;
  }

  /**
   * @return <code>true</code> if the result is a folder of files, which may be in a subfolder
   *         named after the input folder.
   */
  public boolean isDirectoryOutput() {
    return directoryOutput;
  }
}
