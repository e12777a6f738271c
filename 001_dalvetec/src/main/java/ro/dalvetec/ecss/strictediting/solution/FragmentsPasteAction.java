package ro.dalvetec.ecss.strictediting.solution;

/**
 * The fragments paste action.
 */
public class FragmentsPasteAction {
}
