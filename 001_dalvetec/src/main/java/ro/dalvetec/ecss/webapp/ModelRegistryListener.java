package ro.dalvetec.ecss.webapp;

/**
 * The model registry listener.
 */
public class ModelRegistryListener {
}
