package ro.dalvetec.exml.zip;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ro.dalvetec.options.InvalidPersistentObjException;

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
    private int type;
    /** The file extensions, lower case. */
    private List<String> extensions;

    /**
     * Constructor for the options reader, which sets the fields.
     */
    private Descriptor() {
      this(ZIP);
    }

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

    /**
     * @see ro.dalvetec.options.PersistentObject#checkValid()
     */
    @Override
    public void checkValid() throws InvalidPersistentObjException {
      if (extensions == null) {
        throw new InvalidPersistentObjException("Missing extensions in the archive descriptor.");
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
     * @return A copy of the same kind with the same extensions.
     */
    @Override
    public Object clone() {
      return new Descriptor(type, extensions.toArray(new String[0]));
    }
  }
}
