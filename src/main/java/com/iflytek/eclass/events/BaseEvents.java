package com.iflytek.eclass.events;

/**
 * An event posted on the EventBus; its type says what happened, data carries its subject.
 */
public class BaseEvents {
	private int type;
	private Object data;

	public BaseEvents(int type) {
		this.type = type;
	}

	public BaseEvents(int type, Object data) {
		this.type = type;
		this.data = data;
	}

	public int getType() {
		return type;
	}

	public Object getData() {
		return data;
	}
}
