package i1;

/**
 * Each constant is an o_2, so it can fill GsonBuilder's object or number strategy.
 */
public enum ToNumberPolicy implements o_2 {
    DOUBLE {
    },
    LAZILY_PARSED_NUMBER {
    },
    LONG_OR_DOUBLE {
    },
    BIG_DECIMAL {
    }
}
