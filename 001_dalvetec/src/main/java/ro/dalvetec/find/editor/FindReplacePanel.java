package ro.dalvetec.find.editor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import ro.dalvetec.find.FindOptions;
import ro.dalvetec.find.FindSyntaxException;
import ro.dalvetec.find.engine.FindReplaceEngine;

/**
 * The Find/Replace panel of an editor page: finds the next match in the page's text, replaces
 * the match found, or replaces all, through the find engine of the page's {@link EditorFindTarget}.
 */
public class FindReplacePanel extends JPanel {

  /** The text searched. */
  private final transient EditorFindTarget target;
  /** The text to find. */
  final JTextField findField = new JTextField(25);
  /** The replacement. */
  final JTextField replaceField = new JTextField(25);
  /** Case sensitive. */
  final JCheckBox caseSensitive = new JCheckBox("Case sensitive");
  /** Whole words. */
  final JCheckBox wholeWords = new JCheckBox("Whole words only");
  /** Regular expression. */
  final JCheckBox regex = new JCheckBox("Regular expression");
  /** Wrap around. */
  final JCheckBox wrap = new JCheckBox("Wrap around", true);
  /** Shows what happened. */
  private final JLabel status = new JLabel(" ");

  /**
   * @param target The text searched.
   */
  public FindReplacePanel(EditorFindTarget target) {
    super(new GridBagLayout());
    this.target = target;
    String last = FindHistory.getLastSearchText(FindContext.getInstance().getEditorManager());
    if (last != null) {
      findField.setText(last);
    }
    JButton find = new JButton("Find");
    find.addActionListener(e -> find());
    JButton replace = new JButton("Replace");
    replace.addActionListener(e -> replace());
    JButton replaceAll = new JButton("Replace All");
    replaceAll.addActionListener(e -> replaceAll());
    replace.setEnabled(target.isSupportsReplace());
    replaceAll.setEnabled(target.isSupportsReplace());
    GridBagConstraints c = new GridBagConstraints();
    c.insets = new Insets(2, 2, 2, 2);
    c.anchor = GridBagConstraints.WEST;
    c.gridx = 0;
    c.gridy = 0;
    add(new JLabel("Find:"), c);
    c.gridy = 1;
    add(new JLabel("Replace with:"), c);
    c.gridx = 1;
    c.gridy = 0;
    c.fill = GridBagConstraints.HORIZONTAL;
    add(findField, c);
    c.gridy = 1;
    add(replaceField, c);
    c.gridy = 2;
    add(caseSensitive, c);
    c.gridy = 3;
    add(wholeWords, c);
    c.gridy = 4;
    add(regex, c);
    c.gridy = 5;
    add(wrap, c);
    c.gridy = 6;
    add(status, c);
    c.gridx = 2;
    c.gridy = 0;
    add(find, c);
    c.gridy = 1;
    add(replace, c);
    c.gridy = 2;
    add(replaceAll, c);
  }

  /**
   * @return The options the check boxes give.
   */
  private FindOptions options() {
    return new FindOptions(caseSensitive.isSelected(), wholeWords.isSelected(), regex.isSelected(), false);
  }

  /**
   * Finds the next match after the selection (the engine selects it).
   *
   * @return The text matched, null when nothing was found.
   */
  public String find() {
    String text = findField.getText();
    FindHistory.setLastSearchText(FindContext.getInstance().getEditorManager(), text);
    target.setWrapAround(wrap.isSelected());
    String found = target.find(target.getSelectionEnd(), text, options());
    status.setText(found == null ? "String not found" : " ");
    return found;
  }

  /**
   * Replaces the match selected (found by the last find), then finds the next one.
   */
  public void replace() {
    int start = target.getSelectionStart();
    int end = target.getSelectionEnd();
    if (start == end) {
      find();
      return;
    }
    try {
      target.getEngine().replace(start, end, target.getCharSequence(0, target.getLength()),
          replaceField.getText(), options(), null, false);
      find();
    } catch (FindSyntaxException e) {
      status.setText(e.getMessage());
    }
  }

  /**
   * Replaces every match of the document.
   */
  public void replaceAll() {
    FindHistory.setLastSearchText(FindContext.getInstance().getEditorManager(), findField.getText());
    boolean replaced = target.getEngine().replaceAll(FindReplaceEngine.SCOPE_DOCUMENT, findField.getText(),
        replaceField.getText(), options(), null);
    status.setText(replaced ? " " : "String not found");
  }
}
