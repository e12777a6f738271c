package ro.dalvetec.exml;

import ro.dalvetec.diff.ui.DiffViewSettings;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.view.graphics.ColorUtils2;
import ro.dalvetec.options.KeyedOptionListener;

/**
 * Binds a comparison view to the application's options: the view gets the diff colors, line
 * wrap, line numbers, copy without selection and tab settings of the options now, and again each
 * time one of them changes.
 */
public class ExmlDiffBinder {

  /** The colors of the inserted, deleted and changed (conflicting) content. */
  private static final String INSERTED_COLOR = "diff.incoming.color";
  private static final String DELETED_COLOR = "diff.outgoing.color";
  private static final String CHANGED_COLOR = "diff.conflict.color";
  /** The line wrap of the comparison. */
  private static final String LINE_WRAP = "diff.line.wrap";
  /** Whether the editors show line numbers. */
  private static final String LINE_NUMBERS = "editor.line.numbers";
  /** Whether copy without a selection copies the line. */
  private static final String COPY_NO_SELECTION = "editor.enable.line.copy.no.selection";
  /** The indent size. */
  private static final String INDENT_SIZE = "editor.indent.size.v9.2";
  /** Whether tabs are used. */
  private static final String USE_TABS = "editor.use.tabs";

  /**
   * The view.
   */
  private final DiffViewSettings settings;

  /**
   * Constructor: applies the options to the view and follows their changes.
   * 
   * @param settings The comparison view.
   */
  public ExmlDiffBinder(DiffViewSettings settings) {
    this.settings = settings;
    apply();
    Options.getInstance().addPropertyListener(
        new KeyedOptionListener(INSERTED_COLOR, DELETED_COLOR, CHANGED_COLOR, LINE_WRAP, LINE_NUMBERS,
            COPY_NO_SELECTION, INDENT_SIZE, USE_TABS) {
          @Override
          public void update() {
            apply();
          }
        });
  }

  /**
   * Gives the options to the view.
   */
  private void apply() {
    Options options = Options.getInstance();
    settings.setDiffColors(ColorUtils2.getOptionAwtColor(INSERTED_COLOR), ColorUtils2.getOptionAwtColor(DELETED_COLOR),
        ColorUtils2.getOptionAwtColor(CHANGED_COLOR));
    settings.setDiffLineWrap(options.getBooleanProperty(LINE_WRAP));
    settings.setUseLineNumbers(options.getBooleanProperty(LINE_NUMBERS));
    settings.setEnabledCopyNoSelection(options.getBooleanProperty(COPY_NO_SELECTION));
    settings.updateTabSettings();
  }
}
