/*
 * Holds the outcome of starting an IC card flow: a result option from the nested enum plus two
 * byte arrays, one for output data and one for offline data. Every field starts null until its
 * setter runs, and the getters return the stored array references themselves.
 */
package com.landicorp.android.mpos.reader.model;

/**
 * 启动流程结果。<br>
 */
public class StartPBOCResult {
	/**
	 * 输出数据
	 */
	private byte[] pwdData;
	/**
	 * 	启动流程结果选项
	 */
	private StartPBOCResultOption option = null;
	
	/**
	 * IC卡流程本地验证脱机数据
	 */
	private byte[] icCardData = null;
	
	/**
	 * IC流程启动结果选项
	 */
	public enum StartPBOCResultOption {
		/**
		 * 批准
		 */
		APPROVE,
		/**
		 * 拒绝
		 */
		DENIAL,
		/**
		 * 请求联机
		 */
		ONLINE_REQUEST,
		/**
		 * 降级为刷磁
		 */
		IC_FALL_BACK;
	}

	public byte[] getPwdData() {
		return pwdData;
	}

	public void setPwdData(byte[] pwdData) {
		this.pwdData = pwdData;
	}

	public StartPBOCResultOption getOption() {
		return option;
	}

	public void setOption(StartPBOCResultOption option) {
		this.option = option;
	}

	public byte[] getICCardData() {
		return icCardData;
	}

	public void setICCardData(byte[] icCardData) {
		this.icCardData = icCardData;
	}

	
	
}
