/*
 * Wraps a server message in two nested levels. PlatformMsgInfo holds an Info1, whose own message
 * field holds the Info2 that carries the content text and a unique id.
 */
package com.lornera.passengersystem.domain;

public class PlatformMsgInfo extends BaseParseBean {

	private Info1 message;

	public Info1 getMessage() {
		return message;
	}

	public void setMessage(Info1 message) {
		this.message = message;
	}

	/**
	 * 服务器返回的信息，分两层，这是第一层.
	 * 
	 */
	public class Info1 {

		/**
		 * Both inner classes are non-static, so each instance needs an enclosing PlatformMsgInfo
		 * to be created.
		 */
		private Info2 message;

		public Info2 getMessage() {
			return message;
		}

		public void setMessage(Info2 message) {
			this.message = message;
		}

	}

	/**
	 * 服务器返回的信息，分两层
	 * 
	 */
	public class Info2 {
		private String InfoContent;
		private String UniqueID;

		public String getInfoContent() {
			return InfoContent;
		}

		public void setInfoContent(String info) {
			this.InfoContent = info;

		}

		public String getUniqueID() {
			return UniqueID;
		}

		public void setUniqueID(String uniqueiD) {
			UniqueID = uniqueiD;
		}

	}

}
