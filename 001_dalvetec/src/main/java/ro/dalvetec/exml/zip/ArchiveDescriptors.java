package ro.dalvetec.exml.zip;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The kinds of archives the editor opens, each with the file extensions that name it.
 */
public final class ArchiveDescriptors {
  /** Plain ZIP archives and the Java archives. */
  public static final int ZIP = 0;
  /** EPUB publications. */
  public static final int EPUB = 1;
  /** Office Open XML documents. */
  public static final int OOXML = 2;
  /** OpenDocument documents. */
  public static final int ODF = 3;
  /** InDesign markup packages. */
  public static final int IDML = 4;

  /** The kinds of archives known by default. */
  public static final ArchiveDescriptor[] DEFAULT_DESCRIPTORS = {
    new Descriptor(ZIP, "zip", "jar", "war", "ear", "xar", "kmz"),
    new Descriptor(EPUB, "epub"),
    new Descriptor(OOXML, "docx", "xlsx", "pptx", "docm", "xlsm", "pptm"),
    new Descriptor(ODF, "odt", "ods", "odp", "odg", "odb"),
    new Descriptor(IDML, "idml")
  };

  /** No instances. */
  private ArchiveDescriptors() {
  }

  /**
   * A kind of archive.
   */
  public static final class Descriptor implements ArchiveDescriptor {
    /** The kind. */
    private final int type;
    /** The file extensions, lower case. */
    private final List<String> extensions;

    /**
     * Constructor.
     *
     * @param type The kind.
     * @param extensions The file extensions, lower case.
     */
    public Descriptor(int type, String... extensions) {
      this.type = type;
      this.extensions = Collections.unmodifiableList(Arrays.asList(extensions));
    }

    @Override
    public int getType() {
      return type;
    }

    @Override
    public List<String> getExtensions() {
      return extensions;
    }
  }
}
