package ro.dalvetec.template;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * A template read from a file (a document, an archive or a project archive) of a templates
 * folder.
 */
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
public abstract class AbstractTemplate extends BaseAbstractTemplate {

  private static final long serialVersionUID = 1L;

  /** The template file. */
  protected File templateLocation;
  /** <code>true</code> when it can't be changed. */
  protected boolean readOnly;

  /**
   * @param templateLocation The template file.
   * @param sourceInformation The category or plugin that contributes it.
   * @param readOnly <code>true</code> when it can't be changed.
   */
  protected AbstractTemplate(File templateLocation, String sourceInformation, boolean readOnly) {
    super(templateLocation != null ? TemplateUtils.getBaseName(templateLocation) : null);
    this.templateLocation = templateLocation;
    this.sourceInformation = sourceInformation;
    this.readOnly = readOnly;
  }

  /**
   * @param templateLocation The template file.
   * @param sourceInformation The category or plugin that contributes it.
   * @param readOnly <code>true</code> when it can't be changed.
   * @param smallIcon The small icon.
   * @param bigIcon The big icon.
   * @param type The type of the documents made from it.
   * @param filenamePrefix The prefix of their names.
   * @param filenameSuffix The suffix of their names.
   * @param displayName The display name.
   */
  protected AbstractTemplate(File templateLocation, String sourceInformation, boolean readOnly,
      String smallIcon, String bigIcon, String type, String filenamePrefix, String filenameSuffix,
      String displayName) {
    this(templateLocation, sourceInformation, readOnly);
    setMainProperties(smallIcon, bigIcon, type, filenamePrefix, filenameSuffix, displayName);
  }

  /**
   * @param file A template file.
   * @return 3 for a zip or jar archive, 4 for one that holds a project (an .xpr file), 2 for any
   * other file.
   */
  public static int getTemplateType(File file) {
    String name = file.getName().toLowerCase(Locale.ROOT);
    if (!name.endsWith(".zip") && !name.endsWith(".jar")) {
      return 2;
    }
    try (ZipFile zip = new ZipFile(file)) {
      Enumeration<? extends ZipEntry> entries = zip.entries();
      while (entries.hasMoreElements()) {
        if (entries.nextElement().getName().toLowerCase(Locale.ROOT).endsWith(".xpr")) {
          return 4;
        }
      }
    } catch (IOException e) {
      logger.debug(e.getMessage(), e);
    }
    return 3;
  }

  /** @return The template file. */
  public File getLocation() {
    return templateLocation;
  }

  /** @return <code>true</code> when it can't be changed. */
  public boolean isReadOnly() {
    return readOnly;
  }

  /** @return The URL of the template file, or <code>null</code>. */
  @Override
  public String getSource() {
    return templateLocation != null ? templateLocation.toURI().toString() : null;
  }

  @Override
  public boolean equals(Object obj) {
    return super.equals(obj) && obj instanceof AbstractTemplate
        && Objects.equals(templateLocation, ((AbstractTemplate) obj).templateLocation);
  }

  @Override
  public int hashCode() {
    return 31 * super.hashCode() + Objects.hashCode(templateLocation);
  }
}
