package ro.dalvetec.exml.project;

import java.io.File;
import java.io.FileFilter;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

/**
 * Iterator for a directory tree.
 * 
 */
public class FileTreeIterator  implements Iterator<File>{
      
  /**
   * Directories to iterate.
   */
  private final Queue<File> dirQueue = new LinkedList<File>();
  
  /**
   * Resulting files.
   */
  private final Queue<File> resultQueue = new LinkedList<File>();
      
  /**
   * Iterate through files using this filter. 
   */
  private final FileFilter filter;
  
  /**
   * Constructor.
   * 
   * @param root Tree root.
   * @param filter Iteration fileter.
   */
  public FileTreeIterator(File root, FileFilter filter) {
     // The root is never returned, only its descendants. A rejected or non-directory root gives an
     // empty iteration.
     this.filter = filter;
     // Start walking through root directory.
     if (accepts(root) && root.isDirectory()) {
        dirQueue.add(root);
     }
  }
  
  /**
   * Filter files based on the filter data member.
   * 
   * @param file File to check.
   * 
   * @return <code>true</code> if the file is accepted by the filter. 
   */
  private boolean accepts(File file) {
     boolean accepted = true;
     if (filter != null) {
        accepted = filter.accept(file);
     }
     return accepted;
  }
  
  /**
   * @see java.util.Iterator#next()
   */
  @Override
  public File next() {
     // Returns null instead of throwing NoSuchElementException once the tree is exhausted.
     if (resultQueue.isEmpty()) {
        fillResults();
     }
     File result = null;
     if (!resultQueue.isEmpty()) {
        result = resultQueue.remove();
     }
     return result;
  }

  /**
   * @see java.util.Iterator#hasNext()
   */
  @Override
  public boolean hasNext() {
     if (resultQueue.isEmpty()) {
        fillResults();
     }
     return !resultQueue.isEmpty();
  }
  
  /**
   * @see java.util.Iterator#remove()
   */
  @Override
  public void remove() {
     throw new UnsupportedOperationException("Cannot remove elements from this iterator.");
  }
  
  /**
   * Add accepted files in the result queue.
   */
  private void fillResults() {

     // Breadth-first: directories are read until at least one file is queued or none remain, so
     // empty directories are skipped.
     while (resultQueue.isEmpty() && !dirQueue.isEmpty()) {
        File[] children = dirQueue.remove().listFiles();
        // listFiles gives null for unreadable directories, which are skipped silently.
        if (children != null) {
           for (File file : children) {
              // Return only accepted files.
              if (accepts(file)) {
                 resultQueue.add(file);
                 // But walk through all the tree
                 if (file.isDirectory()) {
                    dirQueue.add(file);
                 }
              }
           }
        }
     }
  }
}
