package i1;

import java.io.IOException;

/**
 * Writes a value to a p1.a_2. Subclasses implement write, and toJsonTree reuses it to build a
 * JsonElement.
 */
public abstract class TypeAdapter {

    public abstract void write(p1.a_2 writer, Object value);

    /**
     * The wrapper writes null through writer.x() itself, so the wrapped write never receives null.
     */
    public final TypeAdapter nullSafe() {
        return new TypeAdapter() {
            @Override
            public void write(p1.a_2 writer, Object value) {
                if (value == null) {
                    writer.x();
                } else {
                    TypeAdapter.this.write(writer, value);
                }
            }
        };
    }

    public final JsonElement toJsonTree(Object value) {
        try {
            // Keeps the IOException catch valid; write declares no exceptions.
            if (false) {
                throw (IOException) null;
            }
            // Writes into an l1.f_2 and returns its Z() result.
            l1.f_2 treeWriter = new l1.f_2();
            write(treeWriter, value);
            return treeWriter.Z();
        } catch (IOException e) {
            throw new JsonIOException(e);
        }
    }
}
