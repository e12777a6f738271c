package ro.dalvetec.ecss.webapp;

/**
 * The martif controller.
 */
public class MartifController {
}
