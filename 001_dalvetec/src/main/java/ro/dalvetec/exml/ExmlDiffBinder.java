package ro.dalvetec.exml;

import java.awt.Color;

import ro.dalvetec.diff.ui.DiffViewSettings;
import ro.dalvetec.diff.ui.EditorOptionsListener;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.view.graphics.ColorUtils2;
import ro.dalvetec.options.KeyedOptionListener;

/**
 * Binds a comparison view to the application's options (as the Preferences set them): the view
 * gets the diff colors, line wrap, line numbers, copy without selection, tab settings and the
 * editors' background and caret colors of the options now, and again each time one of them
 * changes, through the diff view's listener of the editor options.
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
  /** The background of the editors. */
  private static final String BACKGROUND_COLOR = "editor.background-color";
  /** The caret of the editors. */
  private static final String CARET_COLOR = "editor.caret-color";

  /**
   * Hands the options to the view.
   */
  private final EditorOptionsListener settings;

  /**
   * Constructor: applies the options to the view and follows their changes.
   * 
   * @param settings The comparison view.
   */
  public ExmlDiffBinder(DiffViewSettings settings) {
    this.settings = new EditorOptionsListener(settings);
    apply();
    Options.getInstance().addPropertyListener(
        new KeyedOptionListener(INSERTED_COLOR, DELETED_COLOR, CHANGED_COLOR, LINE_WRAP, LINE_NUMBERS,
            COPY_NO_SELECTION, INDENT_SIZE, USE_TABS, BACKGROUND_COLOR, CARET_COLOR) {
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
    settings.diffColorsChanged(ColorUtils2.getOptionAwtColor(INSERTED_COLOR), ColorUtils2.getOptionAwtColor(DELETED_COLOR),
        ColorUtils2.getOptionAwtColor(CHANGED_COLOR));
    settings.diffLineWrapChanged(options.getBooleanProperty(LINE_WRAP));
    settings.setUseLineNumbers(options.getBooleanProperty(LINE_NUMBERS));
    settings.setEnabledCopyNoSelection(options.getBooleanProperty(COPY_NO_SELECTION));
    settings.setTabSize(options.getIntegerProperty(INDENT_SIZE));
    Color background = ColorUtils2.getOptionAwtColor(BACKGROUND_COLOR);
    if (background != null) {
      settings.setBackgroundColor(background);
    }
    Color caret = ColorUtils2.getOptionAwtColor(CARET_COLOR);
    if (caret != null) {
      settings.setCaretColor(caret);
    }
  }
}
