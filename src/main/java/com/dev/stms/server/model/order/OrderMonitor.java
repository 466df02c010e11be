/*
 * Tracks one checkpoint (node) of an order as a persistent entity. It keeps planned, recorded,
 * delay and deadline times, an execution state and a monitor state, and generateStatus maps each
 * pair of states to one combined status code. Monitors form a tree through parent and children:
 * moving a node to EXECUTED moves its UNEXECUTE children to EXECUTING. Recording a time classifies
 * a node against its plan, delay and deadline, while updateStatus classifies nodes not yet
 * recorded against the current clock. compartorMonitor copies an executed node's state into
 * matching monitors of another list and then chains planned times along relatedNode links.
 */
package com.dev.stms.server.model.order;

import com.dev.energy.server.model.Entity;
import com.dev.stms.client.page.monitor.tranferobject.TransmissibleOrderMonitorDetail;
import com.dev.stms.server.utils.DateUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * The class is an entity ordered by sequence; identity for sets and equality comes only from the
 * order, leg, platform, group, position, node, sequence and shipment-method fields.
 */
@SuppressWarnings("serial")
public class OrderMonitor extends Entity implements Comparable<OrderMonitor> {
	private static final long serialVersionUID = 1L;
	private Long orderId;
	private Long legId;
	private Long positionId;
	private Long platFormId;

	/**
	 * Back-reference kept in step with the parent's children set by addChild, addParent and
	 * setParentAndChildren.
	 */
	private OrderMonitor parent;
	private boolean needMonitor = true;
	/**
	 * When true, the planned time is taken from the record time of the node named by relatedNode
	 * instead of from that node's planned time.
	 */
	private boolean needDynamic = false;
	private String relatedNode;
	/**
	 * Offset passed with a base date to DateUtil.addHourToDate to derive planTime.
	 */
	private Double timeInterval;
	private boolean needTimeInfraction=false;

	private String currentPosition;
	private String node;
	private String nodeName;
	private String groupNo;
	private Integer sequence;
	private String shipmentMethod;

	/**
	 * Deadline that an execution or plan time is compared against to raise TIME_INFRACTION.
	 */
	private Date endPlanArriveTime;
	private Date planTime;
	private Date recordTime;
	/**
	 * Any non-null delay time makes the node ABNORMAL, or ABNORMAL_ACCEPTED while it still lies in
	 * the future for a node with no record time.
	 */
	private Date delayTime;

	/**
	 * The three defaults agree with one another: UNEXECUTE with NORMAL is what generateStatus maps
	 * to "6NU".
	 */
	private String nodeExecuteStatus = "UNEXECUTE";
	private String nodeMonitorStatus = "NORMAL";
	private String status = "6NU";
	private String description;

	private List<OrderMonitorHandleLog> logs = new ArrayList<OrderMonitorHandleLog>();
	private Set<OrderMonitor> children=new HashSet<OrderMonitor>();

	/**
	 * Instance formatter for every text time in generateTOMD, pattern "yyyy-MM-dd HH:mm".
	 */
	private final DateFormat datetimeFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	
	protected OrderMonitor() {
	}

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public Double getTimeInterval() {
		return timeInterval;
	}

	public void setTimeInterval(Double timeInterval) {
		this.timeInterval = timeInterval;
	}

	public boolean isNeedDynamic() {
		return needDynamic;
	}

	public void setNeedDynamic(boolean needDynamic) {
		this.needDynamic = needDynamic;
	}

	public String getRelatedNode() {
		return relatedNode;
	}

	public void setRelatedNode(String relatedNode) {
		this.relatedNode = relatedNode;
	}

	public Date getEndPlanArriveTime() {
		return endPlanArriveTime;
	}

	public void setEndPlanArriveTime(Date endPlanArriveTime) {
		this.endPlanArriveTime = endPlanArriveTime;
	}

	public boolean isNeedTimeInfraction() {
		return needTimeInfraction;
	}

	public void setNeedTimeInfraction(boolean needTimeInfraction) {
		this.needTimeInfraction = needTimeInfraction;
	}

	public String getGroupNo() {
		return groupNo;
	}

	public void setGroupNo(String groupNo) {
		this.groupNo = groupNo;
	}

	public String getCurrentPosition() {
		return currentPosition;
	}

	/**
	 * Null or empty input is ignored, so this setter can never clear the position.
	 */
	public void setCurrentPosition(String currentPosition) {
		if(StringUtils.isEmpty(currentPosition))
			return;
		this.currentPosition = currentPosition;
	}

