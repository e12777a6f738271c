/*
 * Builds quick fixes for a reference that points at no known ID by proposing each known ID that
 * resembles it. createIdReferenceFixes filters the IDs of an IDValuesProvider through matchesId,
 * which accepts prefix or suffix overlap or the LCS-based test in isSimilar. For a problem
 * anchored on an attribute, each candidate becomes a SetAttributeQuickFix, optionally limited to
 * the reference's span found by findReferenceOffset. Otherwise it becomes a ChangeTextNodeQuickFix
 * that replaces text matching the reference. All methods are static and keep no state.
 */
package ro.dalvetec.exml.editor.xmleditor.quickfix;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.diff.api.DiffException;
import ro.dalvetec.diff.DiffBlock;
import ro.dalvetec.diff.chars.CharToken;
import ro.dalvetec.diff.text.LcsDiffer;
import ro.dalvetec.diff.text.LcsMatch;
import ro.dalvetec.diff.text.MatchingList;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.editor.Anchor;
import ro.dalvetec.exml.editor.xmleditor.AttributeAnchor;
import ro.dalvetec.exml.editor.xmleditor.operations.SetAttributeOperation;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.CharacterClassifier;
import ro.dalvetec.exml.validate.IDValuesProvider;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.quickfix.IQuickFix;
import ro.dalvetec.xml.parser.IDValue;

/**
 * Utility class for the id/idref quick-fixes.
 */
public class IdReferenceQuickFixes {
  /**
   * Logger.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(IdReferenceQuickFixes.class.getName());
  /**
   * Translator.
   */
  private static final Translator messages = I18nSupport.getTranslator();

  /**
   * Create a list of id reference quick fixes.
   * 
   * @param dpi Problem.
   * @param idSource ID/IDREF source.
   * @param reference Reference.
   * @param originalAttrValue The original attribute value. Unused if the document anchor isn't an attribute. 
   * 
   * @return The quick fixes.
   */
  public static List<IQuickFix> createIdReferenceFixes(
      DocumentPositionedInfo dpi, 
      IDValuesProvider idSource, 
      String reference,
      String originalAttrValue) {
    
    List<IQuickFix> quickFixes = new ArrayList<IQuickFix>();
    Anchor anchor = dpi.getAnchor();
    
    if (anchor instanceof AttributeAnchor) {
      String attrName = ((AttributeAnchor) anchor).getAttrName();
      // An explicitly passed value takes precedence over the value stored in the anchor.
      String attrValue = originalAttrValue != null 
          ? originalAttrValue : ((AttributeAnchor) anchor).getAttrValue();

      String problemDescription = MessageFormat.format(
          messages.getString("Invalid_id_reference"), reference);
      
      SetAttributeQuickFix quickFix = null;
      if (idSource != null) {
        SetAttributeOperation.ReplacementIntervals replacementIntervals = null;
        // Without both strings no interval is computed, and the null intervals are then passed
        // unchanged to every quick fix built below.
        if (attrValue != null && reference != null) {
          int refIndex = findReferenceOffset(reference, attrValue);
          // A negative offset means the reference is not a whole token of the value, so the
          // intervals stay null.
          if (refIndex >= 0) {
            replacementIntervals = new SetAttributeOperation.ReplacementIntervals(
                refIndex, 
                reference.length());
          }
        }
        
        // Each matching ID adds the fixes of its own SetAttributeQuickFix; with no provider or no
        // matching ID the returned list stays empty.
        for (IDValue id : idSource.getIDValues()) {
          if (matchesId(reference, id.getId())) {
            String qfN = MessageFormat.format(
                messages.getString("Change_id_reference"), 
                attrName, 
                id.getId());
            String qfD = MessageFormat.format(
                messages.getString("Change_id_reference_description"), 
                attrName, 
                id.getId());
            String annot = id.getAnnotation();
            // A non-empty annotation of the ID is appended on a new line of the long description.
            if (annot != null && annot.length() > 0) {
              qfD += "\n" + annot;
            }
            // The namespace URI and element name are passed as null; only the ID value, the two
            // texts and the shared intervals vary from one candidate to the next.
            quickFix = new SetAttributeQuickFix(attrName, 
                null,
                id.getId(), 
                problemDescription,
                qfN,
                qfD,
                replacementIntervals,
                null);
            quickFixes.addAll(quickFix.getQuickFixes(
                dpi.getLine(), 
                dpi.getColumn(), 
                dpi.getSystemID()));
          }
        }
      }
      
    } else {
      String problemDescription = MessageFormat.format(
          messages.getString("Invalid_id_reference"), reference);
      if (idSource != null) {
        List<IDValue> ids = idSource.getIDValues();
        // The reference, wrapped in a capturing group, becomes the regular expression the text
        // operation uses to find what to replace with the chosen ID.
        String regExp = "(" + reference + ")";
        for (IDValue id : ids) {
          if(matchesId(reference, id.getId())) {
            String qfN = MessageFormat.format(
                messages.getString("Change_elem_id_reference"), 
                id.getId());
            String qfD = MessageFormat.format(
                messages.getString("Change_elem_id_reference_description"), 
                id.getId());
            String annot = id.getAnnotation();
            if (annot != null && annot.length() > 0) {
              qfD += "\n" + annot;
            }
            ChangeTextNodeQuickFix quickFix = new ChangeTextNodeQuickFix(
                id.getId(),    // The target text node's value.
                regExp,
                problemDescription,
                qfN,
                qfD);
            quickFixes.addAll(
                quickFix.getQuickFixes(dpi.getLine(), dpi.getColumn(), dpi.getSystemID()));
          }
        }
      }
    }
    
    return quickFixes;
  }

