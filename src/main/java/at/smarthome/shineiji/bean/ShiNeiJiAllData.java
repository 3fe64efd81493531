/*
 * Wraps a list of AllDataBean under devlist, starting empty so getDevlist returns a list even when
 * nothing has filled it.
 */
package at.smarthome.shineiji.bean;

import at.smarthome.base.bean.AllDataBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 最外层的结构，包了一层devlist
 */
public class ShiNeiJiAllData {
	private List<AllDataBean> devlist = new ArrayList<AllDataBean>();

	public List<AllDataBean> getDevlist() {
		return devlist;
	}

	public void setDevlist(List<AllDataBean> devlist) {
		this.devlist = devlist;
	}

	@Override
	public String toString() {
		return "ShiNeiJiAllData [devlist=" + devlist + "]";
	}
	
}
