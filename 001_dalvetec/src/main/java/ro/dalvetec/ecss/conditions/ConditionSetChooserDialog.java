package ro.dalvetec.ecss.conditions;

/**
 * The condition set chooser dialog.
 */
public class ConditionSetChooserDialog {
}
