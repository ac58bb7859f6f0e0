/*
 * Checks that ReversedComparator sorts opposite to the comparator it wraps and returns that very
 * comparator from reversed(), and that ShortArrayIterator keeps throwing NoSuchElementException
 * past its end.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.NoSuchElementException;

public class HelpersTest {
    @Test
    public void reversedComparatorSortsBackwardsAndUnwraps() {
        Comparator<Integer> natural = Comparator.naturalOrder();
        ReversedComparator<Integer> reversed = new ReversedComparator<>(natural);
        List<Integer> list = Arrays.asList(2, 3, 1);
        list.sort(reversed);
        assertEquals(Arrays.asList(3, 2, 1), list);
        // assertSame compares identity, so reversed() must return the wrapped instance itself, not
        // an equal new comparator.
        assertSame(natural, reversed.reversed());
    }

    @Test
    public void shortArrayIteratorKeepsThrowingPastItsEnd() {
        ShortArrayIterator iterator = new ShortArrayIterator(new short[] {7});
        assertTrue(iterator.hasNext());
        assertEquals(7, iterator.nextShort());
        assertFalse(iterator.hasNext());
        // Two rounds show that a failed nextShort leaves the iterator exhausted, so the throw
        // repeats rather than happening only once.
        for (int i = 0; i < 2; i++) {
            try {
                iterator.nextShort();
                fail();
            } catch (NoSuchElementException expected) {
                assertFalse(iterator.hasNext());
            }
        }
    }
}
