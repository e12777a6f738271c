package ro.dalvetec.util.windows;

/**
 * TODO
 */
public class RegistryQuery {
}
