package ro.dalvetec.find.filter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.function.Supplier;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.xml.BasicXmlUtil;

/**
 * Match a list of wildcarded patterns.
 *
 */
public class WildcardMatcher implements StringMatcher {

  /**
   * Logger for logging.
   */  
  private static final Logger logger = LoggerFactory.getLogger(WildcardMatcher.class.getName());
  
  /**
   * Exclusion pattern list.
   */
  protected List<Pattern> excludePatterns = null;

  /**
   * Inclusion pattern list.
   */
  protected List<Pattern> includePatterns = null;
  
  /**
   * Wildcarded pattern source.
   */
  protected String source;

  /**
   * Case sensitivity flag.
   */
  protected final boolean caseInsensitive;
  
  /**
   * Pattern will allow a trailing wildcard.
   */
  private final boolean wildcardSuffix;

  /**
   * Pattern will allow a leading wildcard.
   */
  private final boolean wildcardPrefix;
  
  /**
   * Match local name rather than qualified names.
   */
  private boolean matchLocalName = false;
  
  /**
   * Regular expression for a sequence of any characters.
   */
  protected static final String ANY_SEQUENCE = "(.*?)";
  
  /**
   * Regular expression for any path segment.
   */
  protected static final String ANY_PATH_SEGMENT = "([^\\/]*?)";

  /**
   * Pattern to match anything.
   */
  protected static final Pattern ANY_PATTERN = Pattern.compile(ANY_SEQUENCE);
  
  /**
   * Constructor initializes the syntax.
   * 
   * @param pattern Pattern list.
   * @param caseInsensitive <code>true</code> for a case-insensitve comparison.
   * @param wildcardPrefix <code>true</code> to include a leading wildcard.
   * @param wildcardSuffix <code>true</code> to include a trailing wildcard.
   */
  public WildcardMatcher(String pattern, boolean caseInsensitive, boolean wildcardPrefix, boolean wildcardSuffix) {
    this(pattern, caseInsensitive, wildcardPrefix, wildcardSuffix, false);
  }

  /**
   * Constructor initializes the syntax.
   * 
   * @param pattern Pattern list.
   * @param caseInsensitive <code>true</code> for a case-insensitve comparison.
   * @param wildcardPrefix <code>true</code> to include a leading wildcard.
   * @param wildcardSuffix <code>true</code> to include a trailing wildcard.
   * @param matchLocalName <code>true</code> to match local name only (without prefix).
   */
  public WildcardMatcher(String pattern, boolean caseInsensitive, boolean wildcardPrefix, boolean wildcardSuffix, boolean matchLocalName) {
    // Uses the comma separator and does not ignore invalid patterns, so a bad pattern makes the
    // constructor throw IllegalArgumentException.
    this(pattern, ",", caseInsensitive, wildcardPrefix, wildcardSuffix, false, matchLocalName);
  }
  
  /**
   * Constructor initializes the syntax.
   * 
   * @param pattern Pattern list.
   * @param separator Pattern separator.
   * @param caseInsensitive <code>true</code> for case-insensitive matching.
   * @param wildcardPrefix <code>true</code> to include a leading wildcard.
   * @param wildcardSuffix <code>true</code> to include a trailing wildcard.
   * @param ignoreInvalid <code>true</code> to ignore invalid patterns.
   */
  public WildcardMatcher(String pattern, String separator, boolean caseInsensitive, boolean wildcardPrefix, boolean wildcardSuffix, boolean ignoreInvalid) {
    this(pattern, separator, caseInsensitive, wildcardPrefix, wildcardSuffix, ignoreInvalid, false);
  }

