package fm.jiecao.jcvideoplayer_lib;

/**
 * Adds no members of its own; it only extends JCUserAction.
 */
public interface c extends JCUserAction {
}
