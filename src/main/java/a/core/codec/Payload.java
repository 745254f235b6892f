/*
 * Serializable holder for a name and a value, with a Base64 codec created at construction. The
 * codec is transient, so it is left out of the serialized form.
 */
package a.core.codec;

import java.io.Serializable;

import org.apache.commons.codec.binary.Base64;

public abstract class Payload implements Serializable {
    private String name;
    private String value;
    private transient Base64 encoder;
    
    public Payload() {
        this.encoder = new Base64();
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public void setValue(String value) {
        this.value = value;
    }
}
