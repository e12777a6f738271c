package ro.dalvetec.ecss.dita.reference.view.panels;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import ro.dalvetec.ecss.conditions.ConditionsEditor;
import ro.dalvetec.ecss.conditions.ProfileConditionInfoPO;
import ro.dalvetec.ecss.conditions.ProfileConditions;
import ro.dalvetec.ecss.conditions.ProfileConditionsPanel;
import ro.dalvetec.ecss.dita.reference.view.ReferenceContext;
import ro.dalvetec.ecss.dita.reference.view.model.ModelEvent;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.options.KeyedOptionListener;

/**
 * Panel for editing profiling attributes.
 */
public class ConditionsPanel extends ProfilingPanel implements AttributeSink {
  /**
   * An update is pending.
   */
  private boolean pendingUpdate = false;
  /**
   * The actual conditions editor.
   */
  private ConditionsEditor conditionsEditor;
  
  /**
   * Option listener ID.
   */
  private KeyedOptionListener conditionsListener = new KeyedOptionListener("profiling.conditions.list") {
    /* (non-Javadoc)
     * @see ro.dalvetec.options.KeyedOptionListener#update()
     */
    public void update() {
      // Runs when this option changes. It rebuilds the conditions for the current document type,
      // with a null list when there are no nodes. The three option listeners differ only in their
      // key.
      String docType = ProfileConditions.getDocumentTypeName(context.getEditorContext().getDocumentTypeInfo());
      conditionsEditor.reloadConditions(docType, new ConditionValuesProvider(context.getNodes() == null ? null
          : Arrays.asList(context.getNodes()), false, context.getAttributesModel()), 
          ConditionsPanel.this ,context.getProfilingContext());
    }
  };
  /**
   * Option listener ID.
   */
  private KeyedOptionListener conditionSetListener = new KeyedOptionListener("profiling.conditions.set.list") {
    /* (non-Javadoc)
     * @see ro.dalvetec.options.KeyedOptionListener#update()
     */
    public void update() {
      String docType = ProfileConditions.getDocumentTypeName(context.getEditorContext().getDocumentTypeInfo());
      conditionsEditor.reloadConditions(docType, new ConditionValuesProvider(context.getNodes() == null ? null
          : Arrays.asList(context.getNodes()), false, context.getAttributesModel()), 
          ConditionsPanel.this ,context.getProfilingContext());
    }
  };
  /**
   * Option listener ID.
   */
  private KeyedOptionListener stylesListener = new KeyedOptionListener("author.profiling.styles") {
    /* (non-Javadoc)
     * @see ro.dalvetec.options.KeyedOptionListener#update()
     */
    public void update() {
      String docType = ProfileConditions.getDocumentTypeName(context.getEditorContext().getDocumentTypeInfo());
      conditionsEditor.reloadConditions(docType,  new ConditionValuesProvider(context.getNodes() == null ? null
          : Arrays.asList(context.getNodes()), false, context.getAttributesModel()), 
          ConditionsPanel.this ,context.getProfilingContext());
    }
  };

  /**
   * Create the conditions panel.
   * 
   * @param context The values of the attributes in the current context.
   * @param canModify <code>true</code> if the attribute value can be modified, otherwise the value is read only.
   */
  public ConditionsPanel(ReferenceContext context, boolean canModify) {
    super(context);
    setOpaque(true);
    setLayout(new GridBagLayout());
    
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(0, 0, 0, 0);
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.gridwidth = 1;
    gridBagConstraints.gridheight = 1;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    // canModify is passed through, so a false value gives a read-only editor.
    conditionsEditor = new ConditionsEditor(true, 16, 
        canModify, context.getOwnerWindow());
    add(conditionsEditor, gridBagConstraints);
  }
  
  /**
   * @return Information about the styles and colors associated with the current profile.
   */
  public ProfileConditionsPanel getConditions() {
    return conditionsEditor.getProfileConditionsPanel();
  }

  /**
   * Load the profiling info panel for a model.
   */
  @Override
  public void onModelEvent(ModelEvent.Type eventType) {
    // Only initialization reloads the editor; other event types are ignored.
    if (eventType == ModelEvent.Type.MODEL_INITIALIZED) {
      // modelChanged already set the flag for this event type. The reset below therefore clears it
      // before modelChanged's own reset runs.
      context.getAttributesModel().setAdjusting(true);
      // Reload styles
      Options.getInstance().removePropertyListener(conditionsListener);
      Options.getInstance().removePropertyListener(stylesListener);
      Options.getInstance().removePropertyListener(conditionSetListener);
      Options.getInstance().addPropertyListener(conditionsListener);
      Options.getInstance().addPropertyListener(stylesListener);
      Options.getInstance().addPropertyListener(conditionSetListener);
      // This panel is passed as the AttributeSink, so edits made in the editor come back through
      // updateAttribute.
      conditionsEditor.loadConditions(context.getNodes(),
          context.getAttributesModel().getAttributeValues(),
          context.getEditorAccess(),
          context.getEditorContext(),
          new ConditionValuesProvider(context.getNodes() == null ? null
              : Arrays.asList(context.getNodes()), false, context.getAttributesModel()), this,
          context.getProfilingContext());
      context.getAttributesModel().setAdjusting(false);
    }
  }
  
