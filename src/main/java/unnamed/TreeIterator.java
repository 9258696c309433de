/*
 * Iterates the values of a singly linked LinkedNodeList, starting after its head node and skipping
 * nodes whose value is null. Each step reads the list under the list's lock. The next value is
 * taken when the iterator advances, so next returns that value even if the node changes
 * afterwards. remove finds the predecessor of the node last returned by walking from the head,
 * then calls unlink.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class TreeIterator implements Iterator {
    public final LinkedNodeList tree;
    public LinkedNode next;
    public Object nextValue;
    /**
     * Set by next and cleared by remove, so remove works at most once per call to next.
     */
    public LinkedNode lastReturned;

    public TreeIterator(LinkedNodeList tree) {
        this.tree = tree;
        tree.lock();

        try {
            this.next = this.findNext(tree.head);
            if(this.next != null) {
                this.nextValue = this.next.getValue();
            }
        } finally {
            tree.unlock();
        }

    }

    public final LinkedNode findNext(LinkedNode node) {
        while(true) {
            LinkedNode child = node.next;
            // A node linked to itself has been unlinked; continue from the head.
            if(child == node) {
                return this.tree.head.next;
            }

            // A null child marks the end of the list; nodes whose value is null are stepped over.
            if(child == null || child.getValue() != null) {
                return child;
            }

            node = child;
        }
    }

    public boolean hasNext() {
        return this.next != null;
    }

    public Object next() {
        this.tree.lock();

        Object result;
        try {
            if(this.next == null) {
                throw new NoSuchElementException();
            }

            result = this.nextValue;
            this.lastReturned = this.next;
            this.next = this.findNext(this.next);
            // The following value is read now, under the lock, rather than when next is called
            // again.
            this.nextValue = this.next == null?null:this.next.getValue();
        } finally {
            this.tree.unlock();
        }

        return result;
    }

    public void remove() {
        // This check runs before the lock is taken, so a second remove, or a remove before any
        // next, fails while no lock is held.
        if(this.lastReturned == null) {
            throw new IllegalStateException();
        }

        this.tree.lock();

        try {
            LinkedNode removed = this.lastReturned;
            this.lastReturned = null;
            LinkedNode previous = this.tree.head;

            while(true) {
                LinkedNode next = previous.next;
                // If the node is no longer linked, the walk reaches the end and nothing is
                // unlinked.
                if(next == null) {
                    break;
                }

                if(next == removed) {
                    this.tree.unlink(removed, previous);
                    break;
                }

                previous = next;
            }
        } finally {
            this.tree.unlock();
        }

    }
}
