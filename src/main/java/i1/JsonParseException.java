package i1;

/**
 * Unchecked base for the JSON exceptions. Being abstract, only subclasses are thrown.
 */
public abstract class JsonParseException extends RuntimeException {
    public JsonParseException(String str) {
        super(str);
    }

    public JsonParseException(String str, Throwable th) {
        super(str, th);
    }

    public JsonParseException(Throwable th) {
        super(th);
    }
}
