package unnamed;

import java.io.Serializable;

/**
 * Turns cached objects into bytes and back with a {@link Serializer}; what cannot be turned gives
 * null.
 */
public class SerializerAdapter {

    private final Serializer serializer;

    public SerializerAdapter(Serializer serializer) {
        this.serializer = serializer;
    }

    byte[] toBytes(Object value) {
        if (!(value instanceof Serializable)) {
            return null;
        }
        try {
            return serializer.write((Serializable) value);
        } catch (Exception e) {
            return null;
        }
    }

    Object fromBytes(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            return serializer.read(data);
        } catch (Exception e) {
            return null;
        }
    }
}
