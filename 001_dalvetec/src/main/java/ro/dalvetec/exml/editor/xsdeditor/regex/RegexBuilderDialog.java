package ro.dalvetec.exml.editor.xsdeditor.regex;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.xerces.impl.xpath.regex.ParseException;
import org.apache.xerces.impl.xpath.regex.RegularExpression;

import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.ui.application.BaseDialog;

/**
 * The XML Schema regular expressions builder: the user types a pattern (as an xs:pattern facet
 * holds it) and test values, one a line; each value is shown as matched or not, and a pattern that
 * does not compile shows why.
 */
public class RegexBuilderDialog extends BaseDialog {

  /** The dialog, once created. */
  private static RegexBuilderDialog instance;

  /** The pattern. */
  private final JTextField patternField = new JTextField();

  /** The test values, one a line. */
  private final JTextArea testArea = new JTextArea(8, 30);

  /** Which values match. */
  private final JTextArea resultArea = new JTextArea(8, 30);

  /** Why the pattern does not compile, empty when it does. */
  private final JLabel errorLabel = new JLabel(" ");

  /**
   * @return The dialog.
   */
  public static synchronized RegexBuilderDialog getInstance() {
    if (instance == null) {
      instance = new RegexBuilderDialog();
    }
    return instance;
  }

  /**
   * Constructor.
   */
  private RegexBuilderDialog() {
    super(false, CANCEL);
    setTitleTag("Schema_regular_expressions_builder");
    setCancelButtonText(messages.getString("Close"));
    JPanel panel = new JPanel(new BorderLayout(5, 5));
    JPanel patternPanel = new JPanel(new BorderLayout(5, 0));
    patternPanel.add(new JLabel(messages.getString("Regular_expression") + ":"), BorderLayout.WEST);
    patternPanel.add(patternField, BorderLayout.CENTER);
    patternPanel.add(errorLabel, BorderLayout.SOUTH);
    panel.add(patternPanel, BorderLayout.NORTH);
    JPanel areas = new JPanel(new GridLayout(1, 2, 5, 0));
    areas.add(new JScrollPane(testArea));
    resultArea.setEditable(false);
    areas.add(new JScrollPane(resultArea));
    panel.add(areas, BorderLayout.CENTER);
    getContentPane().add(panel, BorderLayout.CENTER);
    DocumentListener update = new DocumentListener() {
      @Override
      public void insertUpdate(DocumentEvent e) {
        evaluate();
      }

      @Override
      public void removeUpdate(DocumentEvent e) {
        evaluate();
      }

      @Override
      public void changedUpdate(DocumentEvent e) {
        evaluate();
      }
    };
    patternField.getDocument().addDocumentListener(update);
    testArea.getDocument().addDocumentListener(update);
    pack();
    setMinimumSize(new Dimension(500, 300));
  }

  /**
   * Shows the dialog.
   *
   * @param editorManager The editors (the dialog stands over the main window).
   */
  public void showDialog(DitaMapEditorManager editorManager) {
    evaluate();
    setVisible(true);
  }

  /**
   * Matches each test value against the pattern, as XML Schema does (the whole value).
   */
  private void evaluate() {
    StringBuilder results = new StringBuilder();
    try {
      RegularExpression regex = new RegularExpression(patternField.getText(), "X");
      errorLabel.setText(" ");
      for (String value : testArea.getText().split("\n", -1)) {
        results.append(regex.matches(value) ? "\u2714 " : "\u2718 ").append(value).append('\n');
      }
    } catch (ParseException e) {
      errorLabel.setText(e.getMessage());
    }
    resultArea.setText(results.toString());
  }
}
