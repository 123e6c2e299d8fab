package compat;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Turns the people of a notification into the uri strings that releases before API 28 take.
 */
public class PersonUtils {

    /**
     * One uri per person: its uri, else "name:" followed by its name, else an empty string.
     * Null in gives null out.
     */
    public static List<String> toUris(List<PersonEntry> people) {
        if (people == null) {
            return null;
        }
        ArrayList<String> uris = new ArrayList<>(people.size());
        for (PersonEntry person : people) {
            if (person.uri != null) {
                uris.add(person.uri);
            } else if (person.name != null) {
                uris.add("name:" + person.name);
            } else {
                uris.add("");
            }
        }
        return uris;
    }

    /**
     * Both lists in one, first before second, each uri once. When one list is null the other is
     * returned as it is.
     */
    public static List<String> merge(List<String> first, List<String> second) {
        if (first == null) {
            return second;
        }
        if (second == null) {
            return first;
        }
        LinkedHashSet<String> merged = new LinkedHashSet<>(first);
        merged.addAll(second);
        return new ArrayList<>(merged);
    }
}
