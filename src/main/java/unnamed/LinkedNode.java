package unnamed;

/**
 * A node of a LinkedNodeList; emptying its value hides it from iteration.
 */
public class LinkedNode {
    public LinkedNode next;
    private volatile Object value;

    public LinkedNode(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public void clear() {
        value = null;
    }
}
