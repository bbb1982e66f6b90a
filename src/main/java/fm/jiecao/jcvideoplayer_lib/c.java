package fm.jiecao.jcvideoplayer_lib;

/**
 * Adds no members of its own; it only extends b_2.
 */
public interface c extends b_2 {
}
