package i1;

public final class JsonNull extends JsonElement {
    /**
     * Shared instance. All JsonNull objects are equal and share one hash code.
     */
    public static final JsonNull INSTANCE = new JsonNull();

    public boolean equals(Object obj) {
        return this == obj || (obj instanceof JsonNull);
    }

    public int hashCode() {
        return JsonNull.class.hashCode();
    }
}
