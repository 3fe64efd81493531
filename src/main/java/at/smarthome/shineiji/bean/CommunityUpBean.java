package at.smarthome.shineiji.bean;

import java.util.List;

/**
 * The msg of a repair or complaint sent to the community account: who sends it and its entries.
 */
public class CommunityUpBean {
	private List<FixBean> data;

	public List<FixBean> getData() {
		return data;
	}
}
