package ro.dalvetec.ecss.extensions;

/**
 * The placeholder action.
 */
public interface PlaceholderAction {
}
