/*
 * Rebuilds one day's transport allocation by resetting and deleting that day's data, then
 * assigning enabled vehicles to transport plans in two passes. In the first pass each vehicle
 * tries enabled routes leaving its available city, and getTransPortResultsByRout loads the plan
 * matching the route ends before chaining further plans whose stations lie in order along the
 * route. Vehicles that got no result in the first pass go to the second pass, which starts from
 * the first open plan in the vehicle's city and recursively chains plans that begin where the
 * previous plan ends. Each pass mutates the plans' carried weight, volume and status in memory and
 * stores them through commonDao, and arrival dates come from the carrier's TimeLong records.
 */
package com.dev.stms.server.service.transPlan.pojo;

import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.base.route.City;
import com.dev.stms.server.model.base.route.Route;
import com.dev.stms.server.model.base.route.RouteLine;
import com.dev.stms.server.model.base.route.TransLocation;
import com.dev.stms.server.model.base.timeLong.TimeLong;
import com.dev.stms.server.model.transPlan.LocationWeightVolumn;
import com.dev.stms.server.model.transPlan.TransPlan;
import com.dev.stms.server.model.transPlan.TransPlanResult;
import com.dev.stms.server.model.vehicle.Vehicle;
import com.dev.stms.server.service.transPlan.TransPlanResultManager;
import com.dev.stms.server.utils.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * commonDao and store are not declared here and come from DefaultBaseManager.
 */
public class DefaultTransPlanResultManager extends DefaultBaseManager implements TransPlanResultManager {

	/**
	 * Clearing must run first so that every plan's carried weight and volume start from zero
	 * before the allocation adds to them.
	 */
	@Override
	public void allocateTransPlan(Date startTime) {
		//首先清除该天已生成的结果并重置运输计划
		clearPlanResult(startTime);
		//算法具体实现

		realAllocateTransPlan(startTime);
	}

	private void clearPlanResult(Date startTime) {
		// Both queries use the window from startTime to one day later, so only that day's plans
		// and results are touched.
		List<TransPlan> transPlans = commonDao.findByNamedQuery("getTransPlanForAllocateByDateTime", new String[]{"startTime","endTime"},new Object[]{startTime,DateUtil.addDayToDate(startTime, 1)});
		List<TransPlanResult> results = commonDao.findByNamedQuery("getTransPlanResultByTime", new String[]{"startTime","endTime"},new Object[]{startTime,DateUtil.addDayToDate(startTime, 1)});
		// Resetting the counters and status to PLANNOT makes each plan fully open to the
		// allocation that follows.
		for(TransPlan plan:transPlans){
			plan.setHasTransVolume(0D);
			plan.setHasTransWeight(0D);
			plan.setStatus("PLANNOT");
			commonDao.store(plan);
		}
		for(TransPlanResult result:results){
			commonDao.delete(result);
		}
	}

