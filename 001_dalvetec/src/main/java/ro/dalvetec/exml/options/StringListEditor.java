package ro.dalvetec.exml.options;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Edits an ordered list of strings: a list with buttons to add, edit, remove and move entries.
 * Empty entries and duplicates are not added.
 */
public class StringListEditor extends JPanel {

  /** The entries. */
  private final DefaultListModel<String> model = new DefaultListModel<>();
  /** Shows the entries. */
  private final JList<String> list = new JList<>(model);

  /** Adds an entry. */
  private final JButton addButton = new JButton("Add");
  /** Edits the selected entry. */
  private final JButton editButton = new JButton("Edit");
  /** Removes the selected entry. */
  private final JButton removeButton = new JButton("Remove");
  /** Moves the selected entry up. */
  private final JButton upButton = new JButton("Up");
  /** Moves the selected entry down. */
  private final JButton downButton = new JButton("Down");

  /**
   * Builds an empty editor.
   */
  public StringListEditor() {
    super(new BorderLayout(5, 0));
    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    add(new JScrollPane(list), BorderLayout.CENTER);
    JPanel buttons = new JPanel(new GridLayout(0, 1, 0, 3));
    buttons.add(addButton);
    buttons.add(editButton);
    buttons.add(removeButton);
    buttons.add(upButton);
    buttons.add(downButton);
    JPanel east = new JPanel(new BorderLayout());
    east.add(buttons, BorderLayout.NORTH);
    add(east, BorderLayout.EAST);

    addButton.addActionListener(e -> {
      String value = askValue("");
      if (value != null) {
        addValue(value);
      }
    });
    editButton.addActionListener(e -> {
      int index = list.getSelectedIndex();
      if (index >= 0) {
        String value = askValue(model.get(index));
        if (value != null) {
          replaceValue(index, value);
        }
      }
    });
    removeButton.addActionListener(e -> removeValue(list.getSelectedIndex()));
    upButton.addActionListener(e -> moveValue(list.getSelectedIndex(), -1));
    downButton.addActionListener(e -> moveValue(list.getSelectedIndex(), 1));
    list.addListSelectionListener(e -> updateButtons());
    updateButtons();
  }

  /**
   * Asks the user for an entry.
   *
   * @param initial The value to start from.
   * @return The value, or null when the user cancels.
   */
  protected String askValue(String initial) {
    return (String) JOptionPane.showInputDialog(this, null, null, JOptionPane.PLAIN_MESSAGE, null, null, initial);
  }

  /**
   * @param values The entries to show, null for none.
   */
  public void setValues(String[] values) {
    model.clear();
    if (values != null) {
      for (String value : values) {
        addValue(value);
      }
    }
    updateButtons();
  }

  /**
   * @return The entries, in order.
   */
  public String[] getValues() {
    String[] values = new String[model.size()];
    model.copyInto(values);
    return values;
  }

  /**
   * Adds an entry at the end, unless it is empty or already there.
   *
   * @param value The entry.
   * @return <code>true</code> if it was added.
   */
  boolean addValue(String value) {
    String v = value != null ? value.trim() : "";
    if (v.isEmpty() || model.contains(v)) {
      return false;
    }
    model.addElement(v);
    list.setSelectedIndex(model.size() - 1);
    return true;
  }

  /**
   * Replaces an entry, unless the new value is empty or another entry has it.
   *
   * @param index The index of the entry.
   * @param value The new value.
   * @return <code>true</code> if it was replaced.
   */
  boolean replaceValue(int index, String value) {
    String v = value != null ? value.trim() : "";
    if (v.isEmpty() || (model.contains(v) && !v.equals(model.get(index)))) {
      return false;
    }
    model.set(index, v);
    return true;
  }

  /**
   * @param index The index of the entry to remove; nothing happens for -1.
   */
  void removeValue(int index) {
    if (index >= 0 && index < model.size()) {
      model.remove(index);
      if (!model.isEmpty()) {
        list.setSelectedIndex(Math.min(index, model.size() - 1));
      }
      updateButtons();
    }
  }

  /**
   * @param index The index of the entry to move.
   * @param delta -1 to move it up, 1 to move it down.
   */
  void moveValue(int index, int delta) {
    int target = index + delta;
    if (index >= 0 && index < model.size() && target >= 0 && target < model.size()) {
      String value = model.remove(index);
      model.add(target, value);
      list.setSelectedIndex(target);
    }
  }

  /**
   * Enables the buttons that apply to the selection.
   */
  private void updateButtons() {
    int index = list.getSelectedIndex();
    boolean enabled = isEnabled();
    addButton.setEnabled(enabled);
    editButton.setEnabled(enabled && index >= 0);
    removeButton.setEnabled(enabled && index >= 0);
    upButton.setEnabled(enabled && index > 0);
    downButton.setEnabled(enabled && index >= 0 && index < model.size() - 1);
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    list.setEnabled(enabled);
    updateButtons();
  }
}
