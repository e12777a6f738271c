package ro.dalvetec.ecss.strictediting.solution;

/**
 * The fragments paste action.
 */
public interface FragmentsPasteAction {
}
