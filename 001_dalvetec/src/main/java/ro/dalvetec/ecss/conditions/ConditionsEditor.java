package ro.dalvetec.ecss.conditions;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import ro.dalvetec.ecss.dita.reference.view.panels.AttributeSink;

/**
 * Edits the profiling attributes of elements: one row for each condition the elements can take,
 * holding the value they give it.
 */
public class ConditionsEditor extends JPanel {
  /** <code>true</code> to put the rows in a scroll pane. */
  private final boolean scrollable;

  /** <code>true</code> when the values can be edited. */
  private final boolean editable;

  /** The styler of the edited document, it styles the values. */
  private ProfilingConditionsStyler profilingConditionsStyler;

  /** Gives the conditions. */
  private ConditionsProvider provider;

  /** The edited elements. */
  private ConditionsModel conditionsModel;

  /** The rows of the conditions. */
  private ProfileConditionsPanel profileConditionsPanel;

  /** The values of the rows, by attribute, as edited. */
  private final Map<String, String> values = new LinkedHashMap<String, String>();

  /**
   * Constructor.
   *
   * @param scrollable <code>true</code> to put the rows in a scroll pane.
   * @param gap The empty space around the rows, in pixels.
   * @param editable <code>true</code> when the values can be edited.
   * @param profilingConditionsStyler The styler of the edited document, may be <code>null</code>.
   */
  public ConditionsEditor(boolean scrollable, int gap, boolean editable,
      ProfilingConditionsStyler profilingConditionsStyler) {
    super(new BorderLayout());
    this.scrollable = scrollable;
    this.editable = editable;
    this.profilingConditionsStyler = profilingConditionsStyler;
    setBorder(BorderFactory.createEmptyBorder(gap, gap, gap, gap));
  }

  /**
   * Shows the conditions of elements.
   *
   * @param provider Gives the conditions.
   * @param documentType The document type of the elements.
   * @param model The edited elements.
   * @param styler The styler of the edited document, may be <code>null</code>.
   */
  public void initialize(ConditionsProvider provider, String documentType, ConditionsModel model,
      ProfilingConditionsStyler styler) {
    this.provider = provider;
    reload(documentType, model, null, styler);
  }

  /**
   * Shows again the conditions, for other elements or after the configured conditions changed.
   *
   * @param documentType The document type of the elements.
   * @param model The edited elements.
   * @param otherProvider Gives the conditions instead of the one given at initialization, may
   * be <code>null</code>.
   * @param styler The styler of the edited document, may be <code>null</code>.
   */
  public void reload(String documentType, ConditionsModel model, ConditionsProvider otherProvider,
      ProfilingConditionsStyler styler) {
    if (otherProvider != null) {
      provider = otherProvider;
    }
    profilingConditionsStyler = styler;
    conditionsModel = model;
    model.setProvider(provider);
    values.clear();
    ArrayList<ProfileConditionInfoPO> conditions = new ArrayList<ProfileConditionInfoPO>();
    for (ProfileConditionInfoPO condition : model.getConditionInfos(true, false)) {
      conditions.add(condition);
      values.put(condition.getAttributeName(), model.getValue(condition.getAttributeName()));
    }
    AttributeSink sink = (attributeName, value) -> values.put(attributeName, value);
    profileConditionsPanel = new ProfileConditionsPanel(conditions, null, null, sink, null, editable,
        profilingConditionsStyler);
    for (ConditionRow row : profileConditionsPanel.getRows()) {
      row.applyText(values.get(row.getCondition().getAttributeName()));
    }
    removeAll();
    add(scrollable ? new JScrollPane(profileConditionsPanel) : profileConditionsPanel, BorderLayout.CENTER);
    revalidate();
    repaint();
  }

  /**
   * @return The profiling attributes to set on the elements: the value of each condition, empty
   * to remove the attribute.
   */
  public Map<String, String> getAttributes() {
    return new LinkedHashMap<String, String>(values);
  }

  /**
   * @return The values of the conditions, as {@link #getAttributes()}.
   */
  public Map<String, String> getConditionValues() {
    return getAttributes();
  }

  /**
   * @return The edited elements, <code>null</code> before the first load.
   */
  public ConditionsModel getConditionsModel() {
    return conditionsModel;
  }

  /**
   * @return The rows of the conditions, <code>null</code> before the first load.
   */
  public ProfileConditionsPanel getProfileConditionsPanel() {
    return profileConditionsPanel;
  }
}