	/**
	 * 运输计划自动生成
	 * 1、首档是否能满足一辆整车，只要能装载一点就认为能满足
	 * 2、从起始点分配资源
	 * @param startTime
	 */
	private void realAllocateTransPlan(Date startTime) {
		//第一步：先考虑能够配载到达点是两个的	
		List<Route> allRouts = commonDao.loadAll(Route.class);
		// Only vehicles returned for status ENABLE take part in either pass.
		List<Vehicle> allVehicles = commonDao.findByNamedQuery("getCanUsedVehicle", new String[]{"status"}, new Object[]{"ENABLE"});
		// Collects the vehicles that received at least one result in the first pass, so that the
		// second pass skips them.
		List<Vehicle> tempVs = new ArrayList<Vehicle>();
		for(Vehicle vehicle:allVehicles){
			//查询该天可运计划			
			List<TransPlan> transPlans = commonDao.findByNamedQuery("getTransPlanForAllocate", new String[]{"startTime","endTime"},new Object[]{startTime,DateUtil.addDayToDate(startTime, 1)});
			// A vehicle type with zero or negative weight or volume capacity is skipped.
			if(vehicle.getVehicleType().getWeight() <=0 || vehicle.getVehicleType().getVolume() <= 0){
				//error 车辆数据有问题
				continue;
			}	
			//保证该承运方有时间参考，才用该车辆
			List<TimeLong> tltemp =  commonDao.findByNamedQuery("getTimeLongs", new String[]{"carrierId"},new Object[]{vehicle.getCarrier().getId()});
			// A vehicle is used only if its carrier has at least one TimeLong record.
			if(tltemp == null || tltemp.size() ==0){
				continue;
			}
			// Because of the break, the first route that yields any result ends the search, so
			// each vehicle serves at most one route in this pass.
			for(Route rout:allRouts){
				if(rout.isDisabled()){
					continue;
				}
				//首先能够配载                 
				if(rout.getFromLocation().getCity() == vehicle.getAvaliableCity()){
					List<TransPlanResult> results = getTransPortResultsByRout(vehicle,rout,transPlans);
					if(results.size() > 0){
						// Loads were already written by getTransPortResultsByRout; this call only
						// adds arrival dates and stores the results again.
						updateTransPlanForDate(vehicle, results);
						tempVs.add(vehicle);
						break;
					}
				}
			}
		}
		//第二步：从可用城市找出可用车辆记录
		allVehicles.removeAll(tempVs);
		for(Vehicle vehicle:allVehicles){
			//查询该天可运计划			
			List<TransPlan> transPlans = commonDao.findByNamedQuery("getTransPlanForAllocate", new String[]{"startTime","endTime"},new Object[]{startTime,DateUtil.addDayToDate(startTime, 1)});
			if(vehicle.getVehicleType().getWeight() <=0 || vehicle.getVehicleType().getVolume() <= 0){
				//error 车辆数据有问题
				continue;
			}	
			//保证该承运方有时间参考，才用该车辆
			List<TimeLong> tltemp =  commonDao.findByNamedQuery("getTimeLongs", new String[]{"carrierId"},new Object[]{vehicle.getCarrier().getId()});
			if(tltemp == null || tltemp.size() ==0){
				continue;
			}
			// If no open plan starts in the vehicle's city, results stays empty and
			// updateTransPlan does nothing.
			List<TransPlanResult> results = new ArrayList<TransPlanResult>();
			//首先查询出可用城市后，找到一个合适点，开始
			for(Iterator i = transPlans.iterator();i.hasNext();){
				TransPlan plan = (TransPlan) i.next();
				// A vehicle without an available city takes no plan in this pass.
				if(vehicle.getAvaliableCity() == null){
					break;
				}
				//判断该方案是否需要配载				
				if(plan.getPlanWeight() <= plan.getHasTransWeight() && plan.getPlanVolume() <= plan.getHasTransVolume()){
					continue;
				}
				//将计划点的城市转换为计划生成点的地址
				TransLocation sLoc = (TransLocation) commonDao.load(TransLocation.class, plan.getStartLocation().getId());
				City ct = (City) commonDao.load(City.class, vehicle.getAvaliableCity().getId());
				if(sLoc.getCity().getId().equals(ct.getId())){
					int lineNO = 1;
					// The start plan is removed, and the same iterator is passed down, so chaining
					// only sees plans later in the list and each plan is consumed at most once per
					// vehicle.
					i.remove();
					results = getTransPortResults(i,plan,vehicle,lineNO);
					break;
				}else{
					continue;
				}
			}
			// Weights, volumes and plan counters for this pass are computed only here, because
			// getTransPortResults creates results with zero load and no vehicle.
			updateTransPlan(vehicle,results);
		}
	}
	/**
	 * Assigns the vehicle to the open plan whose start and end equal the route's ends, then chains
	 * more plans along the route's stations; results are stored as they are made and returned for
	 * arrival dating.
	 */
	private List<TransPlanResult> getTransPortResultsByRout(Vehicle vehicle,
			Route rout, List<TransPlan> transPlans) {
		List<TransPlanResult> results = new ArrayList<TransPlanResult>();
		//记录该车辆到达新城市的可运货重量和体积
		Map<String,LocationWeightVolumn> map = new HashMap<String,LocationWeightVolumn>();
		// Capacity left in the vehicle after the first plan, which is set only when that plan is
		// smaller than the vehicle.
		double canWeight = 0,canVolumn = 0;
		//先找到一个合适可装的方案
		for(TransPlan plan:transPlans){				
			//判断该方案是否需要配载					
			if(plan.getPlanWeight() <= plan.getHasTransWeight() && plan.getPlanVolume() <= plan.getHasTransVolume() ){
				continue;
			}
			if(rout.getFromLocation() == plan.getStartLocation() && rout.getToLocation() == plan.getEndLocation()){
				TransPlanResult result = getTransPlanResultByTransPlanAndVehicle(plan,vehicle);
				results.add(result);
				// This test uses the plan's total, not its remaining amount; if either total
				// reaches the vehicle capacity, the vehicle carries only this plan. Example: plan
				// weight 30 with 10 carried and vehicle weight 25 gives 20 < 25, so the result
				// weight is 20 and the carried weight becomes 30.
				if(plan.getPlanWeight() >= vehicle.getVehicleType().getWeight() || plan.getPlanVolume() >= vehicle.getVehicleType().getVolume()){
					//能够满足一辆车
					if(plan.getPlanWeight() - plan.getHasTransWeight() >= vehicle.getVehicleType().getWeight()){
						plan.setHasTransWeight(plan.getHasTransWeight() + vehicle.getVehicleType().getWeight());
						result.setWeight(vehicle.getVehicleType().getWeight());
					}else{
						result.setWeight(plan.getPlanWeight() - plan.getHasTransWeight());
						plan.setHasTransWeight(plan.getPlanWeight());
					}
					if(plan.getPlanVolume() - plan.getHasTransVolume() >= vehicle.getVehicleType().getVolume()){
						plan.setHasTransVolume(plan.getHasTransVolume() + vehicle.getVehicleType().getVolume());
						result.setVolume(vehicle.getVehicleType().getVolume());
					}else{
						result.setVolume(plan.getPlanVolume() - plan.getHasTransVolume());
						plan.setHasTransVolume(plan.getPlanVolume());
					}
					result.setLineNo("1");
					store(result);	
					updateTransPlanStatus(plan);
					commonDao.store(plan);
					// A full vehicle stops the search, so no further plans are chained.
					break;
				}else{
					// The plan fits within the vehicle in both dimensions, so the whole plan is
					// loaded. Example: vehicle weight 20 and plan weight 12 leave canWeight 8 for
					// chained plans.
					plan.setHasTransVolume(plan.getPlanVolume());
					plan.setHasTransWeight(plan.getPlanWeight());
					result.setWeight(plan.getPlanWeight());
					result.setVolume(plan.getPlanVolume());
					result.setLineNo("1");
					store(result);	
					updateTransPlanStatus(plan);
					commonDao.store(plan);
					canWeight = vehicle.getVehicleType().getWeight() - plan.getPlanWeight();
					canVolumn = vehicle.getVehicleType().getVolume() - plan.getPlanVolume();
					//记录该线路经过的站点id
					String lineIds =",";
					TransPlan tempPlan = plan;
					//记录已运货物中的最晚出发日期
					Date maxDate =  plan.getPlanStartDate();
					List<RouteLine> routeLines = commonDao.findByNamedQuery("getRouteLineOrderBySequence", new String[]{"routeId"},new Object[]{rout.getId()});
					for(RouteLine rl:routeLines){
						lineIds +=rl.getLocation().getId() +",";
					}
					int i = 2;
					for(TransPlan planTemp:transPlans){	
						//判断该方案是否需要配载					
						if(planTemp.getPlanWeight() <= planTemp.getHasTransWeight() && planTemp.getPlanVolume() <= planTemp.getHasTransVolume()){
							continue;
						}
						// tempPlan is the most recently chained plan and is never chained twice in
						// a row.
						if(tempPlan == planTemp){
							continue;
						}
						String sLocPlan = "," + planTemp.getStartLocation().getId() +",";
						String eLocPlan = "," + planTemp.getEndLocation().getId() + ",";
						if(lineIds.indexOf(sLocPlan)!=-1 && lineIds.indexOf(eLocPlan)!=-1 && lineIds.indexOf(sLocPlan) < lineIds.indexOf(eLocPlan)){
							// The time check is made between the last chained plan and the
							// candidate plan.
							if(realTrans(vehicle,tempPlan,planTemp)){
								//判断开始时间
								if(maxDate.before(planTemp.getPlanStartDate()) || maxDate.equals(planTemp.getPlanStartDate())){									
									//判断是不是错误的点，
									if(hasErroDot(planTemp,results)){
										continue;
									}
									// The first plan at a station draws from canWeight and
									// canVolumn; because those are never reduced, each new start
									// station begins again from the capacity left after the first
									// plan.
									LocationWeightVolumn lwv = map.get(planTemp.getStartLocation().getId()+"");
									if(lwv == null){										
										TransPlanResult resultTemp = getTransPlanResultByTransPlanAndVehicle(planTemp,vehicle);
										results.add(resultTemp);
										tempPlan = planTemp;
										maxDate =  planTemp.getPlanStartDate();
										resultTemp.setLineNo(i+"");
										i++;
										LocationWeightVolumn tlwv = new LocationWeightVolumn();
										tlwv.setLocation(resultTemp.getStartLocation());
										// Example: with canWeight 8, a plan of 5 loads 5 and
										// leaves 3 at this station; a plan of 10 loads 8, sets its
										// carried weight to 8 and leaves 0.
										if(canWeight >= planTemp.getPlanWeight() ){
											planTemp.setHasTransWeight(planTemp.getPlanWeight());
											resultTemp.setWeight(planTemp.getPlanWeight());
											tlwv.setWeight(canWeight-planTemp.getPlanWeight());
										}else{
											planTemp.setHasTransWeight(canWeight);
											resultTemp.setWeight(canWeight);
											tlwv.setWeight(0D);
										}
										if(canVolumn >= planTemp.getPlanVolume()){
											planTemp.setHasTransVolume(planTemp.getPlanVolume());
											resultTemp.setVolume(planTemp.getPlanVolume());
											tlwv.setVolumn(canVolumn-planTemp.getPlanVolume());
										}else{
											planTemp.setHasTransVolume(canVolumn);
											resultTemp.setVolume(canVolumn);
											tlwv.setVolumn(0D);
										}
										store(resultTemp);	
										updateTransPlanStatus(planTemp);
										commonDao.store(planTemp);
										// The key is taken from the chained plan's start location,
										// matching the lookup above.
										map.put(planTemp.getStartLocation().getId()+"",tlwv);
									}else{
										// Once either dimension is used up at this station, later
										// plans from it are skipped.
										if(lwv.getWeight() <=0 || lwv.getVolumn() <= 0){
											continue;
										}
										double vcanW = lwv.getWeight();
										double vcanV = lwv.getVolumn();
										TransPlanResult resultTemp = getTransPlanResultByTransPlanAndVehicle(planTemp,vehicle);
										results.add(resultTemp);
										tempPlan = planTemp;
										maxDate =  planTemp.getPlanStartDate();
										resultTemp.setLineNo(i+"");
										i++;
										// The same min-rule as above, drawing on the station's
										// remaining capacity instead of canWeight.
										if(vcanW >= planTemp.getPlanWeight() ){
											planTemp.setHasTransWeight(planTemp.getPlanWeight());
											resultTemp.setWeight(planTemp.getPlanWeight());
											lwv.setWeight(vcanW - planTemp.getPlanWeight());
										}else{
											planTemp.setHasTransWeight(vcanW);
											resultTemp.setWeight(vcanW);
											lwv.setWeight(0D);
										}
										if(vcanV >= planTemp.getPlanVolume()){
											planTemp.setHasTransVolume(planTemp.getPlanVolume());
											resultTemp.setVolume(planTemp.getPlanVolume());
											lwv.setVolumn(vcanV-planTemp.getPlanVolume());
										}else{
											planTemp.setHasTransVolume(vcanV);
											resultTemp.setVolume(vcanV);
											lwv.setVolumn(0D);
										}	
										store(resultTemp);	
										updateTransPlanStatus(planTemp);
										commonDao.store(planTemp);
									}
								}
							}
						}
					}
				}
			}
		}
		return results;
	}
	/**
	 * 判断该站点是否能够使用
	 * 原则：
	 * 此线路不走回头路；
	 * 该点的开始时间早于结束时间
	 * @param planTemp
	 * @param results
	 * @return
	 */
	private boolean hasErroDot(TransPlan planTemp,
			List<TransPlanResult> results) {
		// Returns true as soon as an earlier result ends at this plan's start location with a
		// transport date different from this plan's start date; otherwise it returns false.
		boolean b = false;
		for(TransPlanResult result:results){
			if(result.getEndLocation() == planTemp.getStartLocation()){
				if(planTemp.getPlanStartDate().equals(result.getTransDate())){
					continue;
				}else{
					return true;
				}
			}
		}
		
		
		return b;
	}
	/**
	 * Builds result 1 for startPlan, then recursively chains plans starting where the previous
	 * plan ends. The iterator is shared with the recursive calls, so an inner call consumes plans
	 * the outer loop will no longer see.
	 */
	private List<TransPlanResult> getTransPortResults(Iterator transPlans, TransPlan startPlan, Vehicle vehicle,int lineNO) {
		//判断当前线路在城市中的线路序号
		List<TransPlanResult> results = new ArrayList<TransPlanResult>();
		TransPlanResult result = getTransPlanResultByTransPlan(startPlan);
		result.setLineNo(lineNO+"");
		results.add(result);
		for(Iterator i = transPlans;transPlans.hasNext();){
			TransPlan plan = (TransPlan) i.next();
			if(plan.getPlanWeight() <= plan.getHasTransWeight() && plan.getPlanVolume() <= plan.getHasTransVolume()){
				continue;
			}
			if(plan.getStartLocation() == startPlan.getEndLocation()){
				// The plan is removed even when realTrans rejects it.
				i.remove();               
				if(realTrans(vehicle,startPlan,plan)){
					// lineNO is a local int, so increments made inside the recursive call do not
					// carry back to this level.
					lineNO++;
					results.addAll(getTransPortResults(i, plan, vehicle,lineNO));
				}
			}
		}
		return results;
	}

