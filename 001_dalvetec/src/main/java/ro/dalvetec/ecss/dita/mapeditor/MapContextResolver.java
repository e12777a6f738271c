package ro.dalvetec.ecss.dita.mapeditor;

/**
 * The map context resolver.
 */
public interface MapContextResolver {
}
