package ro.dalvetec.ecss.strictediting.paste;

/**
 * The insert type.
 */
public interface InsertType {
  /** The insert at caret strip markup. */
  InsertType INSERT_AT_CARET_STRIP_MARKUP = null;

  /** The insert wrapped. */
  InsertType INSERT_WRAPPED = null;
}
