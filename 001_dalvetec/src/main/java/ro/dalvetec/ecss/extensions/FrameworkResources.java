package ro.dalvetec.ecss.extensions;

/**
 * The framework resources.
 */
public class FrameworkResources {
}
