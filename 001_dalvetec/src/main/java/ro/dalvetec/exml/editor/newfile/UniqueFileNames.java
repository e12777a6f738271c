package ro.dalvetec.exml.editor.newfile;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.io.ResourceUtil;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ecss.dita.mapeditor.actions.TopicFilenameGenerator;

/**
 * Utility method to create unique names when creating files.
 * 
 *
 */
public class UniqueFileNames {
	
	/**
	 * Failures below are logged only at debug level and otherwise show up only as a null or
	 * unchanged return value.
	 */
	private static final Logger log = LoggerFactory.getLogger(UniqueFileNames.class.getName());
	
  /**
   * Generate unique file name in the container for the new file.
   * 
   * @return Return the new name of the file. Could be the same as the old one
   * if a file with the existing name does not exist. Otherwise it returns a
   * new unique one of the form "name_counter" or "name1_counter"...
   */
  public static String generateUniqueName(URL parentUrl, String fileName, String extension) {
    // Empty prefix and postfix; a limit of 0 means the counter is never bounded.
    return generateUniqueNameWithLimit(parentUrl, fileName, "", "", extension, 0);
  }

  /**
   * Generate unique file name in the container for the new file.
   * 
   * @param parentUrl Parent url.
   * @param fileName File name.
   * @param preffix File name prefix.
   * @param postfix File name postfix.
   * @param ext Extension.
   * @param limit Counter limit, <=0 for no limit
   * @return Return the new name of the file. Could be the same as the old one
   * if a file with the existing name does not exist. Otherwise it returns a
   * new unique one of the form "name_counter" or "name1_counter"...
   * 
   */
  public static String generateUniqueNameWithLimit(
          URL parentUrl, 
          String fileName, 
          String preffix, 
          String postfix, 
          String ext, 
          int limit) {
    
    int counter = 0;
    if(preffix == null){
    	preffix = "";
    }
    if(postfix == null){
    	postfix = "";
    }
    
    String newName = null;
    
    try {
      // Only the base name goes through generateFileName; prefix and postfix are added after it,
      // unchanged.
      fileName = TopicFilenameGenerator.generateFileName(fileName);
      newName = preffix + fileName + postfix;
      
      URL file = new URL(parentUrl, newName + "." + ext);
      // The name without a counter is tried first. The counter starts at 0, so if "a.xml" exists
      // the next tries are "a_0", "a_1", and so on.
      while (resourceExists(file)) {
        newName = preffix + fileName + postfix;
        // No extra separator when the name already ends with "_": "a_" gives "a_0", not "a__0".
        newName = newName + (newName.endsWith("_") ? "" : "_") + counter;
        file = new URL(parentUrl, newName + "." + ext);
        counter++;
        // The counter is raised after each candidate is built. With limit 2, only "_0" and "_1"
        // are checked; "_2" is built but the exception fires before it is tested.
        if (limit > 0 && counter > limit) {
          throw new Exception("Limit exceded!");
        }
      }
      return newName;
    }
    catch (Exception e) {
      if (log.isDebugEnabled()) {
        log.debug("Unable to generate an unique filename", e);
      }
    }
    
    return null;
  }
  
  /**
   * Checks if a resource exists.
   * @param resourceUrl The URL of the resource.
   */
  private static boolean resourceExists(URL resourceUrl) {
    boolean exists = false;
    try {
      // Any IOException counts as "does not exist", so a resource that cannot be reached is taken
      // as a free name.
      ResourceUtil.checkResourceExists(resourceUrl, true);
      exists = true;
    } catch(IOException e){
      //File does not exist.
    }
    return exists;
  }

  /**
   * Generate unique file name in the container for the new file.
   * Could be usefull when, for example, we want to generate a name such "fileName_nr" instead
   * of "fileName".
   * 
   * @param folderURL Url of the folder where the file should be created.
   * @param fileName Name of the file.
   * @param fileNameExtension Extension of the file.
   * @param firstIndex First index used for naming the generated file.
   * @param appendSeparator Append separator "_" at the end of file name.
   *
   * @return Return the new name of the file. Could be the same as the old one
   * if a file with the existing name does not exist. Otherwise it returns a
   * new unique one of the form "fileName_#".
   * 
   */
  public static String generateUniqueFileName(URL folderURL,
          String fileName, String fileNameExtension, int firstIndex, boolean appendSeparator) {
    String result = fileName;
    int index = firstIndex;
    File newSG = null;
    //Generate a unique file name.
    try {
      newSG = new File(URLUtil.getCanonicalFileFromFileUrl(folderURL), result + "." + fileNameExtension);
      // The plain name is checked first, then the suffixes start at firstIndex. For "a" with
      // firstIndex 1 and the separator on, the tries are "a", "a_1", "a_2".
      while (newSG.exists()) {
        result = fileName;
        if(appendSeparator){
          result += "_"; 
        }
        result += index;
        newSG = new File(URLUtil.getCanonicalFileFromFileUrl(folderURL), result + "." + fileNameExtension);
        index = index + 1;
      }
    } catch (Exception e) {
      if (log.isDebugEnabled()) {
        log.debug("Unable to generate an unique filename", e);
      }
      // On failure the unsuffixed name comes back, and it may already exist.
      result = fileName;
    }
    return result;
  }

  /**
   * Append a suffix to a file name.
   * <p><b>BEWARE:</b> it will return a file with a name that will not ensure uniqueness
   * and may not exist on file system.</p>
   * <p><b>Note:</b> leash (example - index - 2) will be placed before file extension.
   * 
   * @param fileName Name including extension.
   * @param suffixToAppend Suffix to be attached to file's name (e.g.: "_" + 2).
   * 
   * @return The file name with the suffix attached (ex: log.txt ---> log_2.txt)
   */
  public static String appendSuffixToFileName(String fileName, String suffixToAppend) {
    String extension = URLUtil.getExtension(fileName);
    fileName = URLUtil.removeExtension(fileName);
    
    // A dot is added only when there was an extension: "log" with "_2" gives "log_2".
    return fileName + suffixToAppend + (extension.isEmpty() ? "" : "." + extension);
  }
}
