package ro.dalvetec.exml.validate;

import java.util.List;
import ro.dalvetec.quickfix.IQuickFix;

/**
 * The validation quick fix source.
 */
public interface ValidationQuickFixSource {
  /**
   * Get quick fixes.
   * @return The quick fixes.
   */
  List<IQuickFix> getQuickFixes();
}
