/*
 * Runs polling loops that fetch pending TmsTask records from InterfaceLogManager by message type,
 * handle or send each one, record a finished or failed status through CommonDao, then sleep. Each
 * batch method blocks the calling thread until it leaves its loop. A loop runs while allowed is
 * true and breaks after a sleep once isApplicationAvailable is false. Spring context events set
 * that flag through onApplicationEvent, so a loop started before a ContextRefreshedEvent arrives
 * leaves after its first pass and sleep.
 */
package com.dev.stms.server.utils;

import com.dev.energy.server.dao.CommonDao;
import com.dev.stms.server.model.interfaceLog.InterfaceLog;
import com.dev.stms.server.model.message.TmsTask;
import com.dev.stms.server.service.interfaceLog.InterfaceLogManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextClosedEvent;
import org.springframework.context.event.ContextRefreshedEvent;

public class AdapterLauncher implements ApplicationListener {

    protected final Log logger = LogFactory.getLog(getClass());

    protected InterfaceLogManager logManager;

    protected CommonDao commonDao;

    /**
     * Pause in milliseconds that Thread.sleep takes between passes of every loop; 5000 gives a
     * five-second gap after each batch.
     */
    protected int sleepInterval = 5000;

    /**
     * Starts false and is set only by onApplicationEvent; each loop reads it after its sleep, not
     * before the batch.
     */
    private boolean isApplicationAvailable = false;

    protected int thresholdForResetValue = 600000;

    private int numOfLogsToBeSent;// 需要发送logs的数量

    private int numOfLogsSent;// 已经发送的logs的数量

    /**
     * Checked at the top of each loop pass, so setting it false ends a loop before its next fetch
     * rather than in the middle of a batch.
     */
    private boolean allowed = true;

    public boolean isAllowed() {
        return allowed;
    }

    public void setAllowed(boolean allowed) {
        this.allowed = allowed;
    }

    /**
     * Both collaborators are required: every loop reads tasks from logManager, and the task loops
     * load and store through the DAO.
     */
    public AdapterLauncher(InterfaceLogManager logManager, CommonDao dao) {
        this.logManager = logManager;
        this.commonDao = dao;
    }

