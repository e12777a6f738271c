package ro.dalvetec.ecss.css;

/**
 * The css model snapshot.
 */
public interface CssModelSnapshot {
}
