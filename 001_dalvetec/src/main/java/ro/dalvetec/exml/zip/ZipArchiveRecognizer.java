package ro.dalvetec.exml.zip;

import ro.dalvetec.util.editorvars.ArchiveExtensionsRecognizer;

/**
 * Recognizes the extensions of the plain ZIP archives and of the Java archives.
 */
public class ZipArchiveRecognizer implements ArchiveExtensionsRecognizer {

  @Override
  public boolean isArchiveExtension(String extension) {
    Integer type = ZipUtil2.getArchiveType(extension);
    return type != null && type == ArchiveDescriptors.ZIP;
  }
}
