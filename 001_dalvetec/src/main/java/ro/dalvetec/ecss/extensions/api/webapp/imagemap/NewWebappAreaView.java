package ro.dalvetec.ecss.extensions.api.webapp.imagemap;

/**
 * The new webapp area view.
 */
public class NewWebappAreaView {
}