  /**
   * Find the reference offset.
   * 
   * @param reference The reference.
   * @param attrValue The attribute value. 
   * 
   * @return The offset or -1 if not found.
   */
  private static int findReferenceOffset(String reference, String attrValue) {
    // Splits attrValue into tokens at characters CharacterClassifier treats as separators and
    // returns the start of the first token equal to reference. With '#' as a separator, reference
    // "ab" in "x#ab#y" is complete at i = 4, giving 4 - 2 = 2; in "x#ab" the loop ends with "ab"
    // still collected, and the check after it gives 4 - 2 = 2. A match inside a longer token, such
    // as "ab" in "xab", gives -1.
    int index = -1;
    StringBuilder candidate = new StringBuilder();
    char currentChar;
    for (int i = 0; i < attrValue.length(); i++) {
      currentChar = attrValue.charAt(i);
      if (!CharacterClassifier.isSeparator(currentChar)) {
        candidate.append(currentChar);
      } else {
        if (reference.equals(candidate.toString())) {
          index = i - reference.length();
          candidate.setLength(0);
          break;
        }
        candidate.setLength(0);
      }
    }
    if (index == -1 && reference.equals(candidate.toString())) {
      index = attrValue.length() - reference.length();
    }
    return index;
  }
  
  /**
   * Checks if the id value is appropriate for fixing a referencing problem.
   * 
   * @param reference The reference.
   * @param id The id value.
   * 
   * @return <code>true</code> if the id value is appropriate for the reference.
   */
  public static boolean matchesId(String reference, String id) {
    
    // Accepts the ID when either string starts or ends with the other, e.g. reference "sec" and ID
    // "sec1", and only otherwise runs the slower similarity comparison.
    return reference.startsWith(id) || 
        id.startsWith(reference) || 
        reference.endsWith(id) ||
        id.endsWith(reference) ||
        isSimilar(reference, id);
  }

  /**
   * Checks if the two strings are similar.
   * @param s1 String.
   * @param s2 String.
   * @return <code>true</code> if they are similar.
   */
  static boolean isSimilar(String s1, String s2) {
    // Turns each string into a list of character tokens, diffs them with LcsDiffer and sums only
    // matched runs of at least two characters. The strings are similar when that sum exceeds half
    // the shorter length with integer division: for lengths 7 and 9 the bound is 3, so runs
    // totalling 4 characters pass. A string shorter than two characters, a reached diff limit, no
    // matches or a DiffException all give false.
    boolean isSimilar = false;
    try {
      int s1Len = s1.length();
      int s2Len = s2.length();
      if (s1Len > 1 && s2Len > 1) {
        List<DiffBlock> old = new ArrayList<DiffBlock>(s1Len);
        for (int current = 0; current < s1Len; current ++) {
          old.add(new ro.dalvetec.diff.chars.CharToken(s1.charAt(current), current, false));
        }
        List<DiffBlock> nou = new ArrayList<DiffBlock>(s2Len);
        for (int current = 0; current < s2Len; current ++) {
          nou.add(new ro.dalvetec.diff.chars.CharToken(s2.charAt(current), current, false));
        }
        LcsDiffer lcsDiffer = new LcsDiffer(null, 3, null);
        MatchingList lcsDiff = lcsDiffer.computeDiff(old, nou);
        if(!lcsDiffer.isLimitReached() && lcsDiff.size() > 0) {
          int longestMatchingAreas = 0;
          for (int current = 0; current < lcsDiff.size(); current++) {
            LcsMatch mach = lcsDiff.getMatch(current);
            if(mach.matchLength >= 2) {
              longestMatchingAreas += mach.matchLength;
            }
          }
          isSimilar = longestMatchingAreas > Math.min(s1Len, s2Len) / 2;
        }
      } 
    } catch (DiffException e) {
      if(LOGGER.isDebugEnabled()) {
        LOGGER.debug("Could not compare strings: " + e, e);
      }
    }
    
    return isSimilar;
  }
}
