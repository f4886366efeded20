/*
 * Carries one anti-addiction notice to the game: an event code, whether to resume or end play, and
 * the title and content to show. The setters are protected, so game code only reads these fields
 * or takes copies.
 */
package com.drateno.anti.helper;

public class Yodo1AntiAddictionEvent {

	public static class EventCode {

		/** 提示未成年用户游戏时间已到 */
		public static final int EVENT_NOTIFY_MINOR_PLAYED_TIME = 11001;

		/** 提示未成年用户禁止游戏时间 */
		public static final int EVENT_NOTIFY_MINOR_FORBIDDEN_TIME = 12001;

		/** 提示访客用户游戏时间已到 */
		public static final int EVENT_NOTIFY_GUEST_PLAYED_TIME = 11011;

		/** 提示访客用户禁止游戏时间 */
		public static final int EVENT_NOTIFY_GUEST_FORBIDDEN_TIME = 12011;

		/** 渠道通用事件，用于收到渠道方的回调事件 */
		public static final int EVENT_NOTIFY_THIRD_CHANNEL_UNKNOW_EVENT = 50005;

	}

	//纯内存action标志集合
	public enum EventAction {

		/** 继续游戏 */
		ResumeGame("继续游戏", 0),

		/** 结束游戏 */
		EndGame("结束游戏", 1);

		private String name;
		private int value;
		EventAction(String name, int value) {
			this.name = name;
			this.value = value;
		}
		/**
		 * value gives each action a fixed number (0 resume, 1 end), while toString returns the
		 * display label used in log lines.
		 */
		public int value() { return value; }
		public String toString() { return name; }
	}

	/**
	 * id starts at 0 and nothing in this class changes it afterwards.
	 */
	protected Yodo1AntiAddictionEvent() {
		this.id = 0;
	}

	/**
	 * Copies all five fields into a new event; the strings are immutable and the action is an
	 * enum, so the copy shares no mutable state.
	 */
	public Yodo1AntiAddictionEvent copy() {
		Yodo1AntiAddictionEvent copies = new Yodo1AntiAddictionEvent();
		copies.id = this.id;
		copies.eventCode = this.eventCode;
		copies.action = this.action;
		copies.title = this.title;
		copies.content = this.content;
		return copies;
	}

	protected int getId() {
		return id;
	}

	public int getEventCode() {
		return eventCode;
	}

	protected void setEventCode(int eventCode) {
		this.eventCode = eventCode;
	}

	public Yodo1AntiAddictionEvent.EventAction getAction() {
		return action;
	}

	protected void setAction(Yodo1AntiAddictionEvent.EventAction action) {
		this.action = action;
	}

	//显示给用户的提示标题
	public String getTitle() {
		return title;
	}

	protected void setTitle(String title) {
		this.title = title;
	}

	//显示给用户的提示内容
	public String getContent() {
		return content;
	}

	protected void setContent(String content) {
		this.content = content;
	}

	private int id;
	private int eventCode;
	private EventAction action;
	private String title;
	private String content;

}
