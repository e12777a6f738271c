package ro.dalvetec.ecss.component;

/**
 * The author scroll position controller.
 */
public class AuthorScrollPositionController {
}
