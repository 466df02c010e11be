/*
 * A vertical panel that shows a node's monitor details as a stack of captioned labels, styled
 * "mts_tips". The constructor builds the labels through init, and setTips fills them from the
 * detail of a MonitorNodeWithText. Each filled label holds a localized caption, a full-width
 * colon, and a value, or only the caption when the value is null.
 */
package com.dev.stms.client.page.monitor.ui;

import com.dev.energy.client.utils.LocaleUtils;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.VerticalPanel;

public class MonitorTips extends VerticalPanel{

		private Label tranLocationName;
		private Label node;
		private Label endPlanArriveTime;
		private Label planTime;
		private Label recordTime;
		private Label recordPlace;
		private Label delay;
		private Label status;
		private Label memo;
		public MonitorTips(){
				this.setStyleName("mts_tips");
				init();
		}		
		/**
		 * The order of the add calls fixes the on-screen order. The node label sits above the
		 * location label, even though setTips fills the location first.
		 */
		protected void init(){
				node = new Label();				
				this.add(node);
				
				tranLocationName = new Label();
				this.add(tranLocationName);
				
				endPlanArriveTime = new Label();
				this.add(endPlanArriveTime);
				
				planTime = new Label();			
				this.add(planTime);
				
				recordTime = new Label();			
				this.add(recordTime);
				
				recordPlace = new Label();
				
				delay = new Label();			
				this.add(delay);
				
				status = new Label();			
				this.add(status);

				memo = new Label();			
				this.add(memo);
		}
		
		/**
		 * Needs a non-null node with a non-null detail. Each call overwrites the label texts, so
		 * the panel can be reused for another node.
		 */
		public void setTips(MonitorNodeWithText node){
				String title = LocaleUtils.getText("order.code") +"：";
				title = LocaleUtils.getText("orderMonitor.position") +"：";//"current position"
				String temp = node.getDetail().getTransLocationName();
				// The null check keeps the label from reading "null", which Java string
				// concatenation would otherwise produce.
				title += temp==null?"":temp;			
				tranLocationName.setText(title);
				
				title = LocaleUtils.getText("orderMonitor.node") +"：";//"latest node"
				temp = node.getDetail().getNodeName();
				title += temp==null?"":temp;
				
				this.node.setText(title);
				
				title = LocaleUtils.getText("orderMonitor.endPlanArriveTime") +"：";//"EPAB"
				temp = node.getDetail().getEndPlanArriveTime();
				title += temp==null?"":temp;
				endPlanArriveTime.setText(title);
				
				title = LocaleUtils.getText("orderMonitor.planTime") +"：";//"ETA"
				temp = node.getDetail().getPlanTime();
				title += temp==null?"":temp;
				planTime.setText(title);
				
				title = LocaleUtils.getText("orderMonitor.recordTime") +"：";//"ATA"
				temp = node.getDetail().getRecordTime();
				title += temp==null?"":temp;
				recordTime.setText(title);
				
				title = LocaleUtils.getText("orderMonitor.delayTime") +"：";
				temp = node.getDetail().getDelayTime();
				title += temp==null?"":temp;
				delay.setText(title);
				
				title = LocaleUtils.getText("orderMonitor.status") +"：";
				// Status text comes from one of two keys. For example, if the node needs time
				// infraction and is not yet "EXECUTED", it shows "OrderMonitorStatus.4TI".
				// Otherwise a status of "1AE" looks up "OrderMonitorStatus.1AE".
				if(node.getDetail().isNeedTimeInfraction() && !"EXECUTED".equals(node.getDetail().getNodeExecuteStatus())){
						temp = LocaleUtils.getTextWithoutException("OrderMonitorStatus.4TI");
				}else{
						temp = LocaleUtils.getTextWithoutException("OrderMonitorStatus."+node.getDetail().getStatus());
				}				
				title += temp==null?"":temp;
				status.setText(title);

				title = LocaleUtils.getText("orderMonitor.description") +"：";
				temp = node.getDetail().getDescription();
				title += temp==null?"":temp;
				memo.setText(title);
		}
}
