package ro.dalvetec.ecss.component;

/**
 * The css source types.
 */
public interface CSSSourceTypes {
}
