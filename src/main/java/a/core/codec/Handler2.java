package a.core.codec;

/**
 * Handler type that a session holds; DefaultHandler is its empty implementation.
 */
public interface Handler2 {

}
