package ro.dalvetec.ecss.dita.reference.view.panels;

/**
 * The condition values provider.
 */
public class ConditionValuesProvider {
}
