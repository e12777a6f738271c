package ro.dalvetec.exml.zip;

import java.util.List;

import ro.dalvetec.options.PersistentObject;

/**
 * A kind of archive: its type, one of the {@link ArchiveDescriptors} constants, and the file
 * extensions that name it.
 */
public interface ArchiveDescriptor extends PersistentObject {
  /**
   * @return The type of the archive.
   */
  int getType();

  /**
   * @return The file extensions, lower case, without the dot.
   */
  List<String> getExtensions();
}
