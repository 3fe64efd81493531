/*
 * Callback reporting a scene item click by its integer type.
 */
package at.gateway.aiyunjiayuan.inter;

public interface RecyleSceneOnItemClick {

    void itemClick(int type);
}
