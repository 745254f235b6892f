/*
 * Concrete Handler2 with no members of its own, installed by BaseSession by default.
 */
package a.core.codec;

public class DefaultHandler implements Handler2 {

}
