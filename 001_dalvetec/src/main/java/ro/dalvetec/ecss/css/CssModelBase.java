package ro.dalvetec.ecss.css;

/**
 * The css model base.
 */
public interface CssModelBase {
}
