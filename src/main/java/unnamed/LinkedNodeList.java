package unnamed;

import java.util.concurrent.locks.ReentrantLock;

/**
 * A singly linked list behind an empty head node, changed under one lock. An unlinked node is
 * emptied and keeps its next link, so an iterator standing on it goes on to the node after it.
 */
public class LinkedNodeList implements Iterable<Object> {
    public final LinkedNode head = new LinkedNode(null);
    private final ReentrantLock lock = new ReentrantLock();

    public void lock() {
        lock.lock();
    }

    public void unlock() {
        lock.unlock();
    }

    public LinkedNode add(Object value) {
        LinkedNode node = new LinkedNode(value);
        lock();
        try {
            LinkedNode last = head;
            while (last.next != null) {
                last = last.next;
            }
            last.next = node;
        } finally {
            unlock();
        }
        return node;
    }

    /**
     * Called with the lock held.
     */
    public void unlink(LinkedNode node, LinkedNode previous) {
        previous.next = node.next;
        node.clear();
    }

    @Override
    @SuppressWarnings("unchecked")
    public TreeIterator iterator() {
        return new TreeIterator(this);
    }
}
