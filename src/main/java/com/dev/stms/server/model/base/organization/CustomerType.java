/*
 * String constants naming the three customer categories an organization's customerType field is
 * meant to hold.
 */
package com.dev.stms.server.model.base.organization;

public interface CustomerType {
	 String AGREEMENT = "AGREEMENT";//协议客户

     String PRICE_LIST= "PRICE_LIST";//价格表客户

     String TEMPORARY= "TEMPORARY";//临时客户
}
