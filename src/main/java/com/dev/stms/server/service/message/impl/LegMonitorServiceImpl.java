/*
 * Keeps order-monitor records (per-node plan and record times) in step with manual time entry,
 * way-fill and transport updates, cancellation, leg splitting and order invalidation, using the
 * inherited store, load and delete. Shipment-level calls fan out to each leg in
 * shipment.getDetails(). Each leg call reloads the leg's Order by id and loads the leg's monitors
 * by named query. It changes the monitors in memory, then storeOrderAndMonitors lets the order
 * recompute its status from them before saving. Plan-time changes spread along the monitor list
 * through recursive walks over related-node links. Caller-supplied HQL with named parameters also
 * serves paged monitor listings and their counts.
 */
package com.dev.stms.server.service.message.impl;

import com.dev.energy.server.dao.hibernate.HibernateCommonDao;
import com.dev.energy.server.model.Entity;
import com.dev.stms.server.action.StmsCallback;
import com.dev.stms.server.model.base.basis.CarrierServiceType;
import com.dev.stms.server.model.multiStyleTransport.ExecutePlanTask;
import com.dev.stms.server.model.multiStyleTransport.TaskCarrierServiceType;
import com.dev.stms.server.model.order.Legs;
import com.dev.stms.server.model.order.MonitorPaging;
import com.dev.stms.server.model.order.Order;
import com.dev.stms.server.model.order.OrderMonitor;
import com.dev.stms.server.model.shipment.Shipment;
import com.dev.stms.server.service.message.ILegMonitorService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.dao.DataAccessException;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class LegMonitorServiceImpl extends HibernateCommonDao implements
		ILegMonitorService {
	protected void storeMonitors(List<OrderMonitor> monitors) {
		for (OrderMonitor monitor : monitors) {
			store(monitor);
		}
	}

	/**
	 * The order's status is recomputed from the changed monitors before anything is saved, so the
	 * stored order matches the new times; monitors are stored before the order.
	 */
	protected void storeOrderAndMonitors(Order order,
			List<OrderMonitor> monitors) {// 其它一样
		order.updateStatus(monitors);
		storeMonitors(monitors);
		store(order);
	}

	/**
	 * Callback result while expanding by execute plan. A Legs is stored and gives true, or false
	 * if storing threw; the exception is printed and not rethrown. An ExecutePlanTask gives true
	 * when any linked carrier service type reports hasExpandWayFill, else false. Any other object
	 * gives null.
	 */
	private Object expandMonitorPlus(Object obj) {
		if (obj instanceof Legs) {// 分拼，且分车业务加焙棉
			try {
				store((Entity) obj);
			} catch (Exception exception) {
				exception.printStackTrace();
				return false;
			}
			return true;
		}
		if (obj instanceof ExecutePlanTask) {// 分拼，且分车业务加焙棉
			List<TaskCarrierServiceType> tcsts = this
					.findByNamedQuery(
							"findTaskCarrierServiceTypeByTask",
							new String[] { "task" }, new Object[] { obj });
			for (TaskCarrierServiceType tcst : tcsts) {
				CarrierServiceType cst = tcst.getCarrierServiceType();
				if (cst.hasExpandWayFill()) {
					return true;
				}
			}
			return false;
		}
		return null;
	}

	protected List<OrderMonitor> getMonitorsByOrderId(Long orderId) {
		return this.findByNamedQuery("getMonitorsByOrderId",
				new String[] { "orderId" }, new Object[] { orderId });
	}

	protected List<OrderMonitor> getMonitorsByLegId(Long legId) {
		return this.findByNamedQuery("getMonitorsByLegId",
				new String[] { "legId" }, new Object[] { legId });
	}

	@Override
	public void expandLegsAndMonitorByExecutePlan(Order order) {
		// Orders flagged for default expansion build their legs through the order itself, and no
		// monitors are stored here. Otherwise monitors come from the execute plan with
		// expandMonitorPlus as callback. An order with no execute plan is stored unchanged; the
		// order is stored on every path.
		if (order.isExpandDefaultLeg()) {// 一次生成默认的分单拼,不一定被完全使用，但有内容
											// ,useTemp用于控制是否显示出来以及重现生成
			order.expandLegsByDefaultExecutePlan();
		} else {
			if (order.getExecutePlan() == null) {
				// do nothing 暂不处理这种没有要求的
			} else {
				List<OrderMonitor> monitors = order
						.expandByExecutePlan(new StmsCallback() {
							@Override
							public Object execute(String type, Object obj) {
								return expandMonitorPlus(obj);
							}

						});
				storeMonitors(monitors);
			}
		}
		store(order);
	}

	/**
	 * The monitor whose node equals node gets the record time. Any monitor that needs a dynamic
	 * update for this node takes date as its plan time and then pushes it to its dependants. The
	 * list is changed in place and returned; node must be non-null, which the public callers
	 * guard.
	 */
	private List<OrderMonitor> manualSetMonitorRecordTimeByNode(
			List<OrderMonitor> monitors, String node, Date date) {
		for (OrderMonitor monitor : monitors) {
			if (node.equals(monitor.getNode())) {
				monitor.manualSetRecordTime(date);
			}
			if (monitor.isNeedDynamicUpdatePlanTime(node)) {
				monitor.manualSetPlanTime(date);
				manualSetPlanTime(monitor, monitors);
			}
		}
		return monitors;
	}

	/**
	 * Depth-first spread: each monitor whose related node matches takes this monitor's plan time
	 * and passes it on to its own dependants. Dynamic monitors are skipped, so they keep their own
	 * plan times and stop the chain there.
	 */
	private void manualSetPlanTime(OrderMonitor monitor,
			List<OrderMonitor> monitors) {
		for (OrderMonitor om : monitors) {
			if (monitor.isRelatedNode(om.getRelatedNode())&& !om.isNeedDynamic()) {
				om.manualSetPlanTime(monitor.getPlanTime());// 此处要根据有关联的和无关联的V分开
				manualSetPlanTime(om, monitors); //递归调用
			}
		}
	}

	/**
	 * Each monitor that needs a dynamic update for the given monitor's node takes the given
	 * monitor's record time as plan time. The given monitor's own plan time is then spread to its
	 * related non-dynamic monitors.
	 */
	protected void manualSetWayFillRelatedNode(OrderMonitor monitor, List<OrderMonitor> monitors) {
		for (OrderMonitor om : monitors) {
			if (om.isNeedDynamicUpdatePlanTime(monitor.getNode())) {
				om.manualSetPlanTime(monitor.getRecordTime());// 无论是否有关联的，都设置一次，不提供
				manualSetPlanTime(monitor, monitors);
			}
		}
	}

	/**
	 * Only way-fill monitors of the leg change: they take the shipment's current position and ship
	 * method, and a plan time the shipment derives from the chosen date. The other monitors are
	 * returned as loaded.
	 */
	private List<OrderMonitor> setWayFillPlanTime(Long legId, Shipment ship,Date recordTime) {
		List<OrderMonitor> monitors = getMonitorsByLegId(legId);
		for (OrderMonitor monitor : monitors) {
			if (monitor.isWayFill()) {// 修改后更精确些，以后只要是能播贷在途由是要是在途就行！！！
				monitor.setCurrentPosition(ship.getCurrentPosition());
				// When recordTime is non-null it is used. When it is null, the monitor's plan
				// time is passed on.
				Date date = recordTime == null ? monitor.getPlanTime() : recordTime;
				monitor.setPlanTime(ship.getWayFillPlanTime(date));
				monitor.setShipmentMethod(ship.getShipMethod());
			}
		}
		return monitors;
	}

	@Override
	public void manualSetMonitorRecordTime(Order order, String node, Date date) {
		// A null order or empty node is a silent no-op, and nothing is stored.
		if (StringUtils.isEmpty(node) || order == null) {
			return;
		}
		// Monitors are selected by order id, so the monitors of all the order's legs are updated
		// in one pass.
		storeOrderAndMonitors(order, manualSetMonitorRecordTimeByNode(getMonitorsByOrderId(order.getId()), node, date));
	}

	@Override
	public void manualSetMonitorRecordTime(Shipment shipment, String node,Date date) {
		if (StringUtils.isEmpty(node) || shipment == null) {
			return;
		}
		// 只是节点不同，其它一样
		for (Legs leg : shipment.getDetails()) {
			manualSetMonitorRecordTime(leg, node, date);
		}
		store(shipment);
	}

	@Override
	public void manualSetMonitorRecordTime(Legs leg, String node, Date date) {
		if (StringUtils.isEmpty(node) || leg == null) {
			return;
		}
		// The order is loaded by the id of the leg's order and not taken from leg.getOrder() as
		// is.
		Order order=(Order) load(Order.class, leg.getOrder().getId());
		storeOrderAndMonitors(order, manualSetMonitorRecordTimeByNode(getMonitorsByLegId(leg.getId()), node, date));
	}

	/**
	 关于多处修改的问题；
	在途填写相关修改
	1、并单运输在途填写，则同计划批次的，车，组耍
	2.并单运输在途填写，则其它计划批次运输在途，不自动向下更新, 目前无需求
    3.拆单运输在途填写，则只是更新改分单级相关的
    4.拆单运输执行，则只是更新该分单级相关的
 */
	@Override
	public void transportUpdateMonitors(Shipment shipment) {
		// Passing a null record time makes way-fill monitors derive plan time from their existing
		// plan time, and sets each order's position time to null.
		wayFillSetMonitorRecordTime(shipment,null);//实际采用wayfill一样的逻辑更新
	}

	@Override
	public void wayFillSetMonitorRecordTime(Shipment ship, Date recordTime) {
		if (ship==null){
			return;
		}
		// Per leg, the order gets the shipment's position and recordTime as position time, and the
		// leg's way-fill monitors are updated. The order status is then recomputed and saved. Two
		// legs of one order load and store that order twice.
		for (Legs leg : ship.getDetails()) {
			Order order=(Order) load(Order.class, leg.getOrder().getId());
			order.setCurrentPosition(ship.getCurrentPosition());
			order.setPositionTime(recordTime);
			storeOrderAndMonitors(order, setWayFillPlanTime(leg.getId(), ship,recordTime));
		}
		store(ship);
	}

	@Override
	public void unAvailableOrderClearData(Order order) {
		// Every monitor of the order is deleted, with its parent link and logs cleared first; the
		// order itself is stored, not deleted.
		List<OrderMonitor> monitors = this
				.findByNamedQuery("getMonitorsByOrderId",
						new String[] { "orderId" },
						new Object[] { order.getId() });
		for (OrderMonitor monitor : monitors) {
			monitor.setParent(null);
			monitor.removeAllLogs();
			this.delete(monitor);
		}
		store(order);
	}

	@Override
	public void cancelMonitorReocrdTime(Shipment shipment, String node) {
		if (StringUtils.isEmpty(node) || shipment == null) {
			return;
		}
		// 只是节点不同，其它一样
		for (Legs leg : shipment.getDetails()) {
			cancelMonitorReocrdTime(leg, node);
		}
		store(shipment);
	}

	@Override
	public void cancelMonitorReocrdTime(Legs leg, String node) {
		if (StringUtils.isEmpty(node) || leg == null) {
			return;
		}
		// The order and the reset monitors are saved first, then the leg itself.
		Order order=(Order) load(Order.class, leg.getOrder().getId());
		storeOrderAndMonitors(order,cancelMonitorRecordTime(getMonitorsByLegId(leg.getId()), node,leg));
		store(leg);
	}

	/**
	 * For each monitor whose parent node is node, the monitor is reset to EXECUTING at the leg's
	 * from-location name. Its plan time comes from the monitor for node itself via getRelatedDate,
	 * keyed by the child's dynamic flag, or null if that node is not in the list. Its dependants
	 * are then reset recursively.
	 */
	private List<OrderMonitor> cancelMonitorRecordTime( List<OrderMonitor> monitors, String node,Legs leg) {
		for(OrderMonitor monitor:monitors){
			if(monitor.isParentNode(node)){
				monitor.reset("EXECUTING",leg.getFromLocation().getTransLocationName());
				OrderMonitor om= getMonitorByNode(node,monitors);
				Date date=null;
					if(om!=null){
						date=om.getRelatedDate(monitor.isNeedDynamic());
					}
					monitor.manualSetPlanTime(date);
					cancelSetPlanTime(monitor,monitors,leg);
			}
		}
		return monitors;
	}
	
	/**
	 * Unlike manualSetPlanTime, dynamic monitors are not skipped. Every related monitor is reset
	 * to UNEXECUTE, and its date comes from its upstream via getRelatedDate using its own dynamic
	 * flag before its dependants follow.
	 */
	private void cancelSetPlanTime(OrderMonitor monitor, List<OrderMonitor> monitors, Legs leg) {
		for (OrderMonitor om : monitors) {
			if (monitor.isRelatedNode(om.getRelatedNode())) {
				om.reset("UNEXECUTE",leg.getFromLocation().getTransLocationName());
				Date date=monitor.getRelatedDate(om.isNeedDynamic());
				om.manualSetPlanTime(date);// 此处要根据有关联的和无关联的V分开
				cancelSetPlanTime(om, monitors, leg);//递归调用
			}
		}
	}

	/**
	 * Returns the first match in list order, or null; node must be non-null.
	 */
	protected OrderMonitor getMonitorByNode(String node,List<OrderMonitor> monitors) {
		for(OrderMonitor monitor:monitors){
			if(node.equals(monitor.getNode())){
				return monitor;
			}
		}
		return null;
	}

	@Override
	public void cancelUnbindLegDeleteMonitor(Legs leg) {
		// Deletes all monitors of the leg the same way unAvailableOrderClearData does for an
		// order.
		List<OrderMonitor> monitors = this.getMonitorsByLegId(leg.getId());
		remoteMonitors(monitors);
	}

	protected void remoteMonitors(List<OrderMonitor> monitors) {
		for (OrderMonitor monitor : monitors) {
			monitor.setParent(null);
			monitor.removeAllLogs();
			this.delete(monitor);
		}
	}

	@Override
	public void unbindLegsExpandMonitor(Legs leg, Long newLegId) {
		List<OrderMonitor> monitors = this.getMonitorsByLegId(leg.getId());
		if(monitors==null||monitors.isEmpty()){
			return ;
		}
		//1、分单逻辑：如有附加组，则先复制组
		//原来的组名后加-1，使之不会被查出来，新的组加-2
		String groupNo=monitors.get(0).getGroupNo();
		String oldGroupNo=groupNo+"-1";
		String newGroupNo=groupNo+"-2";
		//2、解藕逻辑：如果多引用（即分出的单也是并单），则递归拷贝节点以及相关附加单
		List<OrderMonitor>	newMonitors = new ArrayList<OrderMonitor>();
		OrderMonitor parent =null;
		// Each clone's parent is the already-copied monitor whose node equals the original
		// parent's node. Parents must therefore precede children in the query result, or the clone
		// gets a null parent. Clones take copied logs, newLegId and the new group, and each
		// original is re-stored with the old group.
		for(OrderMonitor monitor :monitors){
			OrderMonitor newMonitor=monitor.cloneMonitor();
			//分拼从根节点到叶分支复制,因为复制的monitor已经没有parent，所以只能对parent进行特殊处理
			    parent = getParentMonitorByNode(newMonitors,monitor.getParent());
			    newMonitor.addParent(parent);
				newMonitor.setLogs(monitor.cloneLogs());
				newMonitor.setLegId(newLegId);
				newMonitor.setGroupNo(newGroupNo);
				store(newMonitor);
				monitor.setGroupNo(oldGroupNo);
				store(monitor);//更新旧的组号
				newMonitors.add(newMonitor);
		}	
	}

	/**
	 * A null parent means a root and yields null. A match is by node value, not identity, and null
	 * is returned when nothing matches.
	 */
	protected OrderMonitor getParentMonitorByNode(List<OrderMonitor> monitors, OrderMonitor parent) {
		if(parent==null){	
			return parent;
		}
		for(OrderMonitor monitor:monitors){
			if(monitor.getNode().equals(parent.getNode())){
				return monitor;
			}
		}
		return null;
	}
	@Override
	public Long queryValueListCount(final String hql,
			final Map<String, Object> params) throws DataAccessException {
		// Each map entry is bound by name: a Collection or array as a parameter list, as for an IN
		// clause, and anything else as one value. uniqueResult is cast to Long, so the HQL must
		// return a single count.
		HibernateTemplate hib3Template = this.getHibernateTemplate();
		return (Long) hib3Template.executeWithNativeSession(new HibernateCallback() {
			@Override
			public Object doInHibernate(Session session)
					throws HibernateException {
				Query queryObject = session.createQuery(hql);
				for (Map.Entry<String, Object> me : params.entrySet()) {
					String key = me.getKey();
					Object value = me.getValue();

					if (value instanceof Collection) {
						queryObject.setParameterList(key, (Collection<?>) value);
					} else if (value instanceof Object[]) {
						queryObject.setParameterList(key, (Object[]) value);
					} else {
						queryObject.setParameter(key, value);
					}
				}
				return queryObject.uniqueResult();
			}
		});
	}

	@Override
	public List queryList(final String hql, final Map<String, Object> params,
			final int num, final int row) throws DataAccessException {
		HibernateTemplate hib3Template = this.getHibernateTemplate();
		return  (List) hib3Template.executeWithNativeSession(new HibernateCallback() {
			@Override
			public Object doInHibernate(Session session)
					throws HibernateException {
				Query queryObject = session.createQuery(hql);
				// Page num of size row. For example, num=3 and row=20 gives first result 40. Max
				// results is row (20).
				if (num > 0) {
					queryObject.setFirstResult((num - 1) * row);
					queryObject.setFetchSize(num * row);
					queryObject.setMaxResults(row);
				}
				for (Map.Entry<String, Object> me : params.entrySet()) {
					String key = me.getKey();
					Object value = me.getValue();

					if (value instanceof Collection) {
						queryObject.setParameterList(key, (Collection<?>) value);
					} else if (value instanceof Object[]) {
						queryObject.setParameterList(key, (Object[]) value);
					} else {
						queryObject.setParameter(key, value);
					}
				}
				return queryObject.list();
			}
		});
	}

	@Override
	public MonitorPaging queryValueList(final String hql,
			final Map<String, Object> params, final int num, final int row)
			throws DataAccessException {

		MonitorPaging monitorPaging=new MonitorPaging();
		monitorPaging.setList( queryList(hql, params, num, row));
		String countHql = hql;
		// The count query is made by plain text replacement that is exact and case-sensitive. For
		// example, "SELECT o FROM Monitor o where x" becomes "SELECT count(o.id) FROM Monitor o
		// where x", and that exact ordering clause is dropped; other spellings pass through
		// unchanged. Both queries share params.
		countHql = StringUtils.replace(countHql, "SELECT o FROM",	"SELECT count(o.id) FROM");
		countHql = StringUtils.replace(countHql,"order by o.monitorStatus,o.planArriveTime", "");
		monitorPaging.setCount(queryValueListCount(countHql, params));
		return monitorPaging;
	}
}
