package ro.dalvetec.ecss.component;

/**
 * The page controller.
 */
public interface PageController {
}
