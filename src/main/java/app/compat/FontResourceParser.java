/*
 * Turns a font-family XML resource into one of two entry kinds. One is a provider request built
 * from the family's authority, package and query attributes plus certificate arrays; the other is
 * an array of per-font file records. parse moves the pull parser to the first start tag, and
 * readFamilies requires a font-family tag there before calling readFamily. readFamily either skips
 * the children and reads certificates through readCerts, or walks each font child with readFont.
 * skip consumes a whole subtree by counting depth, and each TypedArray obtained is recycled once
 * its values are read.
 */
package app.compat;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.Base64;
import android.util.TypedValue;
import android.util.Xml;

import androidx.core.R;
import androidx.core.provider.FontRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses font family XML resources.
 */
public abstract class FontResourceParser {

    /**
     * Reads the value type at index; readCerts uses it to tell references to further arrays apart
     * from inline strings.
     */
    private static int getType(final TypedArray array, final int index) {
        return array.getType(index);
    }

    /**
     * Interface for the parsed resource entry.
     */
    public interface FamilyResourceEntry {
    }

    /**
     * Entry for a font family that is served by a font provider.
     */
    public static final class FontFamilyResult implements FamilyResourceEntry {
        /**
         * readFamily fills mStrategy from the fetch strategy and mTimeoutMs from the fetch
         * timeout.
         */
        private final FontRequest mRequest;
        private final int mStrategy;
        private final int mTimeoutMs;

        public FontFamilyResult(FontRequest request, int strategy, int timeoutMs) {
            mRequest = request;
            mStrategy = strategy;
            mTimeoutMs = timeoutMs;
        }

        public int getFetchStrategy() {
            return mStrategy;
        }

        public FontRequest getRequest() {
            return mRequest;
        }

        public int getTimeout() {
            return mTimeoutMs;
        }
    }

    /**
     * Entry class for the file based font family.
     */
    public static final class FontFamilyFiles implements FamilyResourceEntry {
        /**
         * Holds one record per font child, in document order; readFamily returns null instead of
         * building this with no entries.
         */
        private final FontFile[] mEntries;

        public FontFamilyFiles(FontFile[] entries) {
            mEntries = entries;
        }

        public FontFile[] getEntries() {
            return mEntries;
        }
    }

    /**
     * A class that represents the information in <font> tag inside of <font-family> tag.
     */
    public static final class FontFile {
        /**
         * Read with getString from the font attribute, so it is null when neither namespace sets
         * that attribute.
         */
        private final String mFileName;
        private boolean mItalic;
        private int mWeight;
        private int mTtcIndex;
        private String mVariationSettings;
        /**
         * 0 when neither font attribute holds a resource reference.
         */
        private int mResourceId;

        public FontFile(String fileName, int weight, boolean isItalic,
                String variationSettings, int ttcIndex, int resourceId) {
            mFileName = fileName;
            mWeight = weight;
            mItalic = isItalic;
            mVariationSettings = variationSettings;
            mTtcIndex = ttcIndex;
            mResourceId = resourceId;
        }

        public String getFileName() {
            return mFileName;
        }

        public boolean isItalic() {
            return mItalic;
        }

        public int getWeight() {
            return mWeight;
        }

        public int getResourceId() {
            return mResourceId;
        }

        public int getTtcIndex() {
            return mTtcIndex;
        }

        public String getVariationSettings() {
            return mVariationSettings;
        }
    }

    /**
     * Parse the content of the given XmlPullParser and read the font family as a
     * FamilyResourceEntry. If the content is for a downloadable provider, the returned
     * entry has the information to be queried to the provider.
     */
    public static FamilyResourceEntry parse(final XmlPullParser parser, final Resources resources)
            throws XmlPullParserException, IOException {

        int type;
        // next() moves past the current event first, so the parser passed in must sit before the
        // root element, not on it.
        while ((type = parser.next()) != XmlPullParser.START_TAG
                && type != XmlPullParser.END_DOCUMENT) {
            // Skip until the first start tag or the end of the document
        }
        // Reaching the end of the document first means the input had no element at all.
        if (type != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("No start tag found");
        }
        return readFamilies(parser, resources);
    }

