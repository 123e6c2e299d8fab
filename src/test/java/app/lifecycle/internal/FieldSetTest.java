/*
 * Tests FieldSet through a small Field descriptor: type checks in setField, copying of list
 * values, clone and equality, sorted storage that spills past 16 array entries into overflow, and
 * the read-only state ExtensionSchemas.LITE gives a message's extensions. NAME and IDS are shared
 * by the tests.
 */
package app.lifecycle.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.android.gms.internal.measurement.zzjp;
import com.google.android.gms.internal.measurement.zzjw;
import com.google.android.gms.internal.measurement.zzmy;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FieldSetTest {
    /**
     * Minimal descriptor: a() gives the field number, b() the value type and c() whether it
     * repeats, and descriptors compare by number alone.
     */
    static final class Field implements zzjp<Field> {
        final int number;
        final zzmy type;
        final boolean repeated;

        Field(int number, zzmy type, boolean repeated) {
            this.number = number;
            this.type = type;
            this.repeated = repeated;
        }

        public int a() { return number; }
        public zzmy b() { return type; }
        public boolean c() { return repeated; }
        public int compareTo(Field other) { return Integer.compare(number, other.number); }
    }

    /**
     * NAME is single string field 1; IDS is repeated int64 field 2.
     */
    static final Field NAME = new Field(1, zzmy.STRING, false);
    static final Field IDS = new Field(2, zzmy.INT64, true);

    @Test
    public void setFieldRefusesAWrongTypeAndClonesAndCompares() {
        FieldSet<Field> set = new FieldSet<>();
        set.setField(NAME, "a");
        try {
            // An Integer for a STRING field must be refused.
            set.setField(NAME, 5);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            // A repeated field is checked element by element, so the String inside the INT64 list
            // is refused.
            set.setField(IDS, Arrays.asList(1L, "x"));
            fail();
        } catch (IllegalArgumentException expected) {
        }
        List<Object> ids = new ArrayList<>(Arrays.asList(1L, 2L));
        set.setField(IDS, ids);
        // Growing the caller's list after setField must leave the stored list at 2 elements.
        ids.add(3L);
        assertEquals(2, ((List<?>) set.fields.get(IDS)).size());

        FieldSet<Field> copy = (FieldSet<Field>) set.clone();
        assertEquals(set, copy);
        assertEquals(set.hashCode(), copy.hashCode());
        // Changing the copy leaves the original's NAME at a, so the two do not share their fields.
        copy.setField(NAME, "b");
        assertNotEquals(set, copy);
        assertEquals("a", set.fields.get(NAME));
    }

    @Test
    public void fieldsPastTheArrayStaySortedAndCloned() {
        FieldSet<Field> set = new FieldSet<>();
        // Fields are set from 20 down to 1; fields 1 to 16 must end up in the array in ascending
        // order and the other 4 in the overflow.
        for (int n = 20; n >= 1; n--) {
            set.setField(new Field(n, zzmy.INT32, false), n);
        }
        assertEquals(16, set.fields.getArrayEntryCount());
        assertEquals(4, set.fields.overflowEntries.size());
        for (int i = 0; i < 16; i++) {
            assertEquals(i + 1, set.fields.getArrayEntry(i).getKey().number);
        }
        FieldSet<Field> copy = (FieldSet<Field>) set.clone();
        // The clone must carry both array and overflow entries, 20 in all.
        assertEquals(20, copy.fields.size());
        assertEquals(set, copy);
    }

    @Test
    public void preparedExtensionsRefuseChanges() {
        zzjw message = new zzjw();
        ExtensionSchema schema = ExtensionSchemas.LITE;
        assertTrue(schema.isSupportedMessage(message));
        FieldSet<Field> extensions = schema.getExtensions(message);
        // getExtensions must return the message's own zza set, not another object.
        assertSame(message.zza, extensions);
        extensions.setField(IDS, Arrays.asList(1L));
        // After prepareExtensions both setField and adding to a stored list must throw
        // UnsupportedOperationException.
        schema.prepareExtensions(message);
        assertTrue(extensions.immutable);
        try {
            extensions.setField(NAME, "a");
            fail();
        } catch (UnsupportedOperationException expected) {
        }
        try {
            ((List<Object>) extensions.fields.get(IDS)).add(2L);
            fail();
        } catch (UnsupportedOperationException expected) {
        }
        // The clone of an immutable set starts mutable.
        ((FieldSet<Field>) extensions.clone()).setField(NAME, "a");
    }
}
