package ro.dalvetec.exml.zip;

import ro.dalvetec.util.editorvars.ArchiveExtensionsRecognizer;

/**
 * Recognizes the extensions of all the kinds of archives known by default.
 */
public class DefaultArchiveExtensionsRecognizer implements ArchiveExtensionsRecognizer {

  @Override
  public boolean isArchiveExtension(String extension) {
    return ZipUtil2.getArchiveDescriptor(extension) != null;
  }
}
