package ro.dalvetec.find.filter;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.List;
import java.util.function.Supplier;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.io.FileSystemUtil;

/**
 * Filter that matches file paths, relative to a root, against wildcard patterns.
 * 
 * '**' matches any sequence of characters, '*' matches inside a single path segment
 * when the pattern contains a '/', and '?' matches a single character.
 * A pattern starting with '!' is an exclusion pattern.
 */
public class RelativePathFilter extends WildcardMatcher implements FileFilter {

  /**
   * Logger for logging.
   */  
  private static final Logger logger = LoggerFactory.getLogger(RelativePathFilter.class.getName());
  
  /**
   * Reference location.
   */
  private File root;
  
  /**
   * Initialize the filter using the wildcard '*' and '?' characters.
   * 
   * @param pattern Path pattern.
   * @param root Reference directory.
   */
  public RelativePathFilter(String pattern, File root) {
    // Case-sensitive on every platform, with no implicit wildcards, so the pattern must cover the
    // whole relative path.
    super(pattern, false, false, false);
    this.root = root;
  }

  @Override
  public boolean accept(File file) {
    boolean accepted = false;

    if(includePatterns != null) {
      
      String relativePath;
      try {
        // Canonical paths resolve ".." and links. If resolving fails, absolute paths are used
        // instead, and the relative path can then differ.
        relativePath = FileSystemUtil.getRelativePath(root.getCanonicalPath(), file.getCanonicalPath());
      } catch (IOException e) {
        logger.debug(e.getMessage(), e);
        relativePath = FileSystemUtil.getRelativePath(root.getAbsolutePath(), file.getAbsolutePath());
      }
      
      // Separators are normalized so patterns are always written with '/'.
      accepted = matches(relativePath.replace("\\", "/"));
    }
    
    return accepted;
  }
  
  /**
   * Allow sub-classes to override the special placeholder character translations.
   * 
   * @param wildcard Original wildcard text.
   * @param tokenList Tokens to add.
   * @param patternBuffer Buffer to append the results to.
   */
  @Override
  protected void appendTokens(String wildcard, List<String> tokenList, StringBuilder patternBuffer) {
    for(int i = 0, size = tokenList.size(); i < size; i++) {
      final String t = tokenList.get(i);
      String tNext = i < size - 1 ? tokenList.get(i + 1) : null;
      
      // The supplier defers the message text until debug logging is enabled.
      logger.debug("    Token: {}", (Supplier) () -> t);
      
      if(t.length() == 1) {
        if("*".equals(t)) {
          if("*".equals(tNext)) {
            
            if(i == 1 && "./".equals(tokenList.get(0))) {
              patternBuffer.setLength(0);
            }
            
            patternBuffer.append(ANY_SEQUENCE);
            // Skip the second '*' of '**'.
            i++;
          } else {
            
            if(i == 1 && "./".equals(tokenList.get(0))) {
              patternBuffer.setLength(0);
              patternBuffer.append(ANY_PATH_SEGMENT);
            } else if(wildcard.contains("/")) {
              // Only match path segments, not name sequences.
              patternBuffer.append(ANY_PATH_SEGMENT);
            } else {
              patternBuffer.append(ANY_SEQUENCE);
            }
          }
        } else if("?".equals(t)) {
          patternBuffer.append("(.)");
        } else {
          patternBuffer.append(Pattern.quote(t));
        }
      } else {
        // Literal text starting with './' has the './' removed.
        patternBuffer.append(Pattern.quote(t.startsWith("./") ? t.replace("./", "") : t));
      }
    }  
  }
}
