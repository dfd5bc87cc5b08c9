/*
 * A LinkedList that drops its oldest element when add would take it past capacity, so elements
 * appended through add keep only the newest capacity items.
 */
package app.util;

import java.util.LinkedList;

public class BoundedList<E> extends LinkedList<E>
{
    private int capacity;

    public BoundedList(int size) {
        this.capacity = size;
    }

    @Override
    public synchronized boolean add(E object) {
        // With capacity 3 holding [a,b,c], add(d) removes a and leaves [b,c,d]. A capacity below
        // one makes the first add throw NoSuchElementException from removeFirst on the empty list.
        if (this.size() + 1 > this.capacity) {
            super.removeFirst();
        }
        return super.add(object);
    }
}