    /**
     * Receive loop: each pass fetches tasks of the listed inbound types and hands them to
     * dealReceiveTasks, then sleeps sleepInterval before checking the availability flag.
     */
    public void batchReceivedLogs() {
        logger.info("AdapterLauncher[dealReceivedLogs] started....................");
        while (allowed) {
            // The type list is rebuilt on every pass; the fetch query depends only on this list.
            List<String> types = new ArrayList<String>();
            types.add("NEW_ORDER");
            types.add("INVENTORY_RESULT");
            types.add("PO_RECIVED");
            types.add("PO_RECIVED");
            types.add("RECEIVE_REPORT");
            types.add("PUTAWAY_REPORT");
            types.add("PICKING_REPORT");
            types.add("SHIPPING_REPORT");
            List<TmsTask> tasks = logManager.getTasksByConditions(types);

            dealReceiveTasks(tasks);

            // An interrupt during the sleep is printed and ignored, so the loop still goes on to
            // the availability check.
            try {
                Thread.sleep(sleepInterval);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (!isApplicationAvailable) {
                logger.info("AdapterLauncher[dealReceivedLogs] closed....................");
                break;
            }
        }
    }

    /**
     * Each task's InterfaceLog is loaded by the task's message id and routed by its type; the
     * checks are separate ifs, but the type strings differ, so at most one handler runs. A type
     * that matches none, such as NEW_ORDER, still reaches the finish step and is stored as
     * finished.
     */
    private void dealReceiveTasks(List<TmsTask> tasks) {
        logger.info("task size:" + tasks.size());
        for (TmsTask task : tasks) {
            try {
                // If loading returns null, log.getType() throws, and the catch marks the task
                // failed.
                InterfaceLog log = (InterfaceLog) commonDao.load(InterfaceLog.class, task.getMessageId());
                // 库存结果
                if ("INVENTORY_RESULT".equals(log.getType())) {
                    // Unlike the other handlers, the inventory result handler is called without
                    // the loaded log.
                    logManager.inventoryResult();
                }
                // 提货通知单ASN与OMS发货通知单
                if ("ASN".equals(log.getType())
                        || "SHIPPING_ORDER".equals(log.getType())) {
                    logManager.availableOrderReceived(log);
                }
                // 收货与上架回单
                if ("RECEIVE_REPORT".equals(log.getType())
                        || "PUTAWAY_REPORT".equals(log.getType())) {
                    logManager.receiveAndPutawayReport(log);
                }
                // 捡货与发货确认
                if ("PICKING_REPORT".equals(log.getType())
                        || "SHIPPING_REPORT".equals(log.getType())) {
                    logManager.pickingAndShippingReport(log);
                }
                // The task is marked finished only when handling succeeds; a task whose handling
                // threw is stored as failed.
                task.setFinshStatus();
            } catch (Exception e) {
                task.setFailStatus();
                logger.error("AdapterLauncher[dealReceiveTasks] task handling failed", e);
            }
            // Stored after both the success and the failure path, so every fetched task's new
            // status is persisted once per pass.
            commonDao.store(task);
        }

    }

    /**
     * Inventory query loop: calls queryInventory once per pass with the same sleep and exit rules
     * as the other loops; its log lines carry the batchSendLogs label.
     */
    public void batchInventoryQuery() {
        logger.info("AdapterLauncher[batchSendLogs] started....................");
        while (allowed) {

            logManager.queryInventory();

            try {
                Thread.sleep(sleepInterval);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (!isApplicationAvailable) {
                logger.info("AdapterLauncher[batchSendLogs] closed....................");
                break;
            }

        }
    }

    /**
     * Send loop: each outbound task's log is sent as "REQUEST"; a true result marks it finished
     * and false marks it failed. When loading or sending throws, the task is only logged, store is
     * skipped, and its stored status is left unchanged.
     */
    public void batchSendLogs() {

        logger.info("AdapterLauncher[batchSendLogs] started....................");
        while (allowed) {

            List<String> types = new ArrayList<String>();
            types.add("ASN");
            types.add("SHIPPING_ORDER");
            types.add("QUERY_INVENTORY");
            types.add("ACTIVE_SHIPMENT");
            types.add("INACTIVE_SHIPMENT");

            List<TmsTask> tasks = logManager.getTasksByConditions(types);
            for (TmsTask task : tasks) {
                try {
                    InterfaceLog log = (InterfaceLog) commonDao.load(InterfaceLog.class, task.getMessageId());
                    boolean flag = logManager.send(log, "REQUEST");
                    if (flag) {
                        task.setFinshStatus();
                    } else {
                        task.setFailStatus();
                    }
                    commonDao.store(task);
                } catch (Exception e) {
                    logger.error("AdapterLauncher[batchSendLogs] task sending failed", e);
                }
            }

            try {
                Thread.sleep(sleepInterval);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (!isApplicationAvailable) {
                logger.info("AdapterLauncher[dealReceivedLogs] closed....................");
                break;
            }
        }

    }

    public int getNumOfLogsSent() {
        return numOfLogsSent;
    }

    public void setNumOfLogsSent(int numOfLogsSent) {
        this.numOfLogsSent = numOfLogsSent;
    }

    public int getNumOfLogsToBeSent() {
        return numOfLogsToBeSent;
    }

    public void setNumOfLogsToBeSent(int numOfLogsToBeSent) {
        this.numOfLogsToBeSent = numOfLogsToBeSent;
    }

    public int getSleepInterval() {
        return sleepInterval;
    }

    public void setSleepInterval(int sleepInterval) {
        this.sleepInterval = sleepInterval;
    }

    public int getThresholdForResetValue() {
        return thresholdForResetValue;
    }

    public void setThresholdForResetValue(int thresholdForResetValue) {
        this.thresholdForResetValue = thresholdForResetValue;
    }

    /**
     * Only close and refresh events change the flag; every other event type is ignored. Because
     * loops read the flag after sleeping, a close can take up to one batch plus sleepInterval to
     * stop a loop.
     */
    public void onApplicationEvent(ApplicationEvent event) {

        if (event instanceof ContextClosedEvent) {
            logger.info("Context closing......................");
            isApplicationAvailable = false;
        } else if (event instanceof ContextRefreshedEvent) {
            logger.info("Context starting......................");
            isApplicationAvailable = true;
        }

    }

}
