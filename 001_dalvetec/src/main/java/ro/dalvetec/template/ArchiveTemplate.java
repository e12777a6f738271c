package ro.dalvetec.template;

import java.io.File;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.options.InvalidPersistentObjException;

/**
 * A template that is an archive (zip or jar), copied as it is into the new document.
 */
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
public class ArchiveTemplate extends AbstractTemplate {

  private static final long serialVersionUID = 1L;

  /** For reading from the options. */
  public ArchiveTemplate() {
    this(null, null, false);
  }

  /**
   * @param templateFile The archive.
   * @param sourceInformation The category or plugin that contributes it.
   * @param readOnly <code>true</code> when it can't be changed.
   */
  public ArchiveTemplate(File templateFile, String sourceInformation, boolean readOnly) {
    super(templateFile, sourceInformation, readOnly);
  }

  /** @return The archive. */
  public File getTemplateFile() {
    return templateLocation;
  }

  @Override
  public String getTemplateFileName() {
    return templateLocation != null ? templateLocation.getName() : null;
  }

  /** @return 3, an archive. */
  @Override
  public int getTemplateType() {
    return 3;
  }

  @Override
  public void checkValid() throws InvalidPersistentObjException {
    if (sourceInformation == null || templateLocation == null) {
      throw new InvalidPersistentObjException("Invalid archive template. Location " + templateLocation
          + " info " + sourceInformation);
    }
  }
}
