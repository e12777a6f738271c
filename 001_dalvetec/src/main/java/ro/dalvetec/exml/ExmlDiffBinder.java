package ro.dalvetec.exml;

import ro.dalvetec.diff.ui.DiffViewSettings;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.view.graphics.ColorUtils2;
import ro.dalvetec.options.KeyedOptionListener;

/**
 * Binds the diff options of the application to the view of a comparison: the view gets the
 * difference colors and the line wrap of the options when bound, and again each time one of
 * them changes.
 */
public class ExmlDiffBinder {

  /**
   * The color of the content only the right side has.
   */
  static final String INSERTED_COLOR = "diff.incoming.color";

  /**
   * The color of the content only the left side has.
   */
  static final String DELETED_COLOR = "diff.outgoing.color";

  /**
   * The color of the content both sides changed.
   */
  static final String CHANGED_COLOR = "diff.conflict.color";

  /**
   * Whether the long lines of the compared documents wrap.
   */
  static final String LINE_WRAP = "diff.line.wrap";

  /**
   * The view.
   */
  private final DiffViewSettings view;

  /**
   * Binds the view to the options.
   *
   * @param view The view of a comparison.
   */
  public ExmlDiffBinder(DiffViewSettings view) {
    this.view = view;
    applyColors();
    applyLineWrap();
    Options options = Options.getInstance();
    options.addPropertyListener(new KeyedOptionListener(INSERTED_COLOR, DELETED_COLOR, CHANGED_COLOR) {
      @Override
      public void update() {
        applyColors();
      }
    });
    options.addPropertyListener(new KeyedOptionListener(LINE_WRAP) {
      @Override
      public void update() {
        applyLineWrap();
      }
    });
  }

  /**
   * Gives the view the difference colors of the options.
   */
  private void applyColors() {
    view.setDiffColors(ColorUtils2.getOptionAwtColor(INSERTED_COLOR),
        ColorUtils2.getOptionAwtColor(DELETED_COLOR), ColorUtils2.getOptionAwtColor(CHANGED_COLOR));
  }

  /**
   * Gives the view the line wrap of the options.
   */
  private void applyLineWrap() {
    view.setDiffLineWrap(Options.getInstance().getBooleanProperty(LINE_WRAP));
  }
}
