package ro.dalvetec.ecss.dom.builder;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * Compatibility mode constants.
 */
@API(type = APIType.NOT_EXTENDABLE, src = SourceType.PUBLIC)
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.PROTECTED, methods = SkipLevel.PUBLIC)
public interface AuthorFormatCompatibilityModeConstants {

  /**
   * No format compatibility mode.
   */
  int FORMAT_COMPATIBILITY_NONE = 0;

  /**
   * Format compatibility mode in which no line breaks are created and no
   * indentation is done.
   */
  int FORMAT_COMPATIBILITY_DO_NOT_BREAK_LINES_DO_NO_INDENT = 1;

  /**
   * Format compatibility mode which breaks lines only before and after block
   * elements. No indentation is done.
   */
  int FORMAT_COMPATIBILITY_BREAKS_LINES_ONLY_BLOCKS_DO_NO_INDENT = 2;
}