    /**
     * Read a list of certificate lists from the given array resource id.
     */
    public static List<List<byte[]>> readCerts(Resources resources, int certsId) {
        // 0 is the value readFamily passes when no certificate attribute was given.
        if (certsId == 0) {
            return Collections.emptyList();
        }
        TypedArray typedArray = resources.obtainTypedArray(certsId);
        try {
            // An empty array gives no certificate lists, the same result as a zero id.
            if (typedArray.length() == 0) {
                return Collections.emptyList();
            }
            final List<List<byte[]>> result = new ArrayList<>();
            // The first item's type decides the layout for the whole array. If it is a reference,
            // each item becomes one inner list; otherwise the array itself is read as a single
            // string array.
            if (getType(typedArray, 0) == TypedValue.TYPE_REFERENCE) {
                // Each item refers to a separate cert array.
                for (int i = 0; i < typedArray.length(); i++) {
                    // Items without a resource reference read as 0 and are dropped, so the result
                    // can have fewer lists than the array has items.
                    final int certId = typedArray.getResourceId(i, 0);
                    if (certId == 0) {
                        continue;
                    }
                    result.add(toByteArrayList(resources.getStringArray(certId)));
                }
            } else {
                // Rereads the same id as a string array, which gives a result with exactly one
                // inner list.
                result.add(toByteArrayList(resources.getStringArray(certsId)));
            }
            return result;
        } finally {
            // Recycling in finally returns the array even on the early empty return or when a
            // lookup throws.
            typedArray.recycle();
        }
    }

    private static FamilyResourceEntry readFamilies(final XmlPullParser parser,
            final Resources resources) throws XmlPullParserException, IOException {
        // require throws XmlPullParserException unless the parser is on a font-family start tag,
        // so any other root element fails here.
        parser.require(XmlPullParser.START_TAG, null, "font-family");
        final String tag = parser.getName();
        if (tag.equals("font-family")) {
            return readFamily(parser, resources);
        }
        skip(parser);
        return null;
    }

    private static FamilyResourceEntry readFamily(final XmlPullParser parser,
            final Resources resources) throws XmlPullParserException, IOException {
        // Attributes must be read while the parser is still on the font-family start tag, before
        // next() moves it on.
        TypedArray array =
                resources.obtainAttributes(Xml.asAttributeSet(parser), R.styleable.FontFamily);
        final String authority = array.getString(R.styleable.FontFamily_fontProviderAuthority);
        final String providerPackage = array.getString(R.styleable.FontFamily_fontProviderPackage);
        final String query = array.getString(R.styleable.FontFamily_fontProviderQuery);
        // 0 marks a missing certificate attribute, which readCerts turns into an empty list.
        final int certsId = array.getResourceId(R.styleable.FontFamily_fontProviderCerts, 0);
        // The fetch strategy and fetch timeout are passed on as strategy and timeout, with defaults 1
        // and 500.
        final int strategy = array.getInteger(R.styleable.FontFamily_fontProviderFetchStrategy, 1);
        final int timeout = array.getInteger(R.styleable.FontFamily_fontProviderFetchTimeout, 500);
        // Recycled before walking the children, because only the local copies above are used after
        // this point.
        array.recycle();
        // All three provider attributes must be present. If any one is missing, the family is read
        // as font files, and strategy, timeout and certsId go unused.
        if (authority != null && providerPackage != null && query != null) {
            // Child nodes of a provider font-family are skipped.
            while (parser.next() != XmlPullParser.END_TAG) {
                skip(parser);
            }
            List<List<byte[]>> certs = readCerts(resources, certsId);
            return new FontFamilyResult(
                    new FontRequest(authority, providerPackage, query, certs), strategy, timeout);
        } else {
            List<FontFile> fonts = new ArrayList<>();
            while (parser.next() != XmlPullParser.END_TAG) {
                // Text and other non-tag events between children are passed over.
                if (parser.getEventType() != XmlPullParser.START_TAG) continue;
                final String tag = parser.getName();
                // Only font children become records; any other element is consumed whole by skip.
                if (tag.equals("font")) {
                    fonts.add(readFont(parser, resources));
                } else {
                    skip(parser);
                }
            }
            // A family with no font children gives null rather than an empty entry, so callers
            // must handle null.
            if (fonts.isEmpty()) {
                return null;
            }
            return new FontFamilyFiles(
                    fonts.toArray(new FontFile[fonts.size()]));
        }
    }

