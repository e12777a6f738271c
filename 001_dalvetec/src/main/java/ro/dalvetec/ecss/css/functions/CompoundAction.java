package ro.dalvetec.ecss.css.functions;

/**
 * The compound action.
 */
public class CompoundAction {
}
