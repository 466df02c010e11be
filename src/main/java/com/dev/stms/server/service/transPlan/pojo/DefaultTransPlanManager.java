/*
 * Allocates vehicles to transport plans in a date range by building round-trip routes from the
 * plans, then fills spare vehicle capacity with further plans. allocateTransPlan runs the steps in
 * order. It first clears earlier results. It then repeatedly finds chains of plans whose legs link
 * end to start with rising start dates and return to the first start location. Each chain goes to
 * the first unused enabled vehicle whose carrier has short enough transit times, and leftover
 * capacity is then split onto matching plans. The vehicleIN list and getPlan flag are instance
 * state shared across the recursive calls, so concurrent allocations on one instance would share
 * them.
 */
package com.dev.stms.server.service.transPlan.pojo;

import com.dev.energy.server.exception.BusinessException;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.base.route.City;
import com.dev.stms.server.model.base.route.TransLocation;
import com.dev.stms.server.model.base.timeLong.TimeLong;
import com.dev.stms.server.model.transPlan.TransPlan;
import com.dev.stms.server.model.transPlan.TransPlanResult;
import com.dev.stms.server.model.vehicle.Vehicle;
import com.dev.stms.server.service.transPlan.TransPlanManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DefaultTransPlanManager extends DefaultBaseManager implements
        TransPlanManager {

    // 控制没有找到车辆的跳出递归
    private boolean noResult = false;
    // 用过的车将不再使用
    private List<Long> vehicleIN = new ArrayList<Long>();
    // 只走一批出来
    private boolean getPlan = false;

    /**
     * Stores the plan as unplanned with zero loaded volume and weight; initTransPlan then deletes
     * every result and resets every plan, so saving any plan discards all existing allocations.
     */
    @Override
    public void saveTransPlan(TransPlan transPlan) {
        transPlan.setStatus("PLANNOT");
        transPlan.setHasTransVolume(0d);
        transPlan.setHasTransWeight(0d);
        transPlan.setStatus("PLANNOT");
        store(transPlan);
        initTransPlan();
    }

    /**
     * A plan may be deleted only when its status is PLANNOT and at least one of its loaded volume
     * or weight is zero; the first plan that fails this throws transPlan.not.mdf, and after all
     * deletions every allocation is reset.
     */
    @Override
    public void deleteTransPlan(List<Long> ids) {
        for (Long id : ids) {
            TransPlan transPlan = (TransPlan) commonDao.load(TransPlan.class,
                    id);
            if ((transPlan.getHasTransVolume() != 0 && transPlan.getHasTransWeight() != 0)
                    || !transPlan.getStatus().equals("PLANNOT")) {
                throw new BusinessException("transPlan.not.mdf");
            }
            commonDao.delete(transPlan);
        }
        initTransPlan();
    }

    /**
     * Deletes every TransPlanResult regardless of date and returns every TransPlan to PLANNOT with
     * zero loaded amounts, not only those in some range.
     */
    private void initTransPlan() {
        List<TransPlanResult> results = commonDao
                .loadAll(TransPlanResult.class);
        commonDao.deleteAll(results);
        List<TransPlan> transPlans = commonDao.loadAll(TransPlan.class);
        for (TransPlan transPlan : transPlans) {
            transPlan.setStatus("PLANNOT");
            transPlan.setHasTransVolume(0d);
            transPlan.setHasTransWeight(0d);
            commonDao.store(transPlan);
        }

    }

    /**
     * Order matters: results in the range are cleared before route allocation reads the plans, and
     * leftover splitting runs last so it works on the results the routes produced.
     */
    public void allocateTransPlan(Date startTime, Date endTime) {
        // The used-vehicle list lives on the instance, so without this reset vehicles assigned in
        // an earlier run would be skipped.
        vehicleIN.clear();
        clearPlanResult(startTime, endTime);
        realAllocateTransPlan(startTime, endTime);
        dealAllPlan(startTime, endTime);
    }

    /**
     * Builds a candidate route with each plan as its first leg, keeps only closed loops of two or
     * more legs numbered 1..n in lineNo, sorts them longest first and assigns a vehicle to the
     * first route that can get one; after a success it starts over with a fresh query, and it
     * stops when no route gets a vehicle.
     */
    private void realAllocateTransPlan(Date startTime, Date endTime) {
        List<TransPlan> transPlans = commonDao.findByNamedQuery(
                "getTransPlanForAllocate", new String[] { "startTime",
                        "endTime" }, new Object[] { startTime, endTime });
        // 每一条运输路线
        List<List<TransPlanResult>> tempresults = new ArrayList<List<TransPlanResult>>();
        // At least two plans are needed, since a closed route has two or more legs.
        if (transPlans != null && transPlans.size() > 1 && !noResult) {
            for (TransPlan transPlan : transPlans) {
                // 每个循环都要初始化
                getPlan = false;

                List<TransPlanResult> results = getTransPortResults(
                        transPlans, transPlan, transPlan.getStartLocation());
                // A route counts only when getPlan shows the search closed the loop back to the
                // start location; open chains are dropped.
                if (results != null && results.size() > 1 && getPlan) {
                    for (int i = 0; i < results.size(); i++) {
                        TransPlanResult res = results.get(i);
                        res.setLineNo("" + (i + 1));
                    }
                    tempresults.add(results);
                }
            }
        }

        if (tempresults.size() != 0) {
            // 线路按照线路Size排序
            tempresults = sortRoutBySize(tempresults);
            // 循环没匹配成功的线路
            for (List<TransPlanResult> results : tempresults) {
                // Only one route is assigned per pass; the recursive call reloads the plans and
                // rebuilds every route, while vehicleIN keeps assigned vehicles out.
                if (dealTransPlanResult(results)) {
                    realAllocateTransPlan(startTime, endTime);
                    break;
                }
            }
        }

    }

    /**
     * Resets the plans returned by getTransPlanForAllocateByDateTime to PLANNOT with zero loads
     * and deletes the results returned by getTransPlanResultByTime for the same range; unlike
     * initTransPlan it touches only these query results.
     */
    private void clearPlanResult(Date startTime, Date endTime) {
        List<TransPlan> plans = commonDao.findByNamedQuery(
                "getTransPlanForAllocateByDateTime", new String[] {
                        "startTime", "endTime" }, new Object[] { startTime,
                        endTime });
        List<TransPlanResult> results = commonDao.findByNamedQuery(
                "getTransPlanResultByTime", new String[] { "startTime",
                        "endTime" }, new Object[] { startTime, endTime });
        
        for (TransPlan plan : plans) {
            plan.setHasTransVolume(0.0);
            plan.setHasTransWeight(0.0);
            plan.setStatus("PLANNOT");
            commonDao.store(plan);
        }
        for (TransPlanResult result : results) {
            commonDao.delete(result);
        }
    }

    /**
     * Returns the leg for startPlan followed by the legs that extend it. A plan closes the loop
     * when it leaves where startPlan ends, arrives at startLocation and starts later; that leg is
     * added and getPlan is set. Otherwise the first later plan leaving where startPlan ends is
     * followed recursively with the same startLocation. Plans A to B at 08:00, B to C at 10:00 and
     * C to A at 12:00 give [A-B, B-C, C-A]. Each step needs a strictly later start date, so no
     * plan is revisited. An open chain is still returned, which is why callers check getPlan.
     */
    private List<TransPlanResult> getTransPortResults(
            List<TransPlan> transPlans, TransPlan startPlan,
            TransLocation startLocation) {
        List<TransPlanResult> results = new ArrayList<TransPlanResult>();
        TransPlanResult result;
        result = getTransPlanResultByTransPlan(startPlan);
        results.add(result);
        for (TransPlan transPlan : transPlans) {
            if (getPlan) {
                break;
            }
            // Ids are compared by value with equals.
            if (transPlan.getEndLocation().getId().equals(startLocation.getId())
                    && startPlan.getEndLocation().getId().equals(transPlan
                            .getStartLocation().getId())) {
                // 时间早的发车优先
                if (startPlan.getPlanStartDate().before(
                        transPlan.getPlanStartDate())) {
                    // 默认可以干这两趟
                    TransPlanResult resultTemp = getTransPlanResultByTransPlan(transPlan);
                    results.add(resultTemp);
                    getPlan = true;
                    break;
                }
            } else {
                if (startPlan.getEndLocation().getId().equals(transPlan
                        .getStartLocation().getId())
                        && startPlan.getPlanStartDate().before(
                                transPlan.getPlanStartDate())) {
                    results.addAll(getTransPortResults(transPlans, transPlan,
                            startLocation));
                    break;
                }
            }

        }
        return results;
    }

    /**
     * Creates an unsaved result for one leg, copying the plan's locations, start date and id, with
     * no vehicle and zero load until updateTransPlan fills them in.
     */
    private TransPlanResult getTransPlanResultByTransPlan(TransPlan transPlan) {
        TransPlanResult result = new TransPlanResult();
        result.setEndLocation(transPlan.getEndLocation());
        result.setStartLocation(transPlan.getStartLocation());
        result.setTransDate(transPlan.getPlanStartDate());
        result.setVehicle(null);
        result.setVolume(0d);
        result.setWeight(0d);
        result.setTransPlanId(transPlan.getId());
        return result;
    }

    /**
     * Insertion sort in place, descending by route length; the strict comparison keeps routes of
     * equal length in their original order, so sizes [2, 3, 2] become [3, 2, 2].
     */
    private List<List<TransPlanResult>> sortRoutBySize(
            List<List<TransPlanResult>> results) {
        List<TransPlanResult> tempResults = new ArrayList<TransPlanResult>();

        for (int i = 1; i < results.size(); i++) {
            tempResults = results.get(i);
            int j = i;
            for (; j > 0 && tempResults.size() > results.get(j - 1).size(); j--) {
                results.set(j, results.get(j - 1));
            }
            results.set(j, tempResults);
        }
        return results;
    }

    /**
     * Tries the enabled vehicles of the route's starting city in query order and gives the route
     * to the first vehicle that passes realTrans and is not yet used in this allocation, recording
     * its id so it cannot take a second route.
     */
    private boolean dealTransPlanResult(List<TransPlanResult> results) {
        TransLocation startLocation = results.get(0).getStartLocation();

        City startCity = startLocation.getCity();
        List<Vehicle> vehicles = commonDao.findByNamedQuery(
                "getVehicleByCityForTransPlan",
                new String[] { "status", "cityId" }, new Object[] { "ENABLE",
                        startCity.getId() });
        // 是否计划成功
        boolean success = false;

        for (Vehicle vehicle : vehicles) {
            // 如果此源车辆有可能重复，但是计划车辆不可以计划重复(不重复计划)
            boolean hasused = false;
            // Ids compared by value with equals.
            for (Long vId : vehicleIN) {
                if (vId.equals(vehicle.getId())) {
                    hasused = true;
                    break;
                }
            }
            if (!hasused) {
                if (realTrans(vehicle, results)) {
                    success = true;
                    updateTransPlan(vehicle, results);
                    this.vehicleIN.add(vehicle.getId());
                    break;
                }
            }

        }
        if (success) {
            return true;
        }
        return false;
    }

    /**
     * Accepts a vehicle only with positive weight and volume capacity. Every leg except the last
     * needs a TimeLong for the vehicle's carrier between the leg's cities that is shorter than the
     * whole hours until the next leg starts. For a leg at 08:00 followed by one at 14:00 the gap
     * is 6, so a TimeLong of 5 passes and one of 6 does not.
     */
    private boolean realTrans(Vehicle vehicle, List<TransPlanResult> results) {
        if (!(vehicle.getVehicleType().getWeight() <= 0 || vehicle
                .getVehicleType().getVolume() <= 0)) {
            Organization carrier = vehicle.getCarrier();

            boolean allCanCarrier = true;
            for (int i = 0; i < results.size() - 1; i++) {
                TransPlanResult result = results.get(i);
                List<TimeLong> timeLongs = commonDao.findByNamedQuery(
                        "getTimeLongForTransPlan", new String[] { "carrierId",
                                "fromCityId", "toCityId" }, new Object[] {
                                carrier.getId(),
                                result.getStartLocation().getCity().getId(),
                                result.getEndLocation().getCity().getId() });
                // Without any transit time record for this carrier and city pair the vehicle is
                // rejected at once.
                if (timeLongs == null || timeLongs.size() == 0) {
                    return false;
                }
                Date startDate = result.getTransDate();
                Date endDate = results.get(i + 1).getTransDate();
                double timeLong = getTimeLongByTransPlan(startDate, endDate);

                // 判断是否能在当前时间区间内走上一条线路
                boolean hasTimeLong = false;
                for (TimeLong tl : timeLongs) {
                    if (tl.getTimeLong() < timeLong) {
                        hasTimeLong = true;
                        // The leg's lastDate becomes the next leg's start minus the whole-hour
                        // gap: for 08:00 and 11:30 the gap is 3, giving 08:30; dealAllPlan later
                        // compares this date with other plans' start dates.
                        result.setLastDate(getLastDate(timeLong, endDate));
                        break;
                    }
                }
                if (!hasTimeLong) {
                    allCanCarrier = false;
                    break;
                }
            }
            return allCanCarrier;
        } else {
            return false;
        }
    }

    /**
     * Whole hours between the dates: the seconds are divided by 3600 in long arithmetic, so 90
     * minutes gives 1.0 and a partial hour is dropped.
     */
    private double getTimeLongByTransPlan(Date startDate, Date endDate) {
        double timeLong = 0;
        long startT = startDate.getTime();
        long endT = endDate.getTime();
        long ss = (long) (endT - startT) / 1000;
        timeLong = ss / (60 * 60);
        return timeLong;
    }

    private Date getLastDate(double timeLong, Date endDate) {
        // Subtracts the hour count from endDate: 2.0 hours moves the date back 2 hours.
        long sDateLong = endDate.getTime()
                - new Double(timeLong * 60 * 60 * 1000).longValue();
        Date sDate = new Date(sDateLong);
        return sDate;
    }

    /**
     * Assigns the vehicle to every leg and loads each leg with the smaller of the vehicle's
     * capacity and what the matching plan still lacks, separately for weight and volume. With a
     * capacity of 10 and a plan of 25 that already holds 20, the leg gets 5. The plan is looked up
     * as a unique result by exact start date and both locations. The method always returns true.
     */
    private boolean updateTransPlan(Vehicle vehicle,
            List<TransPlanResult> results) {
        for (TransPlanResult result : results) {
            result.setVehicle(vehicle);
            String optUserHql = "from TransPlan p where p.planStartDate = :planStartDate  "
                    + "AND p.startLocation.id = :startLocationId  AND p.endLocation.id = :endLocationId";
            TransPlan transPlan = (TransPlan) commonDao.findByQueryUniqueResult(
                    optUserHql,
                    new String[] { "planStartDate", "startLocationId",
                            "endLocationId" },
                    new Object[] { result.getTransDate(),
                            result.getStartLocation().getId(),
                            result.getEndLocation().getId() });
            // 在任务中的车重量大于，任务可装重量，只放去任务可装重量
            if (vehicle.getVehicleType().getWeight() > transPlan.getPlanWeight()
                    - transPlan.getHasTransWeight()) {
                result.setWeight(transPlan.getPlanWeight()
                        - transPlan.getHasTransWeight());
            } else {
                result.setWeight(vehicle.getVehicleType().getWeight());
            }

            if (vehicle.getVehicleType().getVolume() > transPlan
                    .getPlanVolume() - transPlan.getHasTransVolume()) {
                result.setVolume(transPlan.getPlanVolume()
                        - transPlan.getHasTransVolume());
            } else {
                result.setVolume(vehicle.getVehicleType().getVolume());
            }
            // This leg's load is added to the plan's loaded totals before the status is recomputed
            // and both objects are stored.
            transPlan.setHasTransVolume(transPlan.getHasTransVolume()
                    + result.getVolume());
            transPlan.setHasTransWeight(transPlan.getHasTransWeight()
                    + result.getWeight());
            transPlan = updateTransPlanStatus(transPlan);
            store(result);
            commonDao.store(transPlan);
        }
        return true;
    }

    /**
     * PLANNOT when nothing is loaded, PLANHAD only when both volume and weight reach their planned
     * amounts, PLANING for anything in between.
     */
    private TransPlan updateTransPlanStatus(TransPlan transPlan) {
        if (transPlan.getHasTransVolume() == 0
                && transPlan.getHasTransWeight() == 0) {
            transPlan.setStatus("PLANNOT");
        } else {
            if (transPlan.getPlanVolume() <= transPlan.getHasTransVolume()
                    && transPlan.getPlanWeight() <= transPlan
                            .getHasTransWeight()) {
                transPlan.setStatus("PLANHAD");
            } else {
                transPlan.setStatus("PLANING");
            }
        }
        return transPlan;
    }

    /**
     * 对获得的车辆信息进行拆分
     */
    private void dealAllPlan(Date startTime, Date endTime) {
        // 找出他们的可行线路

        List<TransPlan> plans = commonDao.findByNamedQuery(
                "getTransPlanForAllocate", new String[] { "startTime",
                        "endTime" }, new Object[] { startTime, endTime });

        // For each plan in the range, scans the results already on the same start and end
        // locations and splits off at most one extra result for this plan onto a vehicle with
        // spare capacity.
        for (TransPlan plan : plans) {
            TransLocation sLoc = plan.getStartLocation();
            TransLocation eLoc = plan.getEndLocation();
            List<TransPlanResult> results = commonDao.findByNamedQuery(
                    "getTransPlanResultByTransLocation", new String[] {
                            "startTime", "endTime", "sLocId", "eLocId" },
                    new Object[] { startTime, endTime, sLoc.getId(),
                            eLoc.getId() });
            // 这个结果中，有没有可以再运的计划，就像1-2可以再运2-3一样
            for (TransPlanResult result : results) {
                // Totals everything assigned to this result's vehicle among these results; the
                // vehicle is matched by object identity, not by id.
                double vehicleTotalWeight = 0d;
                double vehicleTotalVolumn = 0d;
                for (TransPlanResult resultX : results) {
                    if (resultX.getVehicle() == result.getVehicle()) {
                        vehicleTotalWeight += resultX.getWeight();
                        vehicleTotalVolumn += resultX.getVolume();
                    }
                }
                // A result qualifies when it has no lastDate, or when its lastDate is after the
                // plan's start and its vehicle still has both weight and volume capacity left.
                if (result.getLastDate() == null || //
                        (result.getLastDate().after(plan.getPlanStartDate()) && //
                        vehicleTotalWeight < result.getVehicle().getVehicleType().getWeight() && //
                        vehicleTotalVolumn < result.getVehicle()
                                .getVehicleType().getVolume())) {
                    // 车可以再运，将任务拆分出来
                    TransPlanResult newResult = getResultByResult(result,
                            plan);
                    // 将任务的值拆2份

                    if (plan.getPlanStartDate().after(result.getTransDate())) {
                        result.setTransDate(plan.getPlanStartDate());
                        newResult.setTransDate(plan.getPlanStartDate());
                    }
                    store(result);
                    store(newResult);

                    // Only the first qualifying result is split for each plan.
                    break;
                }
            }
            // The plan is stored whether or not a split happened; when one did, getResultByResult
            // has already set its loaded amounts and status.
            commonDao.store(plan);
        }
    }

    /**
     * 通过一个结果拆分出来另一个结果
     */
    private TransPlanResult getResultByResult(
            TransPlanResult transPlanResult, TransPlan plan) {
        // Copies the vehicle, locations, dates and line number from the existing result but links
        // the copy to the given plan. It loads the plan in full if the vehicle can carry it on top
        // of the existing load, and otherwise takes whatever capacity remains.
        TransPlanResult result = new TransPlanResult();
        result.setEndLocation(transPlanResult.getEndLocation());
        result.setLastDate(transPlanResult.getLastDate());
        result.setLineNo(transPlanResult.getLineNo());
        result.setStartLocation(transPlanResult.getStartLocation());
        result.setTransDate(transPlanResult.getTransDate());
        result.setVehicle(transPlanResult.getVehicle());
        result.setTransPlanId(plan.getId());

        // 车的最大载重
        double weightVehicle = transPlanResult.getVehicle().getVehicleType()
                .getWeight();
        double volumnVehicle = transPlanResult.getVehicle().getVehicleType()
                .getVolume();

        // 车的最大载重-已经定的-任务的最大载重>0; 取任务的最大载重
        if (weightVehicle >= transPlanResult.getWeight() + plan.getPlanWeight()) {
            // With a vehicle weight of 10 and an existing load of 4, a plan of 5 fits because 10
            // >= 9 and gets all 5; a plan of 8 gets 10 - 4 = 6.
            result.setWeight(plan.getPlanWeight());
            plan.setHasTransWeight(plan.getPlanWeight());
        } else {
            // 车的最大载重-已经定的-任务的最大载重<0; 取车的最大载重-已经定的
            result.setWeight(weightVehicle - transPlanResult.getWeight());
            // The plan's loaded amount is set to this value, replacing what it held rather than
            // adding to it.
            plan.setHasTransWeight(weightVehicle - transPlanResult.getWeight());
        }

        if (volumnVehicle >= transPlanResult.getVolume()
                + plan.getPlanVolume()) {
            result.setVolume(plan.getPlanVolume());
            plan.setHasTransVolume(plan.getPlanVolume());
        } else {
            result.setVolume(volumnVehicle - transPlanResult.getVolume());
            plan.setHasTransVolume(volumnVehicle - transPlanResult.getVolume());
        }
        // The status is recomputed from the new loaded amounts; dealAllPlan stores the plan
        // afterwards.
        plan = updateTransPlanStatus(plan);
        return result;
    }

}