    private static FontFile readFont(final XmlPullParser parser, final Resources resources)
            throws XmlPullParserException, IOException {
        TypedArray array = resources.obtainAttributes(
                Xml.asAttributeSet(parser), R.styleable.FontFamilyFont);
        // Each attribute is read from the app namespace when set there, otherwise from the android
        // namespace. For example, a font tag with only android:fontWeight="700" gives weight 700,
        // and one with neither gives 400.
        int weight = array.getInt(array.hasValue(R.styleable.FontFamilyFont_fontWeight)
                ? R.styleable.FontFamilyFont_fontWeight : R.styleable.FontFamilyFont_android_fontWeight, 400);
        // Style value 1 means italic; any other value, including the default 0, means upright.
        boolean isItalic = (1
                == array.getInt(array.hasValue(R.styleable.FontFamilyFont_fontStyle)
                ? R.styleable.FontFamilyFont_fontStyle : R.styleable.FontFamilyFont_android_fontStyle, 0));
        int ttcIndex = array.getInt(array.hasValue(R.styleable.FontFamilyFont_ttcIndex)
                ? R.styleable.FontFamilyFont_ttcIndex : R.styleable.FontFamilyFont_android_ttcIndex, 0);
        String variationSettings = array.getString(array.hasValue(R.styleable.FontFamilyFont_fontVariationSettings)
                ? R.styleable.FontFamilyFont_fontVariationSettings : R.styleable.FontFamilyFont_android_fontVariationSettings);
        // The same font attribute feeds both resourceId and filename, the latter as the string
        // form of the value.
        int resourceId = array.getResourceId(
                array.hasValue(R.styleable.FontFamilyFont_font) ? R.styleable.FontFamilyFont_font : R.styleable.FontFamilyFont_android_font, 0);
        String filename = array.getString(array.hasValue(R.styleable.FontFamilyFont_font)
                ? R.styleable.FontFamilyFont_font : R.styleable.FontFamilyFont_android_font);
        array.recycle();
        // ignore all child nodes
        while (parser.next() != XmlPullParser.END_TAG) {
            skip(parser);
        }
        return new FontFile(filename, weight, isItalic, variationSettings, ttcIndex, resourceId);
    }

    /**
     * Expects the parser on a start tag and returns with it on the matching end tag. depth starts
     * at 1 for that open tag. Entered at <a> in <a><b/></a>, <b> raises depth to 2, </b> lowers it
     * to 1 and </a> to 0, which ends the loop. Other events leave depth unchanged.
     */
    private static void skip(final XmlPullParser parser) throws XmlPullParserException, IOException {
        int depth = 1;
        while (depth > 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }

    /**
     * Each string is Base64-decoded with default flags into one byte array, in input order. A
     * malformed string makes Base64.decode throw IllegalArgumentException.
     */
    private static List<byte[]> toByteArrayList(String[] base64Array) {
        List<byte[]> result = new ArrayList<>();
        for (String base64 : base64Array) {
            result.add(Base64.decode(base64, Base64.DEFAULT));
        }
        return result;
    }
}
