package ro.dalvetec.diff;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.diff.factory.DiffInfo;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.CharacterClassifier;

/**
 * Diff text utility.
 */
public class DiffTextUtil {

  /**
   * Check if strings equal, considering some character sequences as one character.
   *
   * @param str1              First string.
   * @param str2              Second string.
   * @param ignoreWhitespaces <code>true</code> for whitespaces to be ignored.
   *
   * @return <code>true</code> if strings are equals, otherwise <code>false</code>.
   */
  public static final boolean textEquals(CharSequence str1, CharSequence str2, boolean ignoreWhitespaces) {
    boolean result = false;
    // Two nulls are equal, and a single null is never equal to a string.
    if (str1 == null && str2 == null) {
      result = true;
    }
    else if (str2 != null && str1 != null) {

      if (ignoreWhitespaces) {

        // Leading and trailing whitespace is dropped first. An all-whitespace string therefore
        // equals an empty one.
        int len1 = str1.length();
        int len2 = str2.length();
        int i = 0;
        int j = 0;
        // Advance from backwards.
        while (len1 > 0 && CharacterClassifier.isWhitespace(str1.charAt(len1 - 1))) {
          len1--;
        }
        while (len2 > 0 && CharacterClassifier.isWhitespace(str2.charAt(len2 - 1))) {
          len2--;
        }
        // Advance from front.
        while (i < len1
                && CharacterClassifier.isWhitespace(str1.charAt(i))) {
          i++;
        }
        while (j < len2
                && CharacterClassifier.isWhitespace(str2.charAt(j))) {
          j++;
        }
        // Advance as much as possible.
        while (i < len1 && j < len2) {
          char c1 = str1.charAt(i);
          char c2 = str2.charAt(j);
          // Any run of whitespace matches any other run, whatever its length or kind. For example,
          // " a  b\t" equals "a\nb".
          if (c1 == c2
                  || (CharacterClassifier.isWhitespace(c1) && CharacterClassifier.isWhitespace(c2))) {
            i++;
            if (CharacterClassifier.isWhitespace(c1)) {
              while (i < len1
                      && CharacterClassifier.isWhitespace(str1.charAt(i))) {
                i++;
              }
            }
            j++;
            if (CharacterClassifier.isWhitespace(c2)) {
              while (j < len2
                      && CharacterClassifier.isWhitespace(str2.charAt(j))) {
                j++;
              }
            }
          } else {
            // Whitespace against non-whitespace ends the scan, so "a b" differs from "ab".
            break;
          }
        }
        // And compare end of strings.
        result = (i == len1 && j == len2);
      } else {
        // Without whitespace ignoring, the texts must match exactly.
        result = Equaler.verifyEquals(str1, str2);
      }
    }
    return result;
  }

  /**
   * Check if text type is supposed to be ignored.
   *
   * @param setup Diff info.
   * @param type  Text type.
   *
   * @return <code>true</code> if ignored, otherwise - <code>false</code>.
   */
  public static boolean isIgnored(DiffInfo setup, byte type) {
    boolean result = false;
    // A null setup, or a type not listed here, is never ignored.
    if (setup != null) {
      switch (type) {
        case 0:
          if (setup.ignoreText) {
            result = true;
          }
          break;
        case 1:
          if (setup.ignoreComments) {
            result = true;
          }
          break;
        case 11:
          if (setup.ignoreCDATA) {
            result = true;
          }
          break;
        case 2:
          if (setup.ignoreDOCTYPE) {
            result = true;
          }
          break;
        case 8:
          if (setup.ignorePI) {
            result = true;
          }
          break;
      }
    }
    return result;
  }
}