	/**
	 * Creates a result with zero load and no vehicle; updateTransPlan fills both in later.
	 */
	private TransPlanResult getTransPlanResultByTransPlan(TransPlan plan) {
		TransPlanResult result = new TransPlanResult();
		result.setEndLocation(plan.getEndLocation());
		result.setStartLocation(plan.getStartLocation());
		//首先根据TransPlan中的物流内容
		result.setTransDate(plan.getPlanStartDate());
		result.setVehicle(null);
		result.setVolume(0D);
		result.setWeight(0D);
		result.setTransPlanId(plan.getId());
		return result;
	}
	/**
	 * Same as the method above, but binds the vehicle at creation.
	 */
	private TransPlanResult getTransPlanResultByTransPlanAndVehicle(TransPlan plan,Vehicle vehicle) {
		TransPlanResult result = new TransPlanResult();
		result.setEndLocation(plan.getEndLocation());
		result.setStartLocation(plan.getStartLocation());
		//首先根据TransPlan中的物流内容
		result.setTransDate(plan.getPlanStartDate());
		result.setVehicle(vehicle);
		result.setVolume(0D);
		result.setWeight(0D);
		result.setTransPlanId(plan.getId());
		return result;
	}

	/**
	 * 判断该车辆承运起始计划后能否继续承运下一个计划
	 * 原则：
	 * 1、承运方对两个计划的线路都有时间参考
	 * 2、同一出发点只能是同一出发日期
	 * 3、根据承运方提供的时间参考，能在两个计划的间隔内到达下一出发点
	 * @param vehicle
	 * @param startPlan
	 * @param endPlan
	 * @return
	 */
	private boolean realTrans(Vehicle vehicle, TransPlan startPlan,
			TransPlan endPlan) {
		// Both plans' city pairs need carrier TimeLong records. A shared start location is
		// accepted only with the same start date, and that case skips the travel-time check.
		boolean b = true;
		Organization carrier = vehicle.getCarrier();
		List<TimeLong> timeLongst = commonDao.findByNamedQuery("getTimeLongForTransPlan", new String[]{"carrierId","fromCityId","toCityId"},new Object[]{carrier.getId(),startPlan.getStartLocation().getCity().getId(),startPlan.getEndLocation().getCity().getId()});
		List<TimeLong> timeLongsed = commonDao.findByNamedQuery("getTimeLongForTransPlan", new String[]{"carrierId","fromCityId","toCityId"},new Object[]{carrier.getId(),endPlan.getStartLocation().getCity().getId(),endPlan.getEndLocation().getCity().getId()});
		if(timeLongst == null || timeLongst.size() ==0){
			return false;
		}
		if(timeLongsed == null || timeLongsed.size() ==0){
			return false;
		}
		//判断该车辆在两个取点中的到达可能性
		//1:保证非重复点
		if(startPlan.getStartLocation() == endPlan.getStartLocation() && !startPlan.getPlanStartDate().equals(endPlan.getPlanStartDate())){
			return false;
		}
		if(startPlan.getStartLocation() == endPlan.getStartLocation() && startPlan.getPlanStartDate().equals(endPlan.getPlanStartDate())){
			return true;
		}
		//判断该承运方是否能够在给定时间内到达
		//首先查找出该承运方的运输时间参考
		List<TimeLong> timeLongs = commonDao.findByNamedQuery("getTimeLongForTransPlan", new String[]{"carrierId","fromCityId","toCityId"},new Object[]{carrier.getId(),startPlan.getStartLocation().getCity().getId(),endPlan.getStartLocation().getCity().getId()});
		//该车辆能否在此时间内到达下出发点的开始时间
		//计算时间差
		Date startDate = startPlan.getPlanStartDate();
		Date endDate = endPlan.getPlanStartDate();
		// Example: starts 36 hours apart give 48 available hours; any TimeLong below that for the
		// city pair from the first plan's start to the second's start accepts the pair, and an
		// empty list rejects it.
		double timeLong = (double) getTimeLongByTransPlan(startDate,endDate);
		boolean hasTimeLong = false;
		for(TimeLong tl:timeLongs){
			if(tl.getTimeLong() < timeLong){
				hasTimeLong = true;
				break;
			}
		}
		if(!hasTimeLong){
			b = false;
		}
		return b;
	}

