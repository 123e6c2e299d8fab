package app.res;

/**
 * Joins text pieces, e.g. a status code and its description, or a prefix and a host name.
 */
public class DetectedTextFormatter {

    /**
     * @return a followed by b
     */
    public static String append(String a, String b) {
        return a + b;
    }
}
