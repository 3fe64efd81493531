/*
 * Public-field holder for a share-management message: command, token and ids, a result, paging
 * offset and total kept as strings, and Share entries naming the accounts involved.
 */
package at.smarthome.airbox.bean;

import java.util.List;

public class ShareManageItemBean {
	public String cmd;
	public String token;
	public String vid;
	public String pid;
	public String mode;
	public String result;
	public String offset;
	public String total;
	public List<Share> share;
	
	public class Share {
		public String from_username;
		public String to_username;
		public String share_username;
		public String share_friend_name;
		public String share_type;
	}
}
