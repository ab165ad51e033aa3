package app.autofill;

/**
 * Target types with their string values.
 */
public enum TargetType {
    /**
     * getValue returns the lowercase string, not the constant name that name() gives.
     */
    Web("web"),
    App("app");

    private final String value;
    TargetType(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }
}
