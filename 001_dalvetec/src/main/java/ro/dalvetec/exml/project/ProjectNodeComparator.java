package ro.dalvetec.exml.project;

import java.util.Comparator;

import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;

import ro.dalvetec.basic.io.FileComparator;

/**
 * Project node comparator. Compares the "name" or "path" attribute values.
 */
public class ProjectNodeComparator implements Comparator {
  /**
   * Logger for logging.
   */
  private static final org.slf4j.Logger logger =
      LoggerFactory.getLogger(ProjectNodeComparator.class.getName());
  
  /**
   * Compares its two objects for order. 
   * Returns a negative integer, zero, or a positive integer 
   * as the first argument is less than, equal to, or 
   * greater than the second.
   * 
   * Folders come before files. Nodes of the same type are ordered by
   * their "name" (for file) or "path"/"name" (for folder) attributes.
   *
   * @param o1 The first Object to be compared.
   * @param o2 The second Object to be compared.
   * @return A negative integer, zero, or a positive integer 
   * as the first argument is less than, equal to, or greater than the second.
   */
  @Override
  public int compare(Object o1, Object o2) {
    int returnedVal = -1;
    // Cast the parameters so you can have access to the DOM.
    Element e1 = (Element) o1;
    Element e2 = (Element) o2;

    // Condition 1. the type of both objects must be the same
    String node1 = e1.getNodeName();
    if (node1.equals(e2.getNodeName())) {
      // value for the first element
      String val1 = "";
      // value for the second element
      String val2 = "";

      if ("file".equals(node1)) {
        // get the name attribute from first element
        String attr1 = e1.getAttribute("name");
        // get the name attribute from second element
        String attr2 = e2.getAttribute("name");
        // the value of attribute is the location of the file
        // for sorting we are interested only in the file name

        val1 = stripDirectory(attr1);
        // Files are ordered by the part after the last separator. Only when those parts are equal,
        // for example "file:/a/b.xml" and "file:/c/b.xml", are the full attributes compared.
        val2 = stripDirectory(attr2);

        // there are two or more files with the same name (the locations differ only in the directory)
        if (val1.equals(val2)) {
          val1 = attr1;
          val2 = attr2;
        }
      } else if ("folder".equals(node1)) {
        // A masterFiles folder sorts before any other folder of the same element name.
        if (e1.hasAttribute("masterFiles")) {
          // masterFiles directory must be always on top
          return -1;
        } else if (e2.hasAttribute("masterFiles")) {
        // masterFiles directory must be always on top
          return 1;
        }
        // both folders have the path attribute
        if (e1.hasAttribute("path") && e2.hasAttribute("path")) {
          val1 = e1.getAttribute("path");
          val2 = e2.getAttribute("path");
        } else if (e1.hasAttribute("name") && e2.hasAttribute("name")) {
          // get the value of name attributes
          val1 = e1.getAttribute("name");
          val2 = e2.getAttribute("name");
        } else if(e1.hasAttribute("name")) {
          //only the first element has the name attribute
          return -1;
        } else {
          //same as above
          return 1;
        }
      }
      if (logger.isDebugEnabled()) {
        logger.debug("The attr of first element : " + val1);
      }
      if (logger.isDebugEnabled()) {
        logger.debug("The attr of second element : " + val2);
      }

      returnedVal = FileComparator.compareFileName(val1, val2);
    } else {
      // element with the name "file" is always in the last position 
      if (node1.equals("folder")) {
        // the first object is a folder
        // the first object will go first
        returnedVal = -1;
      } else {
        // the second object is a folder
        // the first object will go last
        returnedVal = 1;
      }
    }
    return returnedVal;
  }
  
  /**
   * Exclude the directory information from path.
   * 
   * @param xpath The xpath of a file.
   * @return The file name.
   */
  private String stripDirectory(String xpath) {
    String retVal = xpath;

    int lastIndex = xpath.lastIndexOf('/');

    int lastBackslashIndex = xpath.lastIndexOf('\\');

    // Either separator counts, whichever comes last. "dir/sub\\x.xml" gives "x.xml". A value with
    // no separator is returned unchanged.
    if (lastBackslashIndex != -1 && lastBackslashIndex > lastIndex) {
      lastIndex = lastBackslashIndex;
    }

    if (lastIndex != -1) {
      retVal = xpath.substring(lastIndex + 1);
    }

    return retVal;
  }
}
