package ro.dalvetec.diff.factory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.contenttypes.ContentTypeChecker;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.util.NumberParserUtil;
import ro.dalvetec.diff.chars.CharDiffAlgorithm;
import ro.dalvetec.diff.line.LineTextDiff;
import ro.dalvetec.diff.markup.MarkerDiffAlgorithm;
import ro.dalvetec.diff.plain.FileComparisonModel;
import ro.dalvetec.diff.lcs.LcsDiffer;
import ro.dalvetec.diff.tree.TreeDiffer;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.syntaxhighlight.marker.TokenMarkerFactory;

/**
 * Create specific diff algorithms.
 */
public class DiffFactory {
  private static final Logger logger = LoggerFactory.getLogger(DiffFactory.class.getName());

  private static final Translator messages = I18nSupport.getTranslator();
  /**
   * Mode names for UI representation. Add here the mode names.
   * 
   */
  private static Map<Integer, String> modeNames = new LinkedHashMap<Integer, String>();
  static {
    // LinkedHashMap keeps insertion order, which is the order getModeNames() returns.
    // getModeIdByName() maps back by name, so names should stay distinct.
    modeNames.put(NumberParserUtil.valueOfInteger(DiffInfo.AUTO), messages.getString("Auto"));
    modeNames.put(NumberParserUtil.valueOfInteger(DiffInfo.CHARS), messages.getString("Characters"));
    modeNames.put(NumberParserUtil.valueOfInteger(DiffInfo.WORDS), messages.getString("Words"));
    modeNames.put(NumberParserUtil.valueOfInteger(DiffInfo.LINES), messages.getString("Lines"));
    modeNames.put(NumberParserUtil.valueOfInteger(DiffInfo.MARKER), messages.getString("Syntax_aware"));
    modeNames.put(NumberParserUtil.valueOfInteger(DiffInfo.XML_FAST), messages.getString("XML_Fast"));
    modeNames.put(NumberParserUtil.valueOfInteger(DiffInfo.XML), messages.getString("XML_Accurate"));    
  }
 
  /**
   * This is a subset of modeNames, used for the display lists.
   */
  private final static Map<Integer, String> displayModeNames = new LinkedHashMap<Integer, String>();
  static {
    displayModeNames.put(NumberParserUtil.valueOfInteger(DiffInfo.AUTO), messages.getString("Auto"));
    displayModeNames.put(NumberParserUtil.valueOfInteger(DiffInfo.LINES), messages.getString("Lines"));
    displayModeNames.put(NumberParserUtil.valueOfInteger(DiffInfo.XML_FAST), messages.getString("XML_Fast"));
    displayModeNames.put(NumberParserUtil.valueOfInteger(DiffInfo.XML), messages.getString("XML_Accurate"));    
  }

  /**
   * This subset offers only AUTO and the two XML modes.
   */
  private final static Map<Integer, String> restrictedModeNames = new LinkedHashMap<Integer, String>();
  static {
    restrictedModeNames.put(NumberParserUtil.valueOfInteger(DiffInfo.AUTO), messages.getString("Auto"));
    restrictedModeNames.put(NumberParserUtil.valueOfInteger(DiffInfo.XML_FAST), messages.getString("XML_Fast"));
    restrictedModeNames.put(NumberParserUtil.valueOfInteger(DiffInfo.XML), messages.getString("XML_Accurate"));    
  }
  
  /**
   * Modes class. Add her the modes objects.
   * 
   */
  private static Map<Integer, Class> modeClasses = new LinkedHashMap<Integer, Class>();
  static {
    // There is no AUTO entry here. getModeName() scans this map in insertion order and takes the
    // first class the algorithm is an instance of, so a subclass of an earlier entry would get the
    // earlier name.
    modeClasses.put(NumberParserUtil.valueOfInteger(DiffInfo.CHARS), CharDiffAlgorithm.class);
    modeClasses.put(NumberParserUtil.valueOfInteger(DiffInfo.WORDS), FileComparisonModel.class);
    modeClasses.put(NumberParserUtil.valueOfInteger(DiffInfo.LINES), LineTextDiff.class);
    modeClasses.put(NumberParserUtil.valueOfInteger(DiffInfo.MARKER), MarkerDiffAlgorithm.class);
    modeClasses.put(NumberParserUtil.valueOfInteger(DiffInfo.XML_FAST), LcsDiffer.class);
    modeClasses.put(NumberParserUtil.valueOfInteger(DiffInfo.XML), TreeDiffer.class);
    
  }

  /**
   * The threshold applies to the combined length of both contents. For example, 6000 + 5000 =
   * 11000 gives XML_FAST, and 4000 + 5000 = 9000 gives XML.
   */
  static final int xmlSizeLimit = 10000;

  private DiffFactory() {
  }
  