	/**
	 * 根据出发日期加上时长（小时）计算计划到达时间
	 * @param sDate
	 * @param timeLong
	 * @return
	 */
	private Date getPlanArriveDate(Date sDate,long timeLong){
		// Adds whole hours to the departure date; the long is narrowed to int for Calendar.add.
		Calendar cal = Calendar.getInstance();
		cal.setTime(sDate);
		cal.add(Calendar.HOUR_OF_DAY, new Long(timeLong).intValue());
		return cal.getTime();
	}
	/**
	 * 根据两个计划的间隔天数计算可用时长（小时）
	 * @param startDate
	 * @param endDate
	 * @return
	 */
	private double getTimeLongByTransPlan(Date startDate,Date endDate){
		double timeLong = 0D;
		//计算时间差
		long startT = startDate.getTime();
		long endT = endDate.getTime();
		// Integer division truncates to whole days, and one day is added before converting to
		// hours. Example: 36 hours gives 1 day, so (1+1)*24 = 48; an equal date gives 24; 36 hours
		// backwards gives -1, so 0.
		long ss=(endT-startT)/1000;               
		timeLong = ss/(24*60*60);
		timeLong = (new Double(timeLong).intValue()+1)*24;
		return timeLong;
	}
	/**
	 * Stores each result with an arrival date from the first TimeLong for its city pair; it
	 * returns true in every case.
	 */
	private boolean updateTransPlanForDate(Vehicle vehicle,
			List<TransPlanResult> results) {
		for (TransPlanResult resultd : results) {
			//计算到达时间
			Organization carrier = vehicle.getCarrier();
			boolean b = true;
			List<TimeLong> timeLongs = commonDao.findByNamedQuery("getTimeLongForTransPlan", new String[]{"carrierId","fromCityId","toCityId"},new Object[]{carrier.getId(),resultd.getStartLocation().getCity().getId(),resultd.getEndLocation().getCity().getId()});
			if(null != timeLongs && timeLongs.size() >0){
				//获取最短运输时间
				resultd.setPlanArriveDate(getPlanArriveDate(resultd.getTransDate(),timeLongs.get(0).getTimeLong().longValue()));
			}
			store(resultd);
		}
		return true;
	}
	/**
	 * For each result, finds the unique plan with the same start date and start/end location ids
	 * and loads the lesser of vehicle capacity and remaining amount per dimension. Example:
	 * vehicle weight 10 and a plan with 25, of which 20 is carried, loads 5.
	 */
	private boolean updateTransPlan(Vehicle vehicle,
			List<TransPlanResult> results) {
		for (TransPlanResult resultd : results) {
			//计算到达时间
			Organization carrier = vehicle.getCarrier();
			boolean b = true;
			List<TimeLong> timeLongs = commonDao.findByNamedQuery("getTimeLongForTransPlan", new String[]{"carrierId","fromCityId","toCityId"},new Object[]{carrier.getId(),resultd.getStartLocation().getCity().getId(),resultd.getEndLocation().getCity().getId()});
			if(null != timeLongs && timeLongs.size() >0){
				//获取最短运输时间
				resultd.setPlanArriveDate(getPlanArriveDate(resultd.getTransDate(),timeLongs.get(0).getTimeLong().longValue()));
			}
			resultd.setVehicle(vehicle);
			String hql = "from TransPlan p where p.planStartDate = :planStartDate "
				+" AND p.startLocation.id = :startLocationId "
				+" AND p.endLocation.id = :endLocationId";
			TransPlan transPlan = (TransPlan) commonDao.findByQueryUniqueResult(hql,new String[]{"planStartDate","startLocationId", "endLocationId" },new Object[]{resultd.getTransDate(),resultd.getStartLocation().getId(),resultd.getEndLocation().getId()});
			if(vehicle.getVehicleType().getWeight() >(transPlan.getPlanWeight() - transPlan.getHasTransWeight())){
				resultd.setWeight(transPlan.getPlanWeight() - transPlan.getHasTransWeight());
			}else{
				resultd.setWeight(vehicle.getVehicleType().getWeight());
			}
			if(vehicle.getVehicleType().getVolume() >(transPlan.getPlanVolume() - transPlan.getHasTransVolume())){
				resultd.setVolume(transPlan.getPlanVolume() - transPlan.getHasTransVolume());
			}else{
				resultd.setVolume(vehicle.getVehicleType().getVolume());
			}
			// The plan's counters are raised by what this result carries, so later vehicles see
			// less remaining.
			transPlan.setHasTransVolume(transPlan.getHasTransVolume()+resultd.getVolume());
			transPlan.setHasTransWeight(transPlan.getHasTransWeight()+resultd.getWeight());
			transPlan = updateTransPlanStatus(transPlan);
			store(resultd);
			commonDao.store(transPlan);
		}
	    return true;
	}

	/**
	 * 更新物流计划对象时更新该计划的配载状态
	 * @param transPlan 需要更新的计划物流对象
	 * @return 更新后的物流计划对象
	 */
	private TransPlan updateTransPlanStatus(TransPlan transPlan) {
		// PLANNOT when nothing is carried, PLANHAD when both weight and volume are covered,
		// PLANING otherwise; the same instance is returned.
		if(transPlan.getHasTransVolume() == 0 && transPlan.getHasTransWeight() == 0){
			transPlan.setStatus("PLANNOT");			
		}else if(transPlan.getPlanVolume() <= transPlan.getHasTransVolume() && transPlan.getPlanWeight() <= transPlan.getHasTransWeight()){
			transPlan.setStatus("PLANHAD");
		}else{
			transPlan.setStatus("PLANING");
		}
		return transPlan;
	}
}
