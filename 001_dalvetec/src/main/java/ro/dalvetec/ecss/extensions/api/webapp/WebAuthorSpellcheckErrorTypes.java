package ro.dalvetec.ecss.extensions.api.webapp;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;

/**
 * Spell check issue types.
 */
@API(type = APIType.NOT_EXTENDABLE, src = SourceType.PRIVATE)
public enum WebAuthorSpellcheckErrorTypes {
  /**
   * Spelling error.
   */
  SPELLING_ERR, 
  /**
   * Grammar error.
   */
  GRAMMAR_ERR,
  /**
   * Forbidden word error.
   */
  FORBIDDEN_ERR;
}
