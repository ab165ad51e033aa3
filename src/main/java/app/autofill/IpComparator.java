/*
 * Sorts address strings so that those without a colon come before those containing one, and treats
 * any two in the same group as equal.
 */
package app.autofill;

import java.util.Comparator;

import kotlin.jvm.internal.Intrinsics;

/**
 * Orders addresses without ':' before those containing one.
 */
public final class IpComparator implements Comparator {
    public int compareIps(String ip1, String ip2) {
        Intrinsics.checkNotNullParameter(ip1, "ip1");
        Intrinsics.checkNotNullParameter(ip2, "ip2");

        boolean isIPv6Ip1 = ip1.indexOf(':') >= 0;
        boolean isIPv6Ip2 = ip2.indexOf(':') >= 0;
        // Only the presence of ':' counts. For example, a string without one against a string with
        // one gives -1, and a stable sort keeps the original order within each group.
        return isIPv6Ip1 ? (isIPv6Ip2 ? 0 : 1) : (isIPv6Ip2 ? -1 : 0);
    }

    @Override
    public int compare(Object first, Object second) {
        return this.compareIps((String)first, (String)second);
    }
}
