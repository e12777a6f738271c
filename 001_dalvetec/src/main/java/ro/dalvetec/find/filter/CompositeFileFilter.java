package ro.dalvetec.find.filter;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the files that every one of its filters accepts.
 */
public class CompositeFileFilter implements FileFilter {

  private final FileFilter[] filters;

  /**
   * @param filters The filters; <code>null</code> entries are skipped.
   */
  public CompositeFileFilter(FileFilter[] filters) {
    this.filters = filters != null ? filters : new FileFilter[0];
  }

  @Override
  public boolean accept(File file) {
    for (FileFilter f : filters) {
      if (f != null && !f.accept(file)) {
        return false;
      }
    }
    return true;
  }
}
