/*
 * Callback delivering the set of selected integer items on a click.
 */
package at.gateway.aiyunjiayuan.inter;

import java.util.HashSet;

public interface OnItemClickHashSetListener {

    void onItemClick(HashSet<Integer> result);
}
