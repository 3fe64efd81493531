/*
 * Empty Serializable type with no fields, used as the element type of SceneScript's share list.
 */
package at.gateway.aiyunjiayuan.bean.jingdong;

import java.io.Serializable;

public class ShareUserModel implements Serializable{
}
