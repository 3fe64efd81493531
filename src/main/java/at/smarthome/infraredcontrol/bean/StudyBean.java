/*
 * Describes one learnable remote button: its name, logo resource, learned code, a flag and a
 * StudyState. It is Serializable, so it can be stored in an Intent extra or Bundle.
 */
package at.smarthome.infraredcontrol.bean;

import at.smarthome.base.bean.StudyState;

import java.io.Serializable;

/**
 * 学习按键
 *
 */
public class StudyBean implements Serializable{

	/**
	 * A fixed version id keeps serialized instances readable after compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = 1L;
	private int study_code = -1;	// 默认为-1
	private boolean studyFlag = false;
	private String buttonName;
	private int logo;
	private StudyState study_state;
	
	public int getStudy_code() {
		return study_code;
	}
	
	public void setStudy_code(int study_code) {
		this.study_code = study_code;
	}
	public boolean isStudyFlag() {
		return studyFlag;
	}
	public void setStudyFlag(boolean studyFlag) {
		this.studyFlag = studyFlag;
	}
	public String getButtonName() {
		return buttonName;
	}
	public void setButtonName(String buttonName) {
		this.buttonName = buttonName;
	}
	public int getLogo() {
		return logo;
	}
	public void setLogo(int logo) {
		this.logo = logo;
	}
	public StudyState getStudy_state() {
		return study_state;
	}
	public void setStudy_state(StudyState study_state) {
		this.study_state = study_state;
	}
	/**
	 * Lists every field, with study_state shown through its own toString, and is used for logging
	 * the button's state.
	 */
	@Override
	public String toString() {
		return "StudyBean [study_code=" + study_code + ", studyFlag="
				+ studyFlag + ", buttonName=" + buttonName + ", logo=" + logo
				+ ", study_state=" + study_state + "]";
	}
	
	
}