  /**
   * Factory create diff algorithms. Algorithms are selected according to the
   * length and content type.
   * 
   * @param lengthA The length of the first content.
   * @param contentTypeA The content type of the first content.
   * @param lengthB The length of the second content.
   * @param contentTypeB The content type of the second content.
   * @param type
   *          one of the mode values in DiffInfo. AUTO is the
   *          mode when it's guessed according to the files size and types. WORDS
   *          works for small texts. CHARS works for even smaller
   *          texts. MARKER uses the syntax highlight markers. LINES just works
   *          with a lot of text. XML_FAST works with big xml documents.
   *          XML_ACCURATE works with small xml documents.
   * @return the algorithm instance or <code>null</code> if it cannot be instantiated.
   */
  public static AbstractDiffAlgorithm create(
          int lengthA, 
          String contentTypeA, 
          int lengthB, 
          String contentTypeB, 
          int type) {
    // AUTO is resolved here, so instantiate() never receives AUTO from this path. The int lengths
    // are widened to long for resolveMode.
    int resolvedType = resolveMode(lengthA, contentTypeA, lengthB, contentTypeB, type);
    return instantiate(resolvedType);
     
  }

  /**
   * Retrieves the actual type of diff to be executed, resolving the <code>AUTO</code> type
   * according to the contents to be compared.
   * For XML contents we return the TreeDiffer algorithm if the size of the contents does not exceed 
   * a certain limit or the LCS algorithm for large contents. Contents with a syntax marker use the
   * marker diff, the rest are compared by characters, words or lines, depending on the size.
   *  
   * @return the resolved mode.
   */
  public static int resolveMode(long lengthA, String contentTypeA, 
      long lengthB, String contentTypeB, 
      int type) {
    int resolvedType = type;
    if(type == DiffInfo.AUTO) {
      // The combined size of both contents decides, not the larger one. For example, 150 + 100 =
      // 250 picks WORDS, not CHARS. Summing as long means two large int lengths cannot overflow.
      long totalSize = lengthA + lengthB;

      int mA = chooseModeForContent(contentTypeA, totalSize);
      int mB = chooseModeForContent(contentTypeB, totalSize);
      // Each side votes for a mode and the smaller DiffInfo id wins. This relies on the numeric
      // order of the DiffInfo mode constants, so renumbering them changes what AUTO picks.
      resolvedType = Math.min(mA, mB);
      // If one of the contnets is not markup (except xml), don't use the marker diff
      if( resolvedType == DiffInfo.MARKER
              && !Equaler.verifyEquals(contentTypeB, contentTypeA)
              && !(ContentTypeChecker.isXMLContentType(contentTypeA) && ContentTypeChecker.isXMLContentType(contentTypeB))) {
        // Marker diff is kept only when both types are equal or both are XML. Otherwise the result
        // is LINES whatever the size, so small mixed-type files are never compared by characters
        // or words.
        resolvedType = DiffInfo.LINES;
      }
    }
    
    return resolvedType;
  }
  
  /**
   * Instantiates a Diff algorithm instance according to a specific type
   * @param type the required algorithm implementation
   * @return an algorithm instance or <code>null</code> instantiation erro occurs
   */
  public static AbstractDiffAlgorithm instantiate(int type){
    AbstractDiffAlgorithm algorithm = null;
    try {
      // The type must already be resolved. modeClasses has no AUTO entry, so AUTO or an unknown id
      // makes get() return null and this line throws NullPointerException, which is not caught.
      // Each registered class needs an accessible no-argument constructor; otherwise the error is
      // logged and null is returned.
      algorithm = (AbstractDiffAlgorithm)modeClasses.get(NumberParserUtil.valueOfInteger(type)).newInstance();
    } catch (InstantiationException e) {
      logger.error(e.getMessage(), e);
    } catch (IllegalAccessException e) {
      logger.error(e.getMessage(), e);
    }
    return algorithm;
  }

  private static int chooseModeForContent(String contentType, long totalSize) {
    // Every branch below assigns ret, so -1 is never returned.
    int ret = -1;
    if(ContentTypeChecker.isXMLContentType(contentType)){
      if(totalSize < xmlSizeLimit) {
        ret = DiffInfo.XML;
      } else {
        ret = DiffInfo.XML_FAST;
      }
    } else {
      // A null type is never treated as XML or marker content; only the size decides.
      if (contentType==null) {
        ret = chooseModeForSize(totalSize);
      } else{ 
        // text/plain goes by size even when a marker is registered for it.
        if (TokenMarkerFactory.hasMarkerFor(contentType) &&
            !"text/plain".equals(contentType)){
          ret = DiffInfo.MARKER;
        } else {
          ret = chooseModeForSize(totalSize);
        }
      }
    }
    return ret; 
  }

  private static int chooseModeForSize(long totalSize) {
    int ret =-1;
    // Ranges: below 200 gives CHARS, 200 to 999 gives WORDS, and 1000 or more gives LINES.
    if(totalSize < 200) {
      ret = DiffInfo.CHARS;
    } else if(totalSize < 1000) {
      ret = DiffInfo.WORDS;
    } else {
      ret = DiffInfo.LINES;
    }
    return ret;
  }

