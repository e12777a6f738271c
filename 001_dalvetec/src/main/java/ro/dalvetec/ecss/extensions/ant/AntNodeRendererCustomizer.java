package ro.dalvetec.ecss.extensions.ant;

/**
 * The ant node renderer customizer.
 */
public class AntNodeRendererCustomizer {
}
