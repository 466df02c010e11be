/*
 * Declares order import from a file, with no transaction annotations.
 */
package com.dev.stms.server.service.order;

import java.io.File;

public interface ImportOrderManager {
    /**
     * 导入订单
     * 
     * @param file
     */
    public void importOrder(File file) throws Exception;
	
	public void importOrderKEJ(File file);
}
