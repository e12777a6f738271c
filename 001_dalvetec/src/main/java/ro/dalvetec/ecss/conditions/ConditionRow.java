package ro.dalvetec.ecss.conditions;

import java.awt.BorderLayout;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import ro.dalvetec.ecss.dita.reference.view.panels.AttributeSink;

/**
 * A row of the profiling conditions panel: the name of a profiling attribute and a field with its
 * values. Edits of the field go to the attribute of the selected node.
 */
public class ConditionRow extends JPanel {
  /** The profiling attribute of the row. */
  private final ProfileConditionInfoPO condition;

  /** Builds the condition sets; may be <code>null</code>. */
  private final ConditionSetFactory conditionSetFactory;

  /** Receives the new values of the attribute; may be <code>null</code>. */
  private final AttributeSink attributeSink;

  /** The actions of the toolbar. */
  private final Set<String> toolbarActions;

  /** Styles the values; may be <code>null</code>. */
  private final ConditionsDocumentListener conditionsDocumentListener;

  /** The field with the values. */
  private final JTextField field = new JTextField();

  /** <code>true</code> while the text is set from the code, not typed. */
  private boolean adjusting;

  /**
   * Constructor.
   *
   * @param condition The profiling attribute of the row.
   * @param conditionSetFactory Builds the condition sets; may be <code>null</code>.
   * @param text The values of the attribute.
   * @param attributeSink Receives the new values of the attribute; may be <code>null</code>.
   * @param toolbarActions The actions of the toolbar.
   * @param editable <code>true</code> if the values may be edited.
   * @param conditionsDocumentListener Styles the values; may be <code>null</code>.
   */
  public ConditionRow(ProfileConditionInfoPO condition, ConditionSetFactory conditionSetFactory,
      String text, AttributeSink attributeSink, Set<String> toolbarActions, boolean editable,
      ConditionsDocumentListener conditionsDocumentListener) {
    super(new BorderLayout(5, 0));
    this.condition = condition;
    this.conditionSetFactory = conditionSetFactory;
    this.attributeSink = attributeSink;
    this.toolbarActions = toolbarActions;
    this.conditionsDocumentListener = conditionsDocumentListener;
    setOpaque(false);
    String name = condition.getAttributeRenderName() != null ? condition.getAttributeRenderName()
        : condition.getAttributeName();
    add(new JLabel(name + ":"), BorderLayout.WEST);
    field.setEditable(editable);
    add(field, BorderLayout.CENTER);
    applyText(text);
    field.getDocument().addDocumentListener(new DocumentListener() {
      @Override
      public void insertUpdate(DocumentEvent e) {
        textEdited();
      }

      @Override
      public void removeUpdate(DocumentEvent e) {
        textEdited();
      }

      @Override
      public void changedUpdate(DocumentEvent e) {
        textEdited();
      }
    });
  }

  /**
   * Sends the typed values to the attribute.
   */
  private void textEdited() {
    if (!adjusting && attributeSink != null) {
      attributeSink.updateAttribute(condition.getAttributeName(), field.getText());
    }
  }

  /**
   * @param text The values of the attribute; <code>null</code> for none.
   */
  public void applyText(String text) {
    adjusting = true;
    try {
      field.setText(text != null ? text : "");
    } finally {
      adjusting = false;
    }
  }

  /**
   * @return The values of the attribute.
   */
  public String getText() {
    return field.getText();
  }

  /**
   * @return <code>true</code> if the attribute takes several values.
   */
  public boolean hasMultipleValues() {
    return condition.isAllowsMultipleValues();
  }

  /**
   * @return The profiling attribute of the row.
   */
  public ProfileConditionInfoPO getCondition() {
    return condition;
  }
}
