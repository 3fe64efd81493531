/*
 * Pairs a panel key number with a SuperScene and a button name, for matching scenes to panel
 * buttons.
 */
package at.smarthome.zigbee.bean;

import at.smarthome.base.bean.SuperScene;

public class MatchScenePanel {
	private int panel_key = 1;
	private SuperScene scene;
	private String btName;
	
	public int getPanel_key() {
		return panel_key;
	}
	public void setPanel_key(int panel_key) {
		this.panel_key = panel_key;
	}
	public SuperScene getScene() {
		return scene;
	}
	public void setScene(SuperScene scene) {
		this.scene = scene;
	}
	public String getBtName() {
		return btName;
	}
	public void setBtName(String btName) {
		this.btName = btName;
	}
	@Override
	public String toString() {
		return "MatchScenePanel [panel_key=" + panel_key + ", scene=" + scene
				+ ", btName=" + btName + "]";
	}
	/**
	 * Equal to itself, or to another MatchScenePanel with the same panel_key. Any other object,
	 * null included, falls back to identity and so gives false.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean result = true;
		if (this == obj) {
			
		}else if (obj instanceof MatchScenePanel) {
			MatchScenePanel ms = (MatchScenePanel)obj;
			if (panel_key != ms.getPanel_key()) {
				result = false;
			}
		}else {
			result = super.equals(obj);
		}
		return result;
	}
	
}
