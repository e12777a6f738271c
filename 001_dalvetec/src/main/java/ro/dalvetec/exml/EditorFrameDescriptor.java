/*
 * Describes the main editor variant: its names, executable name, help text, tips resource, splash
 * info and icons. Unlike the Author, Developer and JSON descriptors, it has no executable name
 * constant. It writes the executable name as a literal both in getExecutableName and four times in
 * the help text, so all of these must be edited together.
 */
package ro.dalvetec.exml;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.license.product.ProductVersionInfo;

/**
 * oXygen Editor frame descriptor.
 */
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.NOT_SPECIFIED, methods= SkipLevel.PUBLIC)
public class EditorFrameDescriptor extends OxygenAppDescriptor implements SchemaTypes2 {

  /**
   * Schema type values listed in the command line help.
   */
  public static final String XML_SCHEMA = "XML_SCHEMA";
  /**
   * The help text lists these schema type names inside a literal string rather than through the
   * constants, so renaming a constant does not change the help.
   */
  public static final String DTD_SCHEMA = "DTD_SCHEMA";
  public static final String RNG_SCHEMA = "RNG_SCHEMA";
  public static final String RNC_SCHEMA = "RNC_SCHEMA";

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.OxygenAppDescriptor#getApplicationName()
   */
  @Override
  public String getApplicationName() {
    return "<oXygen/> XML Editor";
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.OxygenAppDescriptor#getAboutName()
   */
  @Override
  public String getAboutName() {
    return "Oxygen";
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.OxygenAppDescriptor#getExecutableName()
   */
  @Override
  public String getExecutableName() {
    return "oxygen";
  }

  /**
   * 
   * @see ro.dalvetec.exml.OxygenAppDescriptor#printCommandLineHelp(String)
   */
  @Override
  public void printCommandLineHelp(String commandLineLabelForOxygen) {
    // Prints four usage lines. The last one spells out the -instance, -schema, -schemaType and
    // -dtName arguments, with the schema type chosen from the four names the constants above hold.
    StringBuilder cmdLineName = new StringBuilder();
    cmdLineName.append("\nUsage: \n");
    String indent = "\t";
    cmdLineName
        .append(indent).append("oxygen").append(commandLineLabelForOxygen).append(" --help\t: to show this help\n")
        .append(indent).append("oxygen").append(commandLineLabelForOxygen).append(" --h\t: to show this help\n")
        .append(indent).append("oxygen").append(commandLineLabelForOxygen).append(" [pathToFile]...\t: to open the specified files\n")
        .append(indent).append("oxygen").append(commandLineLabelForOxygen)
      .append(" -instance pathToXMLFile -schema pathToSchemaFile -schemaType XML_SCHEMA|DTD_SCHEMA|RNG_SCHEMA|RNC_SCHEMA -dtName documentTypeName")
        .append(":\tto open a file with default schema association");
    System.out.println(cmdLineName.toString());
  }
  
  /* (non-Javadoc)
   * @see ro.dalvetec.exml.OxygenAppDescriptor#getTipOfTheDayResourceName()
   */
  @Override
  public String getTipOfTheDayResourceName() {
    return "Tipoftheday_oxygen";
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.OxygenAppDescriptor#isMainInstalledProduct()
   */
  @Override
  public boolean isMainInstalledProduct() {
    // Returns true whatever product type is installed, while the Author, Developer and JSON
    // descriptors check InstalledProduct.getProductType against a value.
    return true;
  }
    
  /**
   * @see ro.dalvetec.exml.OxygenAppDescriptor#getSplashInfo()
   */
  @Override
  public ProductVersionInfo getSplashInfo() {
    return new EditorSplashInfo();
  }

  /**
   * Returns a fresh array of icons in sizes 16, 24, 32 and 48 on each call.
   */
  @Override
  public String[] getIconResources() {
    return new String[] {
        "/images/Oxygen16.png",
        "/images/Oxygen24.png",
        "/images/Oxygen32.png",
        "/images/Oxygen48.png" };
  }
}
