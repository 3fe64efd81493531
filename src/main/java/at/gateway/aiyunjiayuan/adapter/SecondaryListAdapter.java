package at.gateway.aiyunjiayuan.adapter;

import java.util.List;

/**
 * 二级列表. The app uses only its data: a group item and the sub-items under it.
 */
public class SecondaryListAdapter {
    public static class DataTree<K, V> {
        private final K groupItem;
        private final List<V> subItems;

        public DataTree(K groupItem, List<V> subItems) {
            this.groupItem = groupItem;
            this.subItems = subItems;
        }

        public K getGroupItem() {
            return groupItem;
        }

        public List<V> getSubItems() {
            return subItems;
        }
    }
}
