/*
 * Concrete Payload adding nothing, so BaseSession can create one before any other is set.
 */
package a.core.codec;

public class DefaultPayload extends Payload {

}
