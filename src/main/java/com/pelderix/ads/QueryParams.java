/*
 * Parses query strings into an ordered list of name/value pairs and builds them back into
 * percent-encoded strings. decodePairs splits on '&' and decodes each piece as UTF-8; encodePairs
 * percent-encodes each pair with the given charset and joins them with '&'. An instance wraps one
 * pair list: add appends to it, and build or encode serialize it.
 */
package com.pelderix.ads;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public class QueryParams {
    public static class Param {
        public String name;
        public String value;

        public Param(String iname, Object ivalue) {
            name = iname;
            // A null value is stored as the empty string, so a bare name "a" from decodePairs
            // re-encodes as "a=".
            value = ivalue == null ? "" : ivalue.toString();
        }
    }

    public static QueryParams parse(String query) {
        return new QueryParams(decodePairs(query));
    }

    public static String encodePairs(List<Param> pairs, String encoding) {
        try {
            StringBuilder sb = new StringBuilder();
            for (Iterator iter = pairs.iterator(); iter.hasNext();) {
                String a_name;
                String a_value;
                Param p = (Param) iter.next();
                a_name = URLEncoder.encode(p.name, encoding);
                a_value = URLEncoder.encode(p.value, encoding);
                // The separator goes in only before the second and later pairs, so pairs (a,1) and
                // (b,2) give "a=1&b=2".
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(a_name);

                if (a_value != null) {
                    sb.append('=');
                    sb.append(a_value);
                }
            }
            return sb.toString();
        } catch (UnsupportedEncodingException e) {
            // An unknown encoding name surfaces as an unchecked exception wrapping the original.
            throw new RuntimeException(e);
        }
    }

    /**
     * Case-insensitive match of a '%' not followed by two hex digits; for example "50%off" becomes
     * "50%25off", which decodes back to "50%off" instead of making URLDecoder reject the escape.
     */
    private static final Pattern strayPercent = Pattern.compile("(?i)%(?![\\da-f]{2})");

    public static List<Param> decodePairs(String query) {
        // escape any '%' that is not followed by two hex digits
        query = strayPercent.matcher(query).replaceAll("%25");

        // Need "-1" here since Java doesn't add all trailing empty strings when
        // splitting with a regex otherwise
        String[] pairs = query.split("&", -1);

        // With limit -1, "a=1&" yields two pieces and the empty second one becomes a pair with
        // empty name and value ""; an empty query gives one such pair.
        List<Param> newPairs = new ArrayList<Param>(pairs.length);
        for (String s : pairs) {
            try {
                int k;
                String name = null, value = null;
                // Only the first '=' splits, so "a=b=c" gives name "a" and value "b=c".
                if ((k = s.indexOf('=')) != -1) {
                    name = s.substring(0, k);
                    value = s.substring(k + 1);
                } else {
                    name = s;
                    value = null;
                }
                name = URLDecoder.decode(name, "UTF-8");
                value = value == null ? null : URLDecoder.decode(value, "UTF-8");
                newPairs.add(new Param(name, value));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }
        }
        return newPairs;
    }

    public QueryParams() {
        pairs = new ArrayList<Param>();
    }

    public QueryParams(int initialCapacity) {
        pairs = new ArrayList<Param>(initialCapacity);
    }

    public QueryParams(List<Param> ipairs) {
        // The caller's list is kept as is, so later add calls append to that same list.
        pairs = ipairs;
    }

    public QueryParams add(String name, Object value) {
        pairs.add(new Param(name, value));
        return this;
    }

    public String build() {
        return encode("UTF-8");
    }

    public String encode(String encoding) {
        return encodePairs(pairs, encoding);
    }

    private List<Param> pairs;
}
