package ro.dalvetec.find.walk;

import java.io.File;
import java.io.FileFilter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Queue;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.io.FileNameComparator;
import ro.dalvetec.io.ProgressEvent;
import ro.dalvetec.io.ProgressTrackerInterface;

/**
 * Segments and iterates over large directory structures,
 * preventing stack overflows in recursive methods.
 */
public class FileIterator implements Iterator<URL> {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(FileIterator.class.getName());
  
  /**
   * Queued directories.
   */
  private final LinkedList<File> pendingDirectories = new LinkedList<File>();
  
  /**
   * Queued directory depth.
   */
  private final LinkedList<Integer> pendingDepths = new LinkedList<Integer>();
  
  /**
   * Urls waiting to be returned.
   */
  private final Queue<URL> pendingUrls = new LinkedList<URL>();
  
  /**
   * Progress tracker.
   */
  private final ProgressTrackerInterface progressTracker;
  
  /**
   * Filter to apply.
   */
  private final FileFilter filter;

  /**
   * Initialize the file iterator.
   * 
   * @param root File or directory to iterate over.
   * @param filter Filter to apply.
   * @param progressTracker Progress tracker notified for every queued URL, may be null.
   */
  public FileIterator(File root, FileFilter filter, ProgressTrackerInterface progressTracker) {
    super();
    this.filter = filter;
    this.progressTracker = progressTracker;
    // A root directory is queued at depth 1 without being passed to the filter. A root file must
    // pass the filter and is returned as the only URL.
    if(root.isDirectory()) {
      pendingDirectories.add(root);
      pendingDepths.add(Integer.valueOf(1));
    } else {
      if(filter == null || filter.accept(root)) {
        // Any failure while converting the root file is only logged at debug level, so the
        // iterator is then empty.
        try {
          pendingUrls.add(URLUtil.correct(root));
          if(progressTracker != null) {
            progressTracker.change(new ProgressEvent(1));
          }
        } catch(Exception e) {
          if(logger.isDebugEnabled()) {
            logger.debug(e.getMessage(), e);
          }
        }
      }
    }
  }
  
  /**
   * Should directories be expanded.
   * 
   * @return True to scan the contents of the queued directories.
   */
  protected boolean shouldExpandDirectories() {
    return true;
  }
  
  /**
   * Should subdirectories be kept out of the scan queue.
   *   
   * @return True to not descend into subdirectories.
   */
  protected boolean isBreadthFirst() {
    return false;
  }
  
  /**
   * Should directories be included in the iteration.
   * 
   * @return True to include directories as well as return files.
   */
  protected boolean shouldIncludeDirectories() {
    return false;
  }

  /**
   * Fills the queue itself, so callers need not call hasNext() first. Once the queue and the
   * directories are exhausted, this throws NoSuchElementException.
   */
  @Override
  public URL next() {
    URL url = null;
  
    if(pendingUrls.isEmpty()) {
      fillQueue();
    }
  
    if(! pendingUrls.isEmpty()) {
      url = pendingUrls.remove();
    } else {
      throw new NoSuchElementException();
    }
  
    return url;
  }
  
  @Override
  public boolean hasNext() {
    if(pendingUrls.isEmpty()) {
      fillQueue();
    }
    
    return ! pendingUrls.isEmpty();
  }
  
  @Override
  public void remove() {
    throw new UnsupportedOperationException("Cannot remove elements from this iterator.");
  }
  
  /**
   * Return more files.
   */
  private void fillQueue() {
    // An empty or fully filtered directory queues no URL, so the loop moves on to the next pending
    // directory. It stops at the first directory that yields something.
    while(pendingUrls.isEmpty() && ! pendingDirectories.isEmpty()) {
  
      // After cancellation nothing more is scanned, and hasNext() reports false even though
      // directories remain queued.
      if(progressTracker != null && progressTracker.isCanceled()) {
        break;
      }
        
      // pendingDirectories and pendingDepths are parallel lists. They must always be pushed and
      // popped together, or the depths drift onto the wrong directories.
      File currentDirectory = pendingDirectories.removeFirst();
      int currentDepth = pendingDepths.removeFirst().intValue();
          
      // A directory's own URL is queued before its children, so it always precedes its contents.
      if(shouldIncludeDirectories()) {
        addUrl(currentDirectory);
      }
        
      if(shouldExpandDirectories()) {
        scanDirectory(currentDirectory, currentDepth);
      }
    }
  }


  /**
   * Scan a directory.
   * 
   * @param currentDirectory Directory to scan.
   * @param currentDepth Depth of the directory.
   */
  private void scanDirectory(File currentDirectory, int currentDepth) {
    // listFiles() returns null for an unreadable directory, and such a directory then contributes
    // no children.
    File[] children = currentDirectory.listFiles();
    if(children != null) {
      List<File> sortedChildrenList = sortFiles(Arrays.asList(children));
      
      for(File file: sortedChildrenList) {
          
        // Is this file accepted?
        if(filter == null || filter.accept(file)) {
          // A directory rejected by the filter is neither queued nor returned, so its whole
          // subtree is skipped.
          if(file.isFile()) {
            addUrl(file);
          } else {
            
            // Subdirectories are queued for scanning, unless isBreadthFirst() is set
            // or the depth limit is reached; then they are only added as URLs
            // when directories are included.
            if(isBreadthFirst() || currentDepth >= 100) {
              if(shouldIncludeDirectories()) {
                addUrl(file);
              }
            } else {
              // Pushing to the front gives depth-first order and reverses the sorted order.
              // Directories sorted "b", "a" are pushed b then a, so "a" is scanned first. With the
              // root at depth 1, directories at depth 100 are returned but not descended.
              pendingDirectories.addFirst(file);
              pendingDepths.addFirst(currentDepth + 1);
            }
          }
              
        }
      }
    }
  }


  /**
   * Sort the file list.
   * 
   * @param originalFileList File list
   * @return A copy of the original list with files and directories sorted.
   */
  private static List<File> sortFiles(List<File> originalFileList) {
    
    List<File> sortedFileList = null;
    try {
      // Directories come before files. Files are in ascending name order; directories are in
      // descending order, which the addFirst() pushes turn back into ascending.
      sortedFileList = originalFileList.stream().sorted((o1, o2) -> {
        int c = -1;
        if (o1.isFile() && o2.isFile()) {
          c = FileNameComparator.compareNames(o1.getName(), o2.getName());
        } else if (o1.isDirectory() && o2.isDirectory()) {
          c = -1 * FileNameComparator.compareNames(o1.getName(), o2.getName());
        } else {
          c = o1.isDirectory() ? -1 : 1;
        }
        
        return c;
      }).collect(Collectors.toList());
    } catch(IllegalArgumentException e) {
      logger.error(e.getMessage(), e);
      Collections.sort(originalFileList);
      sortedFileList = originalFileList;
    }
    return sortedFileList;
  }
  
  /**
   * Add the URL of a file to the queue.
   * @param file File whose URL is queued.
   */
  private void addUrl(File file) {
    // A file whose URL is malformed is skipped, and progress counts only URLs that were actually
    // queued.
    try {
      pendingUrls.add(URLUtil.correct(file));
      if(progressTracker != null) {
        progressTracker.change(new ProgressEvent(1));
      }
    } catch(MalformedURLException e) {
      if(logger.isDebugEnabled()) {
        logger.debug(e.getMessage(), e);
      }
    }
  }
  
}
