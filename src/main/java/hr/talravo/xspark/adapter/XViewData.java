/*
 * Holds a tree of Node objects and addresses it both by position among the top-level items and by
 * a depth-first, pre-order absolute index, where each node comes before its children. The visible
 * variants walk the same order but skip any node whose visible flag is false, together with its
 * whole subtree. Lookups find an absolute index by asking each child subtree in turn and
 * subtracting that subtree's size when it misses, so counts and lookups must follow the same rule.
 * FlatTree exposes the absolute order as a flat list.
 */
package hr.talravo.xspark.adapter;

import hr.talravo.xlib.collection.IXReadableList;
import hr.talravo.xlib.collection.IXReadableTree;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class XViewData<T> implements IXReadableTree<XViewData.Node<T>> {

    /**
     * Shared by every Node in the process; ids start at 1 and rise in creation order.
     */
    private static long lastId;

    static private long nextId() { return ++lastId; }

    public static class Node<T> implements IXReadableTree<Node<T>> {

        public String key = "";
        public int viewType = 0;
        public boolean fullSpan = false;
        public boolean expandable = false;
        public boolean expanded = false;
        public boolean selectable = false;
        public boolean selected = false;
        public boolean checked = false;
        public boolean editable = false;
        public boolean deletable = false;
        public boolean visible = true;
        /**
         * Set by the field initializer on each construction, so ids are distinct among the nodes
         * created in this process.
         */
        public long id = nextId();
        // the data of this node
        public Object viewData;
        public T data;
        // Links
        public List<Node<T>> items;
        /**
         * Set by Node.add to the adding node; top-level nodes added through XViewData get null.
         */
        public WeakReference<Node<T>> parent;

        public Node(int viewType, Object viewData, T data) {
            this.viewType = viewType;
            this.viewData = viewData;
            this.data = data;
        }

        public void clear() {
            if (items != null) items.clear();
        }

        @Override
        public int count() {
            if (items == null) return 0;
            return items.size();
        }

        @Override
        public Node<T> get(int index) {
            if (items == null || index >= items.size()) return null;
            return items.get(index);
        }

        /**
         * Checks this node, then all direct children, then each child's subtree in order, so a
         * match among the direct children wins over a deeper match under an earlier sibling. A
         * null key matches nothing.
         */
        public Node<T> get(String key) {
            if (key == null) return null;
            if (key.equals(this.key)) return this;
            if (items != null) {
                for (Node<T> item : items) {
                    if (key.equals(item.key)) return item;
                }
                for (Node<T> item : items) {
                    Node<T> res = item.get(key);
                    if (res != null) return res;
                }
            }
            return null;
        }

        public Node<T> add(int viewType, Object viewData, T data) {
            Node<T> item = new Node<>(viewType, viewData, data);
            if (items == null) items = new ArrayList<>();
            items.add(item);
            item.parent = new WeakReference<>(this);
            return item;
        }

        public Node<T> add(int viewType, T data) {
            return add(viewType, null, data);
        }

        public void remove(Node<T> item) {
            if (items != null) items.remove(item);
        }

        @Override
        public int absoluteCount() {
            int res = 0;
            if (items != null) {
                res = items.size();
                for (Node<T> item : items) res += item.absoluteCount();
            }
            return res;
        }

        // Count only visible items in hierarchy.
        public int absoluteVisibleCount() {
            // A hidden child adds nothing, not even its visible descendants, and this node itself
            // is not counted.
            int res = 0;
            if (items != null) {
                // one level in depth
                for (Node<T> n : items) {
                    if (n.visible) {
                        res ++;
                        res += n.absoluteVisibleCount();
                    }
                }
            }
            return res;
        }

        /**
         * Index 0 is this node and 1 onward are its descendants in pre-order. Each child is asked
         * for index-1; on a miss, index drops by one plus that child's descendant count. Example:
         * with children a1 (one child x) and a2, getAbsolute(3) asks a1 for 2, misses, index
         * becomes 3-1-1 = 1, then asks a2 for 0, which returns a2.
         */
        @Override
        public Node<T> getAbsolute(int index) {
            if (index == 0)
                return this;
            else if (items == null)
                return null;
            else
                for (Node<T> item : items) {
                    Node<T> res = item.getAbsolute(index - 1);
                    if (res == null)
                        index = index - 1 - item.absoluteCount();
                    else
                        return res;
                }
            return null;
        }

        // Get node among only visible items.
        public Node<T> getAbsoluteVisible(int index) {
            // Same walk as getAbsolute, but hidden children are skipped with their subtrees and
            // the step uses absoluteVisibleCount; this node is index 0 even when it is hidden.
            if (index == 0)
                return this;
            else if (items == null)
                return null;
            else
                // one level in depth
                for (Node<T> n : items) {
                    if (!n.visible) continue;
                    Node<T> res = n.getAbsoluteVisible(index - 1);
                    if (res == null)
                        index = index - 1 - n.absoluteVisibleCount();
                    else
                        return res;
                }
            return null;
        }

        /**
         * Finds the target as getAbsolute does and removes it from its direct parent's list: a
         * direct child is removed here, otherwise the call recurses into that child with the
         * shifted index, and the removed node's subtree goes with it. Index 0 is this node, which
         * cannot remove itself, so it is ignored.
         */
        public void removeAbsolute(int index) {
            if (index == 0) return;
            if (items == null) return;
            for (Node<T> item : items) {
                Node<T> res = item.getAbsolute(index - 1);
                if (res == null)
                    index = index - 1 - item.absoluteCount();
                else {
                    // nested nodes are removed by their own parent
                    if (res == item) items.remove(res);
                    else item.removeAbsolute(index - 1);
                    // Stops right after the list may have changed; continuing the for-each over
                    // items after remove could throw ConcurrentModificationException.
                    break;
                }
            }
        }

        /**
         * Visible counterpart of removeAbsolute, with indices counted as in getAbsoluteVisible.
         */
        public void removeAbsoluteVisible(int index) {
            if (index == 0) return;
            if (items == null) return;
            // one level in depth
            for (Node<T> n : items) {
                if (!n.visible) continue;
                Node<T> res = n.getAbsoluteVisible(index - 1);
                if (res == null)
                    index = index - 1 - n.absoluteVisibleCount();
                else {
                    // nested nodes are removed by their own parent
                    if (res == n) items.remove(res);
                    else n.removeAbsoluteVisible(index - 1);
                    break;
                }
            }
        }
    }

    /**
     * Top-level nodes; unlike Node.items this list is never null.
     */
    private final List<Node<T>> items = new ArrayList<>();

    public boolean modified = false;

    public void clear() { items.clear(); }

    @Override
    public int count() { return items.size(); }

    @Override
    public Node<T> get(int index) {
        if (index >= items.size()) return null;
        return items.get(index);
    }

    /**
     * Same search order as Node.get(String), starting with the top-level nodes, since the root has
     * no key of its own.
     */
    public Node<T> get(String key) {
        if (key == null) return null;
        for (Node<T> item : items) {
            if (key.equals(item.key)) return item;
        }
        for (Node<T> item : items) {
            Node<T> res = item.get(key);
            if (res != null) return res;
        }
        return null;
    }

    /**
     * Puts the new node at position 0, which shifts every existing index up by one.
     */
    public Node<T> insert(int viewType, Object viewData, T data) {
        Node<T> item = new Node<>(viewType, viewData, data);
        items.add(0, item);
        item.parent = null;
        return item;
    }

    public Node<T> insert(int viewType, T data) {
        return insert(viewType, null, data);
    }

    public Node<T> add(int viewType, Object viewData, T data) {
        Node<T> item = new Node<>(viewType, viewData, data);
        items.add(item);
        item.parent = null;
        return item;
    }

    public Node<T> add(int viewType, T data) {
        return add(viewType, null, data);
    }

    public void remove(Node<T> item) {
        items.remove(item);
    }

    // Count all items in hierarchy.
    @Override
    public int absoluteCount() {
        // Unlike Node.absoluteCount, the top-level nodes are counted too, so the result is the
        // number of valid absolute indices.
        int res = items.size();
        for (Node<T> n : items) res += n.absoluteCount();
        return res;
    }

    // Count only visible items in hierarchy.
    public int absoluteVisibleCount() {
        int res = 0;
        for (Node<T> n : items) {
            if (n.visible) {
                res ++;
                res += n.absoluteVisibleCount();
            }
        }
        return res;
    }

    /**
     * Index 0 is the first top-level node, so each top-level node is asked for the index as it
     * stands, and a miss subtracts its whole subtree size, absoluteCount() + 1. Example: A with
     * children a1 and a2, then B: getAbsolute(3) misses in A and becomes 3 - 2 - 1 = 0, which B
     * returns. A negative index gives null.
     */
    @Override
    public Node<T> getAbsolute(int index) {
        Node<T> res = null;
        if (index >= 0)
            for (Node<T> item : items) {
                res = item.getAbsolute(index);
                if (res == null)
                    index = index - item.absoluteCount() - 1;
                else
                    break;
            }
        return res;
    }

    // Get node among only visible items.
    public Node<T> getAbsoluteVisible(int index) {
        Node<T> res = null;
        if (index >= 0)
            for (Node<T> item : items) {
                // A hidden top-level node is skipped with its whole subtree, so index 0 is the
                // first visible top-level node.
                if (!item.visible) continue;
                res = item.getAbsoluteVisible(index);
                if (res == null)
                    index = index - item.absoluteVisibleCount() - 1;
                else
                    break;
            }
        return res;
    }

    /**
     * Same search as getAbsolute. A top-level match is removed here; a deeper one is removed by
     * the top-level node that holds it, using the same index, because that node's own index 0 is
     * itself.
     */
    public void removeAbsolute(int index) {
        if (index < 0) return;
        for (Node<T> item : items) {
            Node<T> res = item.getAbsolute(index);
            if (res == null)
                index = index - item.absoluteCount() - 1;
            else {
                // nested nodes are removed by their own parent
                if (res == item) items.remove(res);
                else item.removeAbsolute(index);
                break;
            }
        }
    }

    /**
     * Hidden top-level nodes and their subtrees are skipped, so they are never removed through
     * this method.
     */
    public void removeAbsoluteVisible(int index) {
        if (index < 0) return;
        for (Node<T> item : items) {
            if (!item.visible) continue;
            Node<T> res = item.getAbsoluteVisible(index);
            if (res == null)
                index = index - item.absoluteVisibleCount() - 1;
            else {
                // nested nodes are removed by their own parent
                if (res == item) items.remove(res);
                else item.removeAbsoluteVisible(index);
                break;
            }
        }
    }

    //region Flat

    public static class FlatTree<T> implements IXReadableList<Node<T>> {

        /**
         * FlatTree keeps no copy of the tree, so each call reads the tree's current state.
         */
        private IXReadableTree<Node<T>> root;

        public FlatTree(IXReadableTree<Node<T>> root) {
            this.root = root;
        }

        /**
         * Includes hidden nodes; with an XViewData root the valid indices are 0 to count()-1, in
         * pre-order.
         */
        @Override
        public int count() {
            return root.absoluteCount();
        }

        /**
         * Walks down from the root on each call, so reading every row costs time that grows with
         * the square of the node count.
         */
        @Override
        public Node<T> get(int index) {
            return root.getAbsolute(index);
        }

    }

    //endregion
}
