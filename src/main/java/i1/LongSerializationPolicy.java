package i1;

/**
 * GsonBuilder starts this choice at DEFAULT and passes it on to d_2.
 */
public enum LongSerializationPolicy {
    DEFAULT {
    },
    STRING {
    }
}
