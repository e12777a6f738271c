package ro.dalvetec.ecss.extensions.api.callouts;

/**
 * The author callouts controller.
 */
public interface AuthorCalloutsController {
}
