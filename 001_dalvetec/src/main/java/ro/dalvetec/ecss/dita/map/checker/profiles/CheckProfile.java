package ro.dalvetec.ecss.dita.map.checker.profiles;

/**
 * The check profile.
 */
public interface CheckProfile {
}
