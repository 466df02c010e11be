package com.dev.stms.server.model.fee;

/**
 * 费用收付类型
 */
public interface FeePayReceive {
    /**
     * 应收
     */
    public static final String RECEIVE = "RECEIVE";
    /**
     * 应付
     */
    public static final String PAY = "PAY";
}
