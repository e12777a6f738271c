package ro.dalvetec.exml.zip;

import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.util.SimpleFileFilter;

/**
 * The file chooser filters of the archives: one for all the known kinds, then one for each kind.
 */
public class ArchiveFilters {
  /** The names of the kinds of archives, by type. */
  private static final String[] KIND_NAMES = {"ZIP archives", "EPUB publications", "Office Open XML documents",
    "OpenDocument documents", "InDesign markup packages"};

  /** No instances. */
  private ArchiveFilters() {
  }

  /**
   * @return The filters: all archives first, then each kind.
   */
  public static List<SimpleFileFilter> getFilters() {
    List<SimpleFileFilter> filters = new ArrayList<>();
    List<String> all = new ArrayList<>();
    for (ArchiveDescriptor descriptor : ArchiveDescriptors.DEFAULT_DESCRIPTORS) {
      all.addAll(descriptor.getExtensions());
    }
    filters.add(new SimpleFileFilter(all.toArray(new String[0]), "All archives"));
    for (ArchiveDescriptor descriptor : ArchiveDescriptors.DEFAULT_DESCRIPTORS) {
      String name = descriptor.getType() < KIND_NAMES.length ? KIND_NAMES[descriptor.getType()] : "Archives";
      filters.add(new SimpleFileFilter(descriptor.getExtensions().toArray(new String[0]), name));
    }
    return filters;
  }
}
