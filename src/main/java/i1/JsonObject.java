package i1;

import java.util.Set;

/**
 * Members are kept in a k1.g_2, and equality and hash delegate to it.
 */
public final class JsonObject extends JsonElement {
    private final k1.g_2 members = new k1.g_2();

    public boolean equals(Object obj) {
        return obj == this || ((obj instanceof JsonObject) && ((JsonObject) obj).members.equals(this.members));
    }

    public int hashCode() {
        return this.members.hashCode();
    }

    /**
     * A null value is stored as JsonNull.INSTANCE, so the key is kept rather than dropped.
     */
    public void add(String str, JsonElement jsonElement) {
        k1.g_2 memberMap = this.members;
        if (jsonElement == null) {
            jsonElement = JsonNull.INSTANCE;
        }
        memberMap.put(str, jsonElement);
    }

    public Set entrySet() {
        return this.members.entrySet();
    }
}
