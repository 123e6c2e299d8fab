package measurement;

import java.util.List;
import java.util.Map;

/**
 * Receives the outcome of a network fetch: the status code, or the error that stopped it, with the
 * response body and headers.
 */
public interface FetchCallback {
    void onFetchComplete(String url, int statusCode, Throwable error, byte[] data, Map<String, List<String>> headers);
}