  /**
   * Constructor initializes the syntax.
   * 
   * @param pattern Pattern list.
   * @param separator Pattern separator.
   * @param caseInsensitive <code>true</code> for a case-insensitve comparison.
   * @param wildcardPrefix <code>true</code> to include a leading wildcard.
   * @param wildcardSuffix <code>true</code> to include a trailing wildcard.
   * @param ignoreInvalid <code>true</code> to ignore invalid patterns.
   * @param matchLocalName <code>true</code> to match local name only (without prefix).
   */
  private WildcardMatcher(String pattern, String separator, boolean caseInsensitive, boolean wildcardPrefix, boolean wildcardSuffix, boolean ignoreInvalid, boolean matchLocalName) {
    this.source = pattern;
    this.caseInsensitive = caseInsensitive;
    this.wildcardPrefix = wildcardPrefix;
    this.wildcardSuffix = wildcardSuffix;
    this.matchLocalName = matchLocalName;
    
    compilePatterns(pattern, separator, ignoreInvalid);
  }
  
  /**
   * Compile all of the patterns.
   * @param pattern Full pattern text.
   * @param separator Pattern to separate patterns.
   * @param ignoreInvalid <code>true</code> to ignore invalid patterns.
   */
  private void compilePatterns(String pattern, String separator, boolean ignoreInvalid) {
    
    if(pattern != null) {
      
      // includePatterns is null only for a null pattern, and subclasses test that null as "no
      // pattern".
      this.includePatterns = new ArrayList<Pattern>(1);
      this.excludePatterns = new ArrayList<Pattern>();
      
      // A blank pattern, or one made only of separators, yields no tokens.
      StringTokenizer tokens = new StringTokenizer(pattern, separator, false);
      while(tokens.hasMoreTokens()) {
        String token = tokens.nextToken().trim();
        try {
          addPattern(token);
        } catch(IllegalArgumentException e) {
          if(! ignoreInvalid) {
            throw e;
          }
        }
      }
      
      // A pattern made only of exclusions, such as "!*.tmp", therefore matches everything except
      // what it excludes.
      if(includePatterns.isEmpty()) {
        // No include pattern, so match anything.
        includePatterns.add(ANY_PATTERN);
      }
    }
  }
  
  /**
   * Add a pattern to the pattern list.
   * @param pattern Pattern
   */
  private void addPattern(String pattern) {
    StringBuilder patternBuffer = new StringBuilder();
    
    boolean isExclusionPattern = pattern.startsWith("!");
    if(isExclusionPattern) {
      pattern = pattern.substring(1);
    }
    
    if(logger.isDebugEnabled()) {
      logger.debug("Pattern: " + pattern);
    }
    
    String qStart = "\\Q";
    String qEnd = "\\E";
    
    // Text wrapped in \Q...\E is used verbatim, without wildcard translation. The implicit prefix
    // and suffix are still added.
    if(pattern.startsWith(qStart) && pattern.endsWith(qEnd)) {
      patternBuffer.append(pattern);
    } else {
      List<String> tokenList = new ArrayList<String>();
      // Delimiters are returned as tokens, so "a*b?" splits into "a", "*", "b", "?".
      StringTokenizer tokenizer = new StringTokenizer(pattern, "*?", true);
      while(tokenizer.hasMoreTokens()) {
        tokenList.add(tokenizer.nextToken());
      }
      
      this.appendTokens(pattern, tokenList, patternBuffer);
    }
    
    // The checks run on the pattern after "!" is removed. With both flags, "abc" becomes
    // "(.*?)\Qabc\E(.*?)".
    if(wildcardPrefix && ! pattern.startsWith("*")) {
      // Start with a wildcard
      patternBuffer.insert(0, ANY_SEQUENCE);
    }
    
    if(wildcardSuffix && ! pattern.endsWith("*")) {
      // Always end the pattern with a wildcard
      patternBuffer.append(ANY_SEQUENCE);
    }
    
    if(logger.isDebugEnabled()) {
      logger.debug("Computed regex: {}\n", (Supplier) patternBuffer::toString);      
    }
    
    // CASE_INSENSITIVE without UNICODE_CASE folds case for US-ASCII letters only.
    Pattern compiledPattern = Pattern.compile(patternBuffer.toString(), caseInsensitive ? Pattern.CASE_INSENSITIVE : 0);
    if(isExclusionPattern) {
      excludePatterns.add(compiledPattern);
    } else {
      includePatterns.add(compiledPattern);
    }
  }
  
