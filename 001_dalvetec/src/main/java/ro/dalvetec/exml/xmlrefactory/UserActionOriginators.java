package ro.dalvetec.exml.xmlrefactory;

/**
 * The user action originators.
 */
public enum UserActionOriginators {
  /** user via menu. */
  USER_VIA_MENU,
  ;
}
