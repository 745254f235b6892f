package a.core;

/**
 * Listener type that BaseSession implements; it declares no members.
 */
public interface SessionListener {

}
