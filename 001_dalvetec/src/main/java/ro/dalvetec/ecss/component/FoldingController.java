package ro.dalvetec.ecss.component;

/**
 * The folding controller.
 */
public class FoldingController {
}
