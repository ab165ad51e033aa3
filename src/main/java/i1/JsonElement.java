package i1;

import java.io.IOException;
import java.io.StringWriter;

/**
 * Base of the JSON tree. Each getAs method casts when the matching is-check holds and otherwise
 * throws IllegalStateException naming the element.
 */
public abstract class JsonElement {
    public JsonArray getAsJsonArray() {
        if (isJsonArray()) {
            return (JsonArray) this;
        }
        throw new IllegalStateException("Not a JSON Array: " + this);
    }

    public JsonObject getAsJsonObject() {
        if (isJsonObject()) {
            return (JsonObject) this;
        }
        throw new IllegalStateException("Not a JSON Object: " + this);
    }

    public JsonPrimitive getAsJsonPrimitive() {
        if (isJsonPrimitive()) {
            return (JsonPrimitive) this;
        }
        throw new IllegalStateException("Not a JSON Primitive: " + this);
    }

    public boolean isJsonArray() {
        return this instanceof JsonArray;
    }

    public boolean isJsonNull() {
        return this instanceof JsonNull;
    }

    public boolean isJsonObject() {
        return this instanceof JsonObject;
    }

    public boolean isJsonPrimitive() {
        return this instanceof JsonPrimitive;
    }

    /**
     * Serializes through k1.k_2.a into a StringWriter, with Q(true) set on the writer first.
     */
    public String toString() {
        try {
            // Keeps the IOException catch valid; the writer calls declare no exceptions.
            if (false) {
                throw (IOException) null;
            }
            StringWriter stringWriter = new StringWriter();
            p1.a_2 jsonWriter = new p1.a_2(stringWriter);
            jsonWriter.Q(true);
            k1.k_2.a(this, jsonWriter);
            return stringWriter.toString();
        } catch (IOException e) {
            // Writing to a StringWriter is not expected to fail, so an IOException here counts as
            // a broken assumption.
            throw new AssertionError(e);
        }
    }
}
