/*
 * Stand-in for the China Unicom UniPay SDK's com.unipay.beans.GameBaseBean (the game's identity).
 * Not the vendor's code: written from this project's callers, with only the member they use.
 */
package com.unipay.beans;

public class GameBaseBean {
	private String appid, cpCode, cpId, company, phone, game, uid, channelId;

	public GameBaseBean(String appid, String cpCode, String cpId, String company, String phone,
			String game, String uid, String channelId) {
		this.appid = appid;
		this.cpCode = cpCode;
		this.cpId = cpId;
		this.company = company;
		this.phone = phone;
		this.game = game;
		this.uid = uid;
		this.channelId = channelId;
	}
}
