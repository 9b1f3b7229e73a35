/*
 * Mutable role record the game fills in and passes to uploadRole, or inside CustomPayParam when
 * paying. Only some fields have getters: role_vip, ddm and onlineTime can be set here but have no
 * getter in this class.
 */
package com.zenrotor.gamesdk.model;

/**
 * 游戏角色信息，event 为上报类型（2 创建角色，3 升级，5 支付）
 */
public class RoleInfo {
	private String server_id;
	private String server_name;
	private String role_id;
	private String role_name;
	/**
	 * The level and vip values are plain ints, and neither has a range check.
	 */
	private int role_level;
	private int role_vip;
	/**
	 * Any int is accepted; nothing here limits event to the report types listed above.
	 */
	private int event;
	private String ddm;
	private long onlineTime;

	public String getServer_id() {
		return server_id;
	}

	public void setServer_id(String server_id) {
		this.server_id = server_id;
	}

	public String getServer_name() {
		return server_name;
	}

	public void setServer_name(String server_name) {
		this.server_name = server_name;
	}

	public String getRole_id() {
		return role_id;
	}

	public void setRole_id(String role_id) {
		this.role_id = role_id;
	}

	public String getRole_name() {
		return role_name;
	}

	public void setRole_name(String role_name) {
		this.role_name = role_name;
	}

	public int getRole_level() {
		return role_level;
	}

	public void setRole_level(int role_level) {
		this.role_level = role_level;
	}

	public void setRole_vip(int role_vip) {
		this.role_vip = role_vip;
	}

	public int getEvent() {
		return event;
	}

	public void setEvent(int event) {
		this.event = event;
	}

	public void setDdm(String ddm) {
		this.ddm = ddm;
	}

	public void setOnlineTime(long onlineTime) {
		this.onlineTime = onlineTime;
	}
}
