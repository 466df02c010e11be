/*
 * String constants naming business modes: order receiving, self-pickup into or out of a warehouse,
 * warehouse or customer shipping, and warehouse transfer.
 */
package com.dev.stms.server.model.order;

public interface BusinessMode {
	//接单
	public String RECEIVE = "RECEIVE";
	//自提入仓
	public String FETCHRECEIVE = "FETCHRECEIVE";
	//自提出仓
	public String FETCHSHIP = "FETCHSHIP";
	//送仓出仓
	public String WAREHOUSESHIP = "WAREHOUSESHIP";
	//客户出仓
	public String CUSTOMERSHIP = "CUSTOMERSHIP";
	//仓间转移
	public String WAREHOUSEMOVE = "WAREHOUSEMOVE";
}
