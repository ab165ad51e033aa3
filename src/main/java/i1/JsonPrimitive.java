package i1;

import java.math.BigInteger;

/**
 * Holds one Boolean, Number or String value. Equality compares numbers by numeric value, not by
 * boxed type.
 */
public final class JsonPrimitive extends JsonElement {
    private final Object value;

    public JsonPrimitive(Boolean bool) {
        this.value = k1.a_2.b(bool);
    }

    public JsonPrimitive(Number number) {
        this.value = k1.a_2.b(number);
    }

    public JsonPrimitive(String str) {
        this.value = k1.a_2.b(str);
    }

    /**
     * True only for BigInteger, Long, Integer, Short and Byte. Floating types, other Number
     * classes and strings are not integral.
     */
    private static boolean isIntegral(JsonPrimitive jsonPrimitive) {
        Object obj = jsonPrimitive.value;
        if (obj instanceof Number) {
            Number number = (Number) obj;
            if ((number instanceof BigInteger) || (number instanceof Long) || (number instanceof Integer) || (number instanceof Short) || (number instanceof Byte)) {
                return true;
            }
        }
        return false;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        Class<?> otherClass = obj.getClass();
        Class ownClass = JsonPrimitive.class;
        if (ownClass != otherClass) {
            return false;
        }
        JsonPrimitive jsonPrimitive = (JsonPrimitive) obj;
        Object ownValue = this.value;
        if (ownValue == null) {
            if (jsonPrimitive.value != null) {
                return false;
            }
            return true;
        } else if (isIntegral(this) && isIntegral(jsonPrimitive)) {
            if (getAsNumber().longValue() != jsonPrimitive.getAsNumber().longValue()) {
                return false;
            }
            return true;
        } else if (ownValue instanceof Number) {
            Object otherValue = jsonPrimitive.value;
            if (otherValue instanceof Number) {
                double doubleValue = getAsNumber().doubleValue();
                double doubleValue2 = jsonPrimitive.getAsNumber().doubleValue();
                if (doubleValue != doubleValue2) {
                    if (Double.isNaN(doubleValue) && Double.isNaN(doubleValue2)) {
                        return true;
                    }
                    return false;
                }
                return true;
            }
            // A number matches a non-number only if equals says so; String "1" does not equal
            // Integer 1.
            return ownValue.equals(otherValue);
        } else {
            return ownValue.equals(jsonPrimitive.value);
        }
    }

    /**
     * Null hashes to 31. A number folds its 64 bits by XORing the two halves, so Long 5 gives 5 ^
     * 0 = 5.
     */
    public int hashCode() {
        if (this.value == null) {
            return 31;
        }
        long longValue;
        if (isIntegral(this)) {
            longValue = getAsNumber().longValue();
        } else if (this.value instanceof Number) {
            longValue = Double.doubleToLongBits(getAsNumber().doubleValue());
        } else {
            return this.value.hashCode();
        }
        return (int) (longValue ^ (longValue >>> 32));
    }

    public boolean getAsBoolean() {
        if (isBoolean()) {
            return ((Boolean) this.value).booleanValue();
        }
        // Other values go through Boolean.parseBoolean, where only "true" (ignoring case) gives
        // true. So "1" and the number 1 both give false.
        return Boolean.parseBoolean(getAsString());
    }

    public Number getAsNumber() {
        Object obj = this.value;
        // A string value is wrapped in k1.f_2 instead of being parsed here.
        return obj instanceof String ? new k1.f_2((String) this.value) : (Number) obj;
    }

    public String getAsString() {
        if (isNumber()) {
            return getAsNumber().toString();
        }
        if (isBoolean()) {
            return ((Boolean) this.value).toString();
        }
        return (String) this.value;
    }

    public boolean isBoolean() {
        return this.value instanceof Boolean;
    }

    public boolean isNumber() {
        return this.value instanceof Number;
    }

    public boolean isString() {
        return this.value instanceof String;
    }
}
