/*
 * Links a panel key number to a SuperScene and a button name. Two instances are equal when their
 * panel_key values match, whatever scene or name they hold.
 */
package at.smarthome.shineiji.bean;

import at.smarthome.base.bean.SuperScene;

public class MatchScenePanel {
	/**
	 * The default is 1, so a freshly built instance equals any other instance that still has the
	 * default key.
	 */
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

	@Override
	public boolean equals(Object obj) {
		if(this==obj)
			return true;
		else if(obj instanceof MatchScenePanel)
		{
			MatchScenePanel ms =(MatchScenePanel) obj;
			if(this.panel_key==ms.getPanel_key())
			{
				return true;
			}else{
				return false;
			}
		}else{
			// For any other type this falls back to Object identity, which returns false here
			// because the same-object case was already handled.
			return super.equals(obj);
		}
		
	}
	
	
	
	
	
	
}