  /**
   * @return all the mode names.
   */
  public static String[] getModeNames() {
    List modes = new ArrayList();
    for (Iterator modesIterator = modeNames.values().iterator(); modesIterator.hasNext();) {
      String modeName = (String) modesIterator.next();
      modes.add(modeName);
    }
    return (String[]) modes.toArray(new String[0]);
  }
  
  /**
   * @return all the mode ids.
   */
  public static Integer[] getModeIds(boolean forSync) {
    // Copying into a HashSet drops insertion order, so the ids come back in no defined order,
    // unlike getModeNames(). When not for sync, both XML modes are removed.
    Set modeIds = new HashSet(modeNames.keySet());
    if (!forSync) {
      modeIds.remove(NumberParserUtil.valueOfInteger(DiffInfo.XML_FAST));
      modeIds.remove(NumberParserUtil.valueOfInteger(DiffInfo.XML));
    }
    return (Integer[]) modeIds.toArray(new Integer[0]);
  }
  
  /**
   * @return all the display mode ids.
   */
  public static Integer[] getDisplayModeIds(boolean forSync) {
    // As in getModeIds(), the order is undefined and the XML modes are dropped unless forSync is
    // true.
    Set modeIds = new HashSet(displayModeNames.keySet());
    if (!forSync) {
      modeIds.remove(NumberParserUtil.valueOfInteger(DiffInfo.XML_FAST));
      modeIds.remove(NumberParserUtil.valueOfInteger(DiffInfo.XML));
    }
    return (Integer[]) modeIds.toArray(new Integer[0]);
  }
  
  
  /**
   * @return all the display mode names.
   */
  public static String[] getDisplayModeNames() {
    List modes = new ArrayList();
    for (Iterator modesIterator = displayModeNames.values().iterator(); modesIterator.hasNext();) {
      String modeName = (String) modesIterator.next();
      modes.add(modeName);
    }
    return (String[]) modes.toArray(new String[0]);
  }
  
  /**
   * @return all the restricted mode names.
   */
  public static String[] getRestrictedModeNames() {
    List modes = new ArrayList();
    for (Iterator modesIterator = restrictedModeNames.values().iterator(); modesIterator.hasNext();) {
      String modeName = (String) modesIterator.next();
      modes.add(modeName);
    }
    return (String[]) modes.toArray(new String[0]);
  }

  /**
   * @param modeName. Get the mode id by it's name.
   * @return the mode id.
   */
  public static int getModeIdByName(String modeName) {
    // Stays -1 when no registered name matches. If two modes share a translated name, the first in
    // insertion order wins.
    int modeId = -1;
    int nameSize = modeNames.keySet().size();
    Integer keys[] = modeNames.keySet().toArray(new Integer[nameSize]);
    for (int i = 0; i < keys.length; i++) {
      String currentModeName = modeNames.get(keys[i]);
      if (Equaler.verifyEquals(currentModeName, modeName)) {
        modeId = keys[i].intValue();
        break;
      }
    }
    return modeId;
  }
  
  /**
   * Gets a human readable name of the algorithm type
   * @param algorithm The algorithm whose mode name is requested.
   */
  public static String getModeName(AbstractDiffAlgorithm algorithm){
    String modeName = null;
    int modeClassesSize = modeClasses.keySet().size();
    Integer keys[] = modeClasses.keySet().toArray(new Integer[modeClassesSize]);
    for (int i = 0; i < keys.length; i++) {
      Class currentClass = modeClasses.get(keys[i]);
      // isInstance(null) is false, so a null algorithm, or one whose class is not registered,
      // yields null.
      if(currentClass.isInstance(algorithm)){
        modeName = modeNames.get(keys[i]);
        break;
      }
    }
    return modeName;
  }

  
  /**
   * @param id. Get the mode name by it's id.
   * @return the mode name.
   */
  public static String getModeNameById(int id) {
    // Returns null for an id with no name.
    return modeNames.get(NumberParserUtil.valueOfInteger(id));
  }

  public static int nextMode(int mode) {
    // The fallback chains are CHARS to WORDS to LINES, MARKER to LINES, and XML to XML_FAST to
    // LINES. LINES, AUTO and unknown modes keep -1, meaning there is no further fallback.
    int newMode = -1;
    switch (mode) {
      case DiffInfo.CHARS :
        newMode = DiffInfo.WORDS;
        break;
      case DiffInfo.WORDS :
        newMode = DiffInfo.LINES;
        break;
      case DiffInfo.MARKER:
        newMode = DiffInfo.LINES;
        break;
     case DiffInfo.XML:
         newMode = DiffInfo.XML_FAST;
         break;
     case DiffInfo.XML_FAST:
         newMode = DiffInfo.LINES;
         break;
      // LINES is the last step, so it leaves -1.
      case DiffInfo.LINES :
    }
    return newMode;
  }

}