  /**
   * React to an attribute change in other part of the interface.
   * Typically a panel should react by changing the value it shows for that particular attribute.
   * 
   * @param attrName The name of the changed attribute.
   * @param attrValue The new attribute value.
   * @param actionPerformed <code>true</code> if the change was performed based on an explicit user action.
   */
  @Override
  public void onProfileChanged(String attrName, String attrValue, boolean actionPerformed) {
    // Only explicit user actions count. Once an update is pending the scan is skipped. The
    // conditions model is null until the first load.
    if (actionPerformed && !pendingUpdate && conditionsEditor.getConditionsModel() != null) {
      // Check if we have this profile condition
      ProfileConditionInfoPO[] conditionInfos = conditionsEditor
          .getConditionsModel().getConditionInfos(false, false);
      for (int i = 0; i < conditionInfos.length; i++) {
        // A match only marks the reload as pending; flushPendingUpdate performs it.
        if (attrName.equals(conditionInfos[i].getAttributeName())) {
          // Postpone the reload of the panel until the pending update is flushed.
          pendingUpdate = true;
        }
      }
    }
  }

  /**
   * Send the pending updates to the model.
   */
  @Override
  public void flushPendingUpdate() {
    if (pendingUpdate) {
      conditionsEditor.loadConditions(context.getNodes(),
          context.getAttributesModel().getAttributeValues(),
          context.getEditorAccess(),
          context.getEditorContext(),
          new ConditionValuesProvider(context.getNodes() == null ? null
              : Arrays.asList(context.getNodes()), false, context.getAttributesModel()), this,
          context.getProfilingContext());
    }
    // Cleared whether or not a reload ran.
    pendingUpdate = false;
  }

  /**
   * Update the value of an attribute given in one part of this panel.
   * 
   * @param attributeName The name of the attribute edited in the style editor.
   * @param value The new value for the attribute.
   */
  @Override
  public void updateAttribute(String attributeName, String value) {
    // This is the sink handed to the editor, so its edits land in the attributes model.
    context.getAttributesModel().setAttributeValue(attributeName, value);
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.ecss.dita.reference.view.panels.ProfilingPanel#isAllowed(boolean, boolean)
   */
  @Override
  public boolean isAllowed(boolean attrsAllowed, boolean asSubElement) {
    // Always allowed.
    return true;
  }
  
  /* (non-Javadoc)
   * @see ro.dalvetec.ecss.dita.reference.view.panels.ProfilingPanel#hasContent()
   */
  @Override
  public boolean hasContent() {
    // Always has content.
    return true;
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.ecss.dita.reference.view.panels.ProfilingPanel#appendText(java.lang.StringBuilder, boolean)
   */
  @Override
  public void appendText(StringBuilder toStorage, boolean forDtd) {
    Map<String, String> conditions = conditionsEditor.getConditionValues();
    if (conditions != null) {
      // The keys are copied to an array-backed list so they can be sorted, which makes the output
      // independent of map order. All pairs share one line, e.g. {props=a, audience=b} gives "
      // audience = b   props = a\n". An empty map still appends "\n"; a null map appends nothing.
      List<String> condAttrs = Arrays.asList(conditions.keySet().toArray(new String[0]));
      Collections.sort(condAttrs);
      for (String attrName : condAttrs) {
        toStorage.append("   ").append(attrName).append(" = ").append(conditions.get(attrName));
      }
      toStorage.append("\n");
    }
  }
  
  /* (non-Javadoc)
   * @see ro.dalvetec.ecss.dita.reference.view.panels.ProfilingPanel#appendSummary(java.lang.StringBuilder)
   */
  @Override
  public void appendSummary(StringBuilder toStorage) {
    Map<String, String> conditions = conditionsEditor.getConditionValues();
    if (conditions != null) {
      // The summary lists only the attribute names, sorted and on one line.
      List<String> condAttrs = Arrays.asList(conditions.keySet().toArray(new String[0]));
      Collections.sort(condAttrs);
      for (String attrName : condAttrs) {
        toStorage.append("   ").append(attrName);
      }
      toStorage.append("\n");
    }
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.ecss.dita.reference.view.panels.ProfilingPanel#dispose()
   */
  @Override
  public void dispose() {
    // Drops the option listeners added at initialization, so option changes no longer reload this
    // editor.
    Options.getInstance().removePropertyListener(conditionsListener);
    Options.getInstance().removePropertyListener(stylesListener);
    Options.getInstance().removePropertyListener(conditionSetListener);
  }
}
