package ro.dalvetec.dataimport.text;

import java.awt.FlowLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ro.dalvetec.dataimport.ImportConnector;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * The options of a text import: the field delimiter. Choosing another one loads the attached
 * source again.
 */
public class TextOptionsPanel extends JPanel {

  /**
   * Translated messages.
   */
  private static final Translator messages = I18nSupport.getTranslator();

  /**
   * The delimiters offered, in the order of {@link #NAMES}.
   */
  private static final char[] DELIMITERS = {',', ';', '\t', ' ', '|'};

  /**
   * The names of the delimiters.
   */
  private static final String[] NAMES = {"Comma", "Semicolon", "Tab", "Space", "|"};

  /**
   * The delimiter combo.
   */
  private final JComboBox<String> delimiterCombo = new JComboBox<>(NAMES);

  /**
   * The source the delimiter applies to, <code>null</code> when none.
   */
  private ImportConnector source;

  /**
   * Constructor.
   */
  public TextOptionsPanel() {
    super(new FlowLayout(FlowLayout.LEADING));
    add(new JLabel(messages.getString("Field_delimiter") + ":"));
    add(delimiterCombo);
    delimiterCombo.addActionListener(e -> {
      if (source != null) {
        source.reload();
      }
    });
  }

  /**
   * @param source The source the delimiter applies to.
   */
  public void attachSource(ImportConnector source) {
    this.source = source;
  }

  /**
   * @return the delimiter chosen.
   */
  public char getSelectedDelimiter() {
    return DELIMITERS[Math.max(0, delimiterCombo.getSelectedIndex())];
  }
}
