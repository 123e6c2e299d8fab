/*
 * Tests GrowableList, a list over a backing array and a separate size: growth from an empty array,
 * inserts and removals by position, index checks, h with a capacity argument, and the shared EMPTY
 * list that refuses changes.
 */
package app.lifecycle.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.util.Arrays;

public class GrowableListTest {
    @Test
    public void growsAndRefusesChangesToEmpty() {
        GrowableList<Object> list = new GrowableList<>(new Object[0], 0);
        list.add("b");
        // Adding to a zero-length backing array must grow it to exactly one slot.
        assertEquals(1, list.elements.length);
        list.add("d");
        // Inserts at 0 and 2 go between existing elements, giving a, b, c, d.
        list.add(0, "a");
        list.add(2, "c");
        assertEquals(Arrays.asList("a", "b", "c", "d"), list);
        assertEquals("c", list.set(2, "C"));
        assertEquals("a", list.remove(0));
        assertEquals("d", list.remove(2));
        assertEquals(Arrays.asList("b", "C"), list);
        GrowableList<Object> copy = (GrowableList<Object>) list.h(10);
        assertEquals(10, copy.elements.length);
        assertEquals(list, copy);
        try {
            GrowableList.EMPTY.add("x");
            fail();
        } catch (UnsupportedOperationException expected) {
        }
        assertEquals(0, GrowableList.EMPTY.size());
    }

    @Test
    public void indexesAndCapacityOutsideTheListAreRefused() {
        // Three slots but size 2, so index 2 is past the end for get even though the slot exists.
        GrowableList<Object> list = new GrowableList<>(new Object[] {"a", "b", null}, 2);
        for (int index : new int[] {-1, 2}) {
            try {
                list.get(index);
                fail();
            } catch (IndexOutOfBoundsException expected) {
            }
        }
        try {
            // An insert index may equal the size but not exceed it: 3 is refused, while 2 appends.
            list.add(3, "x");
            fail();
        } catch (IndexOutOfBoundsException expected) {
        }
        list.add(2, "c");
        assertEquals(Arrays.asList("a", "b", "c"), list);
        try {
            list.h(2);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
