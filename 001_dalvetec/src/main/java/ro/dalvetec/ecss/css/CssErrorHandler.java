package ro.dalvetec.ecss.css;

/**
 * Receives the problems met while the styles of a document are computed from its stylesheets.
 * The style computation hands it on as its callers give it; it reports nothing of its own.
 */
public class CssErrorHandler {
}
