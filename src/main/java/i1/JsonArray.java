package i1;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An ordered list of elements. Equality and hash come from that list, so order matters.
 */
public final class JsonArray extends JsonElement implements Iterable<JsonElement> {
    private final List elements = new ArrayList();

    public boolean equals(Object obj) {
        return obj == this || ((obj instanceof JsonArray) && ((JsonArray) obj).elements.equals(this.elements));
    }

    public int hashCode() {
        return this.elements.hashCode();
    }

    @Override // java.lang.Iterable
    public Iterator iterator() {
        return this.elements.iterator();
    }

    /**
     * Null is stored as JsonNull.INSTANCE, so the list never holds null.
     */
    public void add(JsonElement jsonElement) {
        if (jsonElement == null) {
            jsonElement = JsonNull.INSTANCE;
        }
        this.elements.add(jsonElement);
    }
}
