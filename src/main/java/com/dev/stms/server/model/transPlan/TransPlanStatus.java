/*
 * String constants naming three planning states of a transport plan.
 */
package com.dev.stms.server.model.transPlan;

public interface TransPlanStatus  {  
	
	final String PLANNOT="PLANNOT";//未计划
	final String PLANING="PLANING";//部分计划
	final String PLANHAD="PLANHAD";//完全计划
	
}