  /**
   * Allow sub-classes to override the special placeholder character translations.
   * 
   * @param wildcard Original wildcard text.
   * @param tokenList Tokens to add.
   * @param patternBuffer Buffer to append the results to.
   */
  protected void appendTokens(String wildcard, List<String> tokenList, StringBuilder patternBuffer) {
    for(String t: tokenList) {
      if(t.length() == 1) {
        if("*".equals(t)) {
          patternBuffer.append(ANY_SEQUENCE);
        } else if("?".equals(t)) {
          patternBuffer.append("(.)");
        } else {
          // Single-character literals are quoted too, so regex metacharacters in patterns match
          // literally.
          patternBuffer.append(Pattern.quote(t));
        }
      } else {
        patternBuffer.append(Pattern.quote(t));
      }
    } 
  }
  
  /**
   * Return true if the input sequence matches the pattern.
   * 
   * @param inputString Input string.
   * @param pattern Pattern to apply.
   * @return <code>true</code> if the whole input matches.
   */
  private static boolean matchesPattern(String inputString, Pattern pattern) {
    // matches() requires the whole input to match. Substring matching relies on the implicit
    // prefix and suffix wildcards.
    return pattern.matcher(inputString).matches();
  }

  /**
   * @see #matches(String)
   */
  public boolean matches2(String inputString) {
    return matches(inputString);
  }

  /**
   * @see ro.dalvetec.find.filter.StringMatcher#matches(java.lang.String)
   */
  @Override
  public boolean matches(String inputString) {
    boolean matched = false;

    if(inputString != null && includePatterns != null) {
      
      for(Pattern p: includePatterns) {
        if(matchesPattern(inputString, p)) {
          matched = true;
        } else if(matchLocalName) {
          String localName = BasicXmlUtil.getLocalName(inputString);
          if(! inputString.equals(localName) && matchesPattern(localName, p)) {
            matched = true;
          }
        }
        if(matched) {
          break;
        }
      }

      if(matched) {
        // Exclusions are tested against the full input only, never the local name, and only after
        // an include pattern matched.
        matched = ! isExcluded(inputString);
      }
    } 

    return matched;
  }

  /**
   * Return true if the input string is excluded by any of the exclusion patterns.
   * 
   * @param name The input string.
   * @return <code>true</code> if excluded.
   */
  private boolean isExcluded(String name) {
    // Default value is false if no exclude patterns.
    boolean excluded = false;

    if(excludePatterns != null && ! excludePatterns.isEmpty()) {
      Pattern pattern;
      Iterator<Pattern> iter = excludePatterns.iterator();
      while(iter.hasNext()) {
        pattern = iter.next();
        if(logger.isDebugEnabled()) {
          logger.debug("---------Exclude------------");
          logger.debug("name = " + name + 
                           " pattern  = " + pattern + 
                           " is accepted by exclusion pattern = " + 
                           matchesPattern(name, pattern));
          logger.debug("-----------------------------");
        }

        if(matchesPattern(name, pattern)) {
          excluded = true;  
          break;
        }
      }  
    }

    return excluded;
  }
  
  /**
   * Return the source pattern.
   * 
   * @return Source pattern.
   */
  public String getSource() {
    return source;
  }
  
  /**
   * Return the include patterns.
   * 
   * @return Include patterns.
   */
  public List getIncludePatterns() {
    // Returns the internal list itself, so changes made by callers affect later matching.
    return includePatterns;
  }
  
  /**
   * Return the exclude patterns.
   * 
   * @return Exclude patterns.
   */
  public List getExcludePatterns() {
    return excludePatterns;
  }
}
