/*
 * Serializable record of one device entry: display name, login user and password, device ID, a
 * numeric id and a camera count. Each is held in a private field and read and written through
 * plain getters and setters, with no checks.
 */
package com.vs98.tsclient.dao;

import java.io.Serializable;

public class DevItem implements Serializable {
	private	String devName;
    private	String user;
    private	String pass;
    private String devID;
    private int id;
    private int camNum;
    
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getUser() {
		return user;
	}
	public void setUser(String user) {
		this.user = user;
	}
	public String getPass() {
		return pass;
	}
	public void setPass(String pass) {
		this.pass = pass;
	}
	public String getDevID() {
		return devID;
	}
	public void setDevID(String devID) {
		this.devID = devID;
	}
	public String getDevName() {
		return devName;
	}
	public void setDevName(String devName) {
		this.devName = devName;
	}
	public int getCamNum() {
		return camNum;
	}
	public void setCamNum(int camNum) {
		this.camNum = camNum;
	}
}
