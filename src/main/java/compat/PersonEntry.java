package compat;

/**
 * One person a notification is about, named by a uri (for example a contact uri, "mailto:" or
 * "tel:") or, lacking one, by a name.
 */
public class PersonEntry {
    public CharSequence name;
    public String uri;
}
