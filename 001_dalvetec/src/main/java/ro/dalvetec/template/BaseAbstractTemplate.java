package ro.dalvetec.template;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.exml.editor.EditorTemplate;
import ro.dalvetec.options.PersistentObject;

/**
 * A new document template: its display name, icons, document type, the prefix and suffix of the
 * names of the documents made from it, and a long description.
 */
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
public abstract class BaseAbstractTemplate implements EditorTemplate, PersistentObject {

  private static final long serialVersionUID = 1L;

  /** Logger for the templates. */
  protected static final Logger logger = LoggerFactory.getLogger(BaseAbstractTemplate.class.getName());

  /** The display name. */
  protected String displayName;
  /** The small icon, a path or URL. */
  protected String smallIcon;
  /** The big icon, a path or URL. */
  protected String bigIcon;
  /** The type of the documents made from it, such as "DITA". */
  protected String type;
  /** The prefix of the names of the documents made from it. */
  protected String filenamePrefix;
  /** The suffix of the names of the documents made from it. */
  protected String filenameSuffix;
  /** Where it comes from: the category or plugin that contributes it. */
  protected String sourceInformation;
  /** Gives the long description, or <code>null</code>. */
  private transient Describable longDescription;

  /**
   * @param displayName The display name.
   */
  protected BaseAbstractTemplate(String displayName) {
    this.displayName = displayName;
  }

  /**
   * Sets the properties read from the template's properties file. A <code>null</code> display
   * name keeps the current one.
   */
  public void setMainProperties(String smallIcon, String bigIcon, String type, String filenamePrefix,
      String filenameSuffix, String displayName) {
    this.smallIcon = smallIcon;
    this.bigIcon = bigIcon;
    this.type = type;
    this.filenamePrefix = filenamePrefix;
    this.filenameSuffix = filenameSuffix;
    if (displayName != null) {
      this.displayName = displayName;
    }
  }

  /** @return The file name of the template, or <code>null</code>. */
  public abstract String getTemplateFileName();

  /** @return Where the template is read from. */
  public abstract String getSource();

  /** @return 2 for a file, 3 for an archive, 4 for a project archive. */
  public abstract int getTemplateType();

  /** @return <code>true</code> for a template a framework contributes. */
  public boolean isFromFrameworks() {
    return false;
  }

  @Override
  public String getName() {
    return displayName;
  }

  @Override
  public String getDescription() {
    return displayName;
  }

  /** @return The extension of the template file, without the dot, or "" for none. */
  @Override
  public String getExtension() {
    String fileName = getTemplateFileName();
    int dot = fileName != null ? fileName.lastIndexOf('.') : -1;
    return dot >= 0 ? fileName.substring(dot + 1) : "";
  }

  @Override
  public String getFilenamePrefix() {
    return filenamePrefix;
  }

  @Override
  public String getFilenameSuffix() {
    return filenameSuffix;
  }

  /** @return The type of the documents made from it, or <code>null</code>. */
  public String getTypeProperty() {
    return type;
  }

  /** @return The small icon, or <code>null</code>. */
  public String getSmallIcon() {
    return smallIcon;
  }

  /** @return The big icon, or <code>null</code>. */
  public String getBigIcon() {
    return bigIcon;
  }

  /**
   * @param longDescription Gives the long description.
   * @param template The template described (this one).
   */
  public void setLongDescriptionProvider(Describable longDescription, BaseAbstractTemplate template) {
    template.longDescription = longDescription;
  }

  /** @return The long description, or <code>null</code>. */
  @Override
  public String getAdditionalInformation() {
    return longDescription != null ? longDescription.getDescription() : null;
  }

  /** @return -1: the caret goes where the template content puts it. */
  @Override
  public int getCaretPosition() {
    return -1;
  }

  @Override
  public String[] getNotPersistentFieldNames() {
    return new String[] {"longDescription"};
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof BaseAbstractTemplate)) {
      return false;
    }
    BaseAbstractTemplate o = (BaseAbstractTemplate) obj;
    return Objects.equals(displayName, o.displayName) && Objects.equals(smallIcon, o.smallIcon)
        && Objects.equals(bigIcon, o.bigIcon) && Objects.equals(type, o.type)
        && Objects.equals(filenamePrefix, o.filenamePrefix) && Objects.equals(filenameSuffix, o.filenameSuffix);
  }

  @Override
  public int hashCode() {
    return Objects.hash(displayName, type, filenamePrefix, filenameSuffix);
  }

  /** @return A copy, or <code>null</code> when it can't be made. */
  @Override
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      logger.error(e.getMessage(), e);
      return null;
    }
  }

  @Override
  public String toString() {
    return displayName;
  }
}