	public Date getDelayTime() {
		return delayTime;
	}

	public void setDelayTime(Date delayTime) {
		this.delayTime = delayTime;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Long getLegId() {
		return legId;
	}

	public void setLegId(Long legId) {
		this.legId = legId;
	}

	public String getNode() {
		return node;
	}

	public void setNode(String node) {
		this.node = node;
	}

	public Long getOrderId() {
		return orderId;
	}

	public void setOrderId(Long orderId) {
		this.orderId = orderId;
	}

	public Date getPlanTime() {
		return planTime;
	}

	public void setPlanTime(Date planTime) {
		this.planTime = planTime;
	}

	public Long getPlatFormId() {
		return platFormId;
	}

	public void setPlatFormId(Long platFormId) {
		this.platFormId = platFormId;
	}

	public Long getPositionId() {
		return positionId;
	}

	public void setPositionId(Long positionId) {
		this.positionId = positionId;
	}

	public Date getRecordTime() {
		return recordTime;
	}

	public void setRecordTime(Date recordTime) {
		this.recordTime = recordTime;
	}

	public Integer getSequence() {
		return sequence;
	}

	public void setSequence(Integer sequence) {
		this.sequence = sequence;
	}

	public String getShipmentMethod() {
		return shipmentMethod;
	}

	public void setShipmentMethod(String shipmentMethod) {
		this.shipmentMethod = shipmentMethod;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		
		// The argument must not be null, because equals is called on it.
		if(status.equals(this.status))
			return;
		this.status = status;
	}

	/**
	 * True only for a dynamic monitor whose non-blank relatedNode equals the given node, which
	 * must be non-null when relatedNode is set and needDynamic is true.
	 */
	public boolean isNeedDynamicUpdatePlanTime(String node) {
		if(StringUtils.isNotBlank(relatedNode) && needDynamic && node.equals(relatedNode))
			return true;
		return false;
	}
	
	/**
	 * Compares this monitor's own node with the argument; node must be non-null, and a null
	 * argument gives false.
	 */
	public boolean isRelatedNode(String relatedNode){
		return node.equals(relatedNode);
	}
	
	/**
	 * The planned time is only filled in once: an existing planTime is kept, so callers must reset
	 * it first, as the two-argument overload does.
	 */
	public void manualSetPlanTime(Date date){
		if(this.planTime!=null)
			return;
		this.planTime = DateUtil.addHourToDate(date, timeInterval);
	}
	
	public void manualSetRecordTime(Date recordTime){
		manualSetRecordTime(recordTime,true);
	}
	
	/**
	 * Classifies the execution: a delay, or a plan earlier than the record, gives ABNORMAL;
	 * otherwise a deadline earlier than the record gives TIME_INFRACTION, and anything else gives
	 * NORMAL. For example, plan 10:00 and record 10:30 give ABNORMAL and, once EXECUTED, status
	 * "7AE". A null record time leaves everything unchanged.
	 */
	public void manualSetRecordTime(Date recordTime,boolean needUpdateChild){
		if(recordTime==null)
			return;
		this.recordTime = recordTime;
		// Cleared first, so that only the deadline branch below can set it again.
		this.needTimeInfraction=false;
		
		String monitorStatus;
		if(this.getDelayTime()!=null){
			monitorStatus="ABNORMAL";
		}else if(this.planTime!=null && this.planTime.before(recordTime)){
			monitorStatus="ABNORMAL";
		}else{
			monitorStatus="NORMAL";
			if(this.endPlanArriveTime!=null){
				if(this.endPlanArriveTime.before(recordTime)){
					monitorStatus="TIME_INFRACTION";
					this.needTimeInfraction=true;
				}
			}
		}
		// Setting EXECUTED also moves children that are still UNEXECUTE to EXECUTING when
		// needUpdateChild is true.
		setBothStatusAndUpdateOrderStatus("EXECUTED",monitorStatus,needUpdateChild);
	}
	
	@Override
	public boolean equals(Object other) {
		if (!(other instanceof OrderMonitor))
			return false;
		OrderMonitor castOther = (OrderMonitor) other;
		// No status or time field takes part, so statuses can change while a monitor sits in a
		// children set; changing an identity field after insertion would break lookups in that
		// set.
		return new EqualsBuilder()
		 	.append(orderId, castOther.getOrderId())
			.append(legId, castOther.getLegId())
			.append(platFormId, castOther.getPlatFormId())
			.append(groupNo, castOther.getGroupNo())
			.append(positionId, castOther.getPositionId())
			.append(node, castOther.getNode())
			.append(sequence, castOther.getSequence())
			.append(shipmentMethod, castOther.getShipmentMethod()).isEquals();
	}
	@Override
	public int hashCode() {
		return new HashCodeBuilder()
		.append(orderId).append(legId)
		.append(platFormId).append(positionId)
		.append(node).append(sequence)
		.append(groupNo).append(shipmentMethod)
		.toHashCode();
	}
	@Override
	public int compareTo(OrderMonitor o) {
		// Sequence must be non-null on both monitors; two monitors with the same sequence compare
		// as 0 even when they are not equal.
		return this.getSequence().compareTo(o.getSequence());
	}

	/**
	 * Each time is sent twice, as formatted text ("" when null) and as the raw Date, and the
	 * caller supplies position.
	 */
	public TransmissibleOrderMonitorDetail generateTOMD(String position) {
		TransmissibleOrderMonitorDetail tomd=new TransmissibleOrderMonitorDetail();
		tomd.setId(getId());
		tomd.setDescription(this.getDescription());
		tomd.setNode(this.getNode());
		tomd.setNodeName(getNodeName());
		tomd.setEndPlanArriveTime(endPlanArriveTime==null?"":datetimeFormatter.format(endPlanArriveTime));
		tomd.setPlanTime(getPlanTime()==null?"":datetimeFormatter.format(getPlanTime()));
		tomd.setDDelayTime(this.getDelayTime());
		tomd.setDPlanTime(this.getPlanTime());
		tomd.setDRecordTime(this.getRecordTime());
		tomd.setNeedTimeInfraction(this.needTimeInfraction);
		
		// The method is prefixed with "-": an empty value or "ALL" becomes "-TRUCK", while "SEA",
		// for example, becomes "-SEA".
		String shipMethod="-";
		if(StringUtils.isEmpty(shipmentMethod) || shipmentMethod.equals("ALL"))
			shipMethod+="TRUCK";
		else
			shipMethod+=shipmentMethod;
		tomd.setShipmentMethod(shipMethod);
		tomd.setStatus(getStatus());
		tomd.setNodeExecuteStatus(this.nodeExecuteStatus);
		tomd.setTransLocationName(this.getCurrentPosition());
		tomd.setPosition(position);
		tomd.setDelayTime(this.getDelayTime() ==null?"":datetimeFormatter.format(this.getDelayTime() ));
		tomd.setRecordTime(this.getRecordTime()==null?"":datetimeFormatter.format(this.getRecordTime()));
		tomd.setSequence(this.getSequence());
		return tomd;
	}
	/**
	 * The delay is counted from the current time, so a call with 30 sets delayTime to
	 * DateUtil.increaseDate(now, "MINUTE", 30).
	 */
	public void setDelayMins(int delayMins) {
		this.delayTime = DateUtil.increaseDate(new Date(), "MINUTE", delayMins);
	}		
	public List<OrderMonitorHandleLog> getLogs() {
		return logs;
	}
	public void setLogs(List<OrderMonitorHandleLog> logs) {
		this.logs = logs;
	}
	/**
	 * The list is created here on demand, because setLogs may have stored null.
	 */
	public void addLogs(OrderMonitorHandleLog log){
		if(logs==null)
			logs=new ArrayList<OrderMonitorHandleLog>();
		logs.add(log);
	}
	public Set<OrderMonitor> getChildren() {
		return children;
	}
	public void setChildren(Set<OrderMonitor> children) {
		this.children = children;
	}
	public OrderMonitor getParent() {
		return parent;
	}
	public void setParent(OrderMonitor parent) {
		this.parent = parent;
	}
	
	/**
	 * The child is added to this node's set and points back to this node; a child equal to one
	 * already present is not added again, but its parent is still set.
	 */
	public void addChild(OrderMonitor om){
		if(children==null)
			children=new HashSet<OrderMonitor>();
		children.add(om);
		om.setParent(this);
	}
	public String getNodeExecuteStatus() {
		return nodeExecuteStatus;
	}
	
	/**
	 * Delegates to the one-argument manualSetNodeExecuteStatus, so the child cascade is on.
	 */
	public void setNodeExecuteStatusAndUpdateOrderStatus(String executeStatus){
		manualSetNodeExecuteStatus(executeStatus);
	}
	
	/**
	 * Plain setter: status is not recomputed and children are untouched, so status may lag until
	 * generateStatus runs.
	 */
	public void setNodeExecuteStatus(String executeStatus){
		this.nodeExecuteStatus=executeStatus;
	}
	
	/**
	 * An unchanged state returns early, with no recomputation and no cascade. Children move from
	 * UNEXECUTE to EXECUTING, not to EXECUTED, so their own cascade does not fire and propagation
	 * stops one level down.
	 */
	public void manualSetNodeExecuteStatus(String executeStatus,boolean needUpdateChild){
		if(executeStatus.equals(this.nodeExecuteStatus))
			return;
		this.nodeExecuteStatus=executeStatus;
		generateStatus();
		
		if(needUpdateChild && "EXECUTED".equals(this.nodeExecuteStatus))
		{
			for(OrderMonitor om:getChildren()){
				if("UNEXECUTE".equals(om.getNodeExecuteStatus()))
					om.manualSetNodeExecuteStatus("EXECUTING");
			}
		}
	}
	
	public void manualSetNodeExecuteStatus(String executeStatus) {
		manualSetNodeExecuteStatus(executeStatus,true);
	}
	
	public void setBothStatus(String nodeExecuteStatus,String nodeMonitorStatus,boolean needUpdateChilds){
		// The monitor status must be set before the execute status, because the execute-status
		// change recomputes the combined status from both. An unchanged execute status skips that
		// recomputation, so the combined status is computed again at the end.
		this.nodeMonitorStatus=nodeMonitorStatus;
		manualSetNodeExecuteStatus(nodeExecuteStatus,needUpdateChilds);
		generateStatus();
	}
	
	public void setBothStatus(String nodeExecuteStatus,String nodeMonitorStatus){
		setBothStatus(nodeExecuteStatus,nodeMonitorStatus,true);
	}
	
	/**
	 * Both overloads only delegate to setBothStatus, which updates this monitor and, through the
	 * cascade, its direct children.
	 */
	public void setBothStatusAndUpdateOrderStatus(String nodeExecuteStatus,
			String monitorStatus) {
		setBothStatusAndUpdateOrderStatus(nodeExecuteStatus, monitorStatus, true);
	}

	public void setBothStatusAndUpdateOrderStatus(String nodeExecuteStatus,String nodeMonitorStatus,boolean needUpdateChild){
		setBothStatus(nodeExecuteStatus,nodeMonitorStatus,needUpdateChild);
	}

	public String getNodeMonitorStatus() {
		return nodeMonitorStatus;
	}
	public boolean isNeedMonitor() {
		return needMonitor;
	}
	public void setNeedMonitor(boolean needMonitor) {
		this.needMonitor = needMonitor;
	}
	/**
	 * Plain setter, unlike manualSetNodeMonitorStatus, which also recomputes status.
	 */
	public void setNodeMonitorStatus(String nodeMonitorStatus) {
		this.nodeMonitorStatus = nodeMonitorStatus;
	}
	
	public void manualSetNodeMonitorStatus(String nodeMonitorStatus){
		this.nodeMonitorStatus=nodeMonitorStatus;
		generateStatus();
	}

	public void setNodeMonitorStatusAndUpdateOrderStatus(String nodeMonitorStatus){
		manualSetNodeMonitorStatus(nodeMonitorStatus);
	}
	
	/**
	 * Maps the monitor state and the execution state to the status code. Execution states other
	 * than UNEXECUTE and EXECUTING fall through to the last branch. ABNORMAL_ACCEPTED and
	 * TIME_INFRACTION give "3AA" only while EXECUTING and "7AE" otherwise, with only the former
	 * printing a warning. An unknown monitor state prints a message and leaves status unchanged.
	 */
	protected void generateStatus() {
		if("NORMAL".equals(nodeMonitorStatus)){
			
			if("UNEXECUTE".equals(this.nodeExecuteStatus)){
				setStatus("6NU");
				
			}else if("EXECUTING".equals(this.nodeExecuteStatus))
				setStatus("5NE");
			else
				setStatus("8NE");
			
		}else if("ABNORMAL".equals(nodeMonitorStatus))
		{
			if("UNEXECUTE".equals(this.nodeExecuteStatus))
				setStatus("2AU");
			
			else if("EXECUTING".equals(this.nodeExecuteStatus))
				setStatus("1AE");
			else
				setStatus("7AE");
			
		}else if("ABNORMAL_ACCEPTED".equals(nodeMonitorStatus)){
			if("EXECUTING".equals(this.nodeExecuteStatus)){
				setStatus("3AA");
			}else{
				setStatus("7AE");
				System.out.println("ordermonitor with nodeMonitorStatus["+nodeMonitorStatus+"]"+
								" and nodeExecuteStatus["+nodeExecuteStatus+"] is illegal");
			}
		}else if("TIME_INFRACTION".equals(nodeMonitorStatus)){
			if("EXECUTING".equals(this.nodeExecuteStatus))
				setStatus("3AA");
			else
				setStatus("7AE");
		}else
			System.out.println("ordermonitor's nodeMonitorStatus["+nodeMonitorStatus+"] is illegal");
	}
	
	//根据节点状态更新异常状态
	public void updateStatus() {
		// Only nodes without a record time are judged against the current clock; executed nodes
		// keep the result of manualSetRecordTime.
		if(recordTime!=null)
			return;
		
		this.needTimeInfraction=false;
		if(this.getDelayTime()!=null){
			if(delayTime.after(new Date())){
				manualSetNodeMonitorStatus("ABNORMAL_ACCEPTED");
			}else{
				manualSetNodeMonitorStatus("ABNORMAL");
			}
		}else if(this.getPlanTime()!=null){
			if(planTime.after(new Date())){
				// Status is recomputed on each call, so the later TIME_INFRACTION call overrides
				// NORMAL when the deadline comes before the plan.
				manualSetNodeMonitorStatus("NORMAL");
				if(this.endPlanArriveTime!=null){
					if(this.endPlanArriveTime.before(planTime)){
						manualSetNodeMonitorStatus("TIME_INFRACTION");
						this.needTimeInfraction=true;
					}
				}
			}else{
				manualSetNodeMonitorStatus("ABNORMAL");
			}
		}else
			manualSetNodeMonitorStatus("NORMAL");
		
	}
	/**
	 * Each log is copied through BeanUtils.cloneBean and its id is cleared so that it counts as a
	 * new entity; a log whose copy throws is printed and left out of the result.
	 */
	public List<OrderMonitorHandleLog> cloneLogs() {
		List<OrderMonitorHandleLog> logs=new ArrayList<OrderMonitorHandleLog>();
		for(OrderMonitorHandleLog omhl:this.logs){
			OrderMonitorHandleLog temp = null;
			try {
				temp = (OrderMonitorHandleLog)BeanUtils.cloneBean(omhl);
				temp.setId(null);
				logs.add(temp);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return logs;
	}
	/**
	 * Applies the same classification as manualSetRecordTime, but writes the fields directly, so
	 * no children are cascaded, and returns the resulting status code. A null record time returns
	 * the current status unchanged.
	 */
	public String updateSingleNodeByRecordTime(Date recordTime) {
		if(recordTime==null)
			return status;
		
		this.recordTime=recordTime;
		String monitorStatus;
		if(this.getDelayTime()!=null){
			monitorStatus="ABNORMAL";
		}else if(this.planTime!=null && this.planTime.before(recordTime)){
			monitorStatus="ABNORMAL";
		}else{
			monitorStatus="NORMAL";
			if(this.endPlanArriveTime!=null){
				// As in manualSetRecordTime, this compares against the record time, so a null
				// planTime is not used here.
				if(this.endPlanArriveTime.before(recordTime)){
					monitorStatus="TIME_INFRACTION";
					this.needTimeInfraction=true;
				}else
					this.needTimeInfraction=false;
			}
		}
		this.nodeExecuteStatus="EXECUTED";
		this.nodeMonitorStatus=monitorStatus;
		generateStatus();
		return status;
	}
	/**
	 * Does the same as addParent: a null argument is ignored, otherwise both sides of the link are
	 * set.
	 */
	public void setParentAndChildren(OrderMonitor monitor) {
		if(monitor==null)
			return;
		parent=monitor;
		monitor.addChild(this);
	}
	public void removeAllLogs() {
		this.logs.clear();
	}
	/**
	 * Clears all times and returns the node to NORMAL under the given execution state, without
	 * cascading; reset("UNEXECUTE"), for example, yields "6NU". The position is replaced only
	 * while the node is TRANSPORT and not EXECUTED (checked after the new state is applied) and
	 * the argument is non-blank.
	 */
	public void reset(String nodeExecuteStatus,String currentPosition) {
		this.nodeExecuteStatus=nodeExecuteStatus;
		this.nodeMonitorStatus="NORMAL";
		this.needTimeInfraction=false;
		this.recordTime=null;
		this.delayTime=null;
		this.planTime=null;
		if(this.isWayFill() && StringUtils.isNotBlank(currentPosition))
			this.currentPosition = currentPosition;
		generateStatus();
	}
	public void reset(String nodeExecuteStatus) {
		reset(nodeExecuteStatus, null);
	}
	
	/**
	 * Copies this entity, then clears id, parent and children so the copy is detached; its
	 * children stay null until addChild creates a set.
	 */
	public OrderMonitor cloneMonitor(){
		OrderMonitor om=new OrderMonitor();
		com.dev.stms.server.utils.BeanUtils.copyEntity(om, this);
		om.setId(null);
		om.setParent(null);
		om.setChildren(null);
		return om;
	}
	
	public void addParent(OrderMonitor parent){
		if(parent==null)
			return;
		this.parent=parent;
		parent.addChild(this);
	}
	
	public boolean isParentNode(String node) {
		if(StringUtils.isNotBlank(this.relatedNode) && this.relatedNode.equals(node))
			return true;
		return false;
	}
	
	/**
	 * True only for a TRANSPORT node that is not yet EXECUTED.
	 */
	public boolean isWayFill(){
		if("TRANSPORT".equals(getNode()) && !"EXECUTED".equals(getNodeExecuteStatus()))
			return true;
		else
			return false;
	}
	
	public Date getRelatedDate(boolean needDynamic) {
		return needDynamic?this.recordTime:this.planTime;
	}
	
	/**
	 * When isClear is true, reset empties planTime first, so the new planned time always takes
	 * effect for a non-null date.
	 */
	public void manualSetPlanTime(Date date, boolean isClear) {
		if(isClear)
			reset("UNEXECUTE");
		if(date==null)
			return;
		this.planTime = DateUtil.addHourToDate(date, timeInterval);
	}

	/**
	 * Writes state into om directly, bypassing setters and status recomputation. The identity
	 * fields other than node, as well as the id and the tree links, are left alone, and the logs
	 * are replaced by fresh copies.
	 */
	public void copyMonitor(OrderMonitor om) {
		om.node=this.node;
		om.needMonitor=this.needMonitor;
		om.needDynamic=this.needDynamic;
		om.relatedNode=this.relatedNode;
		om.timeInterval=this.timeInterval;
		om.needTimeInfraction=this.needTimeInfraction;
		om.currentPosition=this.currentPosition;
		om.nodeName=this.nodeName;
		om.endPlanArriveTime=this.endPlanArriveTime;
		om.planTime=this.planTime;
		om.recordTime=this.recordTime;
		om.delayTime=this.delayTime;
		
		om.nodeExecuteStatus=this.nodeExecuteStatus;
		om.nodeMonitorStatus=this.nodeMonitorStatus;
		om.status=this.status;
		om.description=this.description;
		om.logs=this.cloneLogs();
	}

	/**
	 * Acts only when this monitor is EXECUTED; this.node must be non-null. Each monitor in the
	 * list with the same node receives this state and then starts the planned-time chain.
	 */
	public void compartorMonitor(List<OrderMonitor> monitors) {
		if("EXECUTED".equals(this.nodeExecuteStatus)){
			for(OrderMonitor om:monitors){
				if(this.node.equals(om.getNode())){
					this.copyMonitor(om);
					manualSetPlanTime(om,monitors);
				}
			}
		}
	}

	/**
	 * Dynamic monitors whose relatedNode is the given monitor's node take their planned time from
	 * its record time, and manualSetPlanTime1 then continues from each of them.
	 */
	private void manualSetPlanTime(
			OrderMonitor monitor, List<OrderMonitor> monitors) {
		for(OrderMonitor om:monitors){
			if(monitor.isRelatedNode(om.getRelatedNode()) && om.isNeedDynamic()){
				om.manualSetPlanTime(monitor.getRecordTime());
				manualSetPlanTime1(om,monitors);
			}
		}
	}

	/**
	 * Non-dynamic followers take their planned time from the predecessor's planned time,
	 * recursively. For example, if A records a time, dynamic B (relatedNode = A's node) gets
	 * addHourToDate(A's record time, B's interval), and static C then follows from B's plan. Links
	 * among non-dynamic monitors must not form a cycle, or the recursion does not end.
	 */
	private void manualSetPlanTime1(
			OrderMonitor monitor, List<OrderMonitor> monitors) {
		for(OrderMonitor om:monitors){
			if(monitor.isRelatedNode(om.getRelatedNode()) && !om.isNeedDynamic()){
				om.manualSetPlanTime(monitor.getPlanTime());
				manualSetPlanTime1(om,monitors);
			}
		}
	}
	
}
