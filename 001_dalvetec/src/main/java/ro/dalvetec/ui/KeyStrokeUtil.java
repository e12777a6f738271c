package ro.dalvetec.ui;

import java.util.StringTokenizer;

import ro.dalvetec.basic.util.PlatformDetector;

/**
 * Utility methods related with keystroke.
 */
public class KeyStrokeUtil {

  /**
   * Translate the key stroke specific to the platform into the platform independent key stroke
   * that uses M1, M2, M3 and M4 modifiers.
   * It only tries to translate the most common modifiers. Tokens which are not 
   * among the supported ones are kept as they are.
   * 
   * @param keyStroke The key stroke to translate.
   * @return The platform independent key stroke or <code>null</code> if the translation cannot be done.
   */
  public static String toInternalKeyStroke(String keyStroke) {
    return toInternalKeyStroke(keyStroke, " ");
  }

  /**
   * Translate the key stroke specific to the platform into the platform independent key stroke
   * that uses M1, M2, M3 and M4 modifiers.
   * It only tries to translate the most common modifiers. Tokens which are not 
   * among the supported ones are kept as they are.
   *
   * @param keyStroke The key stroke to translate.
   * @param delimiter The delimiter to use for the returned key stroke.
   * @return The platform independent key stroke or <code>null</code> if the translation cannot be done.
   */
  public static String toInternalKeyStroke(String keyStroke, String delimiter) {

    String internalKS = null;
    if (keyStroke != null) {
      boolean isCtrl = false;
      boolean isMeta = false;

      StringBuilder sbIntKS = new StringBuilder();
      // Each character of delimiter is a separator and empty tokens are skipped. Output tokens are
      // rejoined with the whole delimiter string.
      StringTokenizer st = new StringTokenizer(keyStroke, delimiter);
      while (st.hasMoreTokens()) {
        String nextTk = st.nextToken();
        String lNextTk = nextTk.toLowerCase();
        if (sbIntKS.length() > 0) {
          /* Add delimiter. */
          sbIntKS.append(delimiter);
        }
        // For example, "ctrl shift A" becomes "M1 M2 A" on Windows or Unix and "M4 M2 A" on macOS.
        if ("ctrl".equals(lNextTk) || "control".equals(lNextTk)) {
          isCtrl = true;
          /* This is M1 for Windows and Unix. */
          if (PlatformDetector.isMacOS()) {
            /* Use M4 for ctrl on macOS. */
            sbIntKS.append("M4");
          } else {
            sbIntKS.append("M1");
          }
        } else if ("meta".equals(lNextTk) || "command".equals(lNextTk)) {
          isMeta = true;
          /* This is M1 for macOS. */
          sbIntKS.append("M1");
        } else if ("alt".equals(lNextTk) || "altGraph".equals(lNextTk)) {
          /* This is M3. */
          sbIntKS.append("M3");
        } else if ("shift".equals(lNextTk)) {
          sbIntKS.append("M2");
        } else {
          /* The modifier is not supported. Leave it as it is. */
          sbIntKS.append(nextTk);
        }
      }

      // Off macOS, both ctrl and meta map to M1, so the pair cannot be told apart and null is
      // returned.
      if (!PlatformDetector.isMacOS() && isCtrl && isMeta) {
        /*
         * We're on Windows or Unix and a ctrl and meta modifiers are defined, 
         * this is not supported.
         */
        internalKS = null;
      } else {
        internalKS = sbIntKS.toString();
      }
    }
    return internalKS;
  }

  /**
   * Translate the platform independent key stroke into the one that is platform related.
   * That is translate <b>M1</b>, <b>M3</b>, <b>M4</b> modifiers depending on platform specificities. 
   *
   * @param keyStroke The key stroke to translate.
   * @return The platform specific key stroke or <code>null</code> if the translation cannot be done. 
   */
  public static String toPlatformKeyStroke(String keyStroke) {
    return toPlatformKeyStroke(keyStroke, " ");
  }

  /**
   * Translate the platform independent key stroke into the one that is platform related.
   * That is translate <b>M1</b>, <b>M3</b>, <b>M4</b> modifiers depending on platform specificities. 
   *
   * @param keyStroke The key stroke to translate.
   * @param delimiter The delimiter to use for the returned key stroke.
   * @return The platform specific key stroke or <code>null</code> if the translation cannot be done. 
   */
  public static String toPlatformKeyStroke(String keyStroke, String delimiter) {

    String plaformKSAsString = null;
    boolean unsupportedModifier = false;
    if (keyStroke != null) {
      StringBuilder sbPlatKS = new StringBuilder();
      StringTokenizer st = new StringTokenizer(keyStroke, delimiter);
      while (st.hasMoreTokens()) {
        String nextTk = st.nextToken();

        if (sbPlatKS.length() > 0) {
          /* Add delimiter. */
          sbPlatKS.append(delimiter);
        }
        // M1 becomes "command" under Eclipse on macOS, "meta" otherwise on macOS, and "ctrl"
        // elsewhere.
        if ("M1".equals(nextTk)) {
          if (PlatformDetector.isMacOS()) {
            if (PlatformDetector.isEclipse()) {
              sbPlatKS.append("command");
            } else {
              sbPlatKS.append("meta");
            }
          } else {
            sbPlatKS.append("ctrl");
          }
        } else if ("M2".equals(nextTk)) {
          sbPlatKS.append("shift");
        } else if ("M3".equals(nextTk)) {
          sbPlatKS.append("alt");
        } else if ("M4".equals(nextTk)) {
          /* Combination with ctrl permitted only on macOS. 
           * Otherwise we return a null because of the incompatibility. */
          if (PlatformDetector.isMacOS()) {
            sbPlatKS.append("ctrl");
          } else {
            // M4 has no equivalent off macOS, so the whole stroke yields null.
            unsupportedModifier = true;
            break;
          }
        } else {
          /* The modifier is not supported. Leave it as it is. */
          sbPlatKS.append(nextTk);
        }
      }
      plaformKSAsString = sbPlatKS.toString();
    }
    return unsupportedModifier? null : plaformKSAsString;
  }

  /**
   * Check if a key stroke contains any of the M1, M2, M3, M4 modifiers.
   *
   * @param keyStroke The key stroke as string.
   * @return <code>true</code> if it contains modifiers.
   */
  public static boolean containsModifier(String keyStroke) {
    return containsModifier(keyStroke, " ");
  }

    
  /**
   * Check if a key stroke contains any of the M1, M2, M3, M4 modifiers.
   *
   * @param keyStroke The key stroke as string.
   * @param delimiter The delimiter used in the key stroke.
   * @return <code>true</code> if it contains modifiers.
   */
  public static boolean containsModifier(String keyStroke, String delimiter) {
    boolean contains = false;
    if (keyStroke != null) {
    
      StringTokenizer st = new StringTokenizer(keyStroke, delimiter);
      tokens:
      while (st.hasMoreTokens()) {
        String nextTk = st.nextToken();
        // Tokens match exactly and case-sensitively, so "m1" does not count.
        if ("M1".equals(nextTk) || "M2".equals(nextTk) || "M3".equals(nextTk) || "M4".equals(nextTk)) {
          contains = true;        
          break tokens;
        }
      }
    }
    return contains;
  }
}
