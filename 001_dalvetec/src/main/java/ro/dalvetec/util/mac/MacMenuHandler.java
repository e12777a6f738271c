package ro.dalvetec.util.mac;

/**
 * TODO
 */
public interface MacMenuHandler {
}
