package ro.dalvetec.exml.editor.jb.cards;

/**
 * The kinds of content of the start page, each scrolled by its own navigation buttons.
 */
public enum WelcomeContentType {
  /** The upcoming events. */
  EVENTS,
  /** The video tutorials. */
  VIDEOS,
  /** The tips of the day. */
  TIP_OF_DAY,
  /** The recently opened files. */
  HISTORY;
}
