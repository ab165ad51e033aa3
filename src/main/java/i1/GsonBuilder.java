package i1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects settings and adapter factories; create() passes all of them to a new d_2. Setters
 * return this so calls can be chained.
 */
public final class GsonBuilder {
    private k1.d_2 excluder = k1.d_2.k;
    private LongSerializationPolicy longSerializationPolicy = LongSerializationPolicy.DEFAULT;
    private c_2 fieldNamingPolicy = b_2.IDENTITY;
    private final Map instanceCreators = new HashMap();
    private final List factories = new ArrayList();
    private final List hierarchyFactories = new ArrayList();
    private boolean serializeNulls = false;
    private String datePattern = d_2.y;
    private int dateStyle = 2;
    private int timeStyle = 2;
    private boolean complexMapKeySerialization = false;
    private boolean generateNonExecutableJson = false;
    private boolean escapeHtmlChars = true;
    private boolean prettyPrinting = false;
    private boolean serializeSpecialFloatingPointValues = false;
    private boolean lenient = false;
    private boolean nullSafe = true;
    private o_2 objectToNumberStrategy = d_2.A;
    private o_2 numberToNumberStrategy = d_2.B;

    /**
     * Appends a date factory built from the pattern, or from the two styles when the pattern is
     * null or blank. It appends two more when extraTypesSupported is set. It appends nothing if no
     * pattern is given and either style is 2.
     */
    private void addDateAdapters(String pattern, int dateStyle, int timeStyle, List<TypeAdapterFactory> list) {
        TypeAdapterFactory firstExtraFactory = null;
        TypeAdapterFactory typeAdapterFactory;
        TypeAdapterFactory secondExtraFactory;
        boolean extraTypesSupported = n1.d_2.a;
        if (pattern != null && !pattern.trim().isEmpty()) {
            typeAdapterFactory = l1.d_2.b_2.b.b(pattern);
            if (extraTypesSupported) {
                firstExtraFactory = n1.d_2.c.b(pattern);
                secondExtraFactory = n1.d_2.b.b(pattern);
            } else {
                secondExtraFactory = null;
            }
        } else if (dateStyle == 2 || timeStyle == 2) {
            // A style of 2 means no explicit date format was configured.
            return;
        } else {
            typeAdapterFactory = l1.d_2.b_2.b.a(dateStyle, timeStyle);
            if (extraTypesSupported) {
                firstExtraFactory = n1.d_2.c.a(dateStyle, timeStyle);
                secondExtraFactory = n1.d_2.b.a(dateStyle, timeStyle);
            } else {
                secondExtraFactory = null;
            }
        }
        // When extraTypesSupported is false, both extra factories stay null and are not appended,
        // so no null enters the list.
        list.add(typeAdapterFactory);
        if (extraTypesSupported) {
            list.add(firstExtraFactory);
            list.add(secondExtraFactory);
        }
    }

    public d_2 create() {
        // The extra 3 slots fit the most date factories addDateAdapters can append.
        List arrayList = new ArrayList(this.factories.size() + this.hierarchyFactories.size() + 3);
        arrayList.addAll(this.factories);
        // Reversed so the most recently registered factory comes first. Hierarchy factories follow
        // all plain ones, and date factories go last.
        Collections.reverse(arrayList);
        List arrayList2 = new ArrayList(this.hierarchyFactories);
        Collections.reverse(arrayList2);
        arrayList.addAll(arrayList2);
        addDateAdapters(this.datePattern, this.dateStyle, this.timeStyle, arrayList);
        // The registration-order lists are passed alongside the combined, reordered list.
        return new d_2(this.excluder, this.fieldNamingPolicy, this.instanceCreators, this.serializeNulls, this.complexMapKeySerialization, this.serializeSpecialFloatingPointValues, this.escapeHtmlChars, this.prettyPrinting, this.lenient, this.generateNonExecutableJson, this.nullSafe, this.longSerializationPolicy, this.datePattern, this.dateStyle, this.timeStyle, this.factories, this.hierarchyFactories, arrayList, this.objectToNumberStrategy, this.numberToNumberStrategy);
    }

    public GsonBuilder disableHtmlEscaping() {
        this.escapeHtmlChars = false;
        return this;
    }

    public GsonBuilder serializeNulls() {
        this.serializeNulls = true;
        return this;
    }
}
