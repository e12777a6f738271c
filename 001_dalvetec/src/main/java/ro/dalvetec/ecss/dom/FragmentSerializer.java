package ro.dalvetec.ecss.dom;

/**
 * The fragment serializer.
 */
public class FragmentSerializer {
}
