package com.alreno.HappyFishing.model;

import java.io.Serializable;

/**
 * 待修改状态的订单. TuanOrderChanageQueue keeps these in a file cache until the server accepts
 * the new status.
 */
public class CacheOrder implements Serializable {

	private static final long serialVersionUID = 1L;
	private String userId;
	private String orderId;
	private int status;

	public CacheOrder(String userId, String orderId, int status) {
		this.userId = userId;
		this.orderId = orderId;
		this.status = status;
	}

	public String getUserId() {
		return userId;
	}

	public String getOrderId() {
		return orderId;
	}

	public int getStatus() {
		return status;
	}
}
