/*
 * Declares fee imports from a File, a direct saveFee taking a fee type id and an account object
 * id, and import and delete of shipment orders. It extends no other interface, so only these five
 * methods are exposed.
 */
package com.dev.stms.server.service.fee;

import com.dev.stms.server.model.fee.Fee;

import java.io.File;
import java.util.List;

import org.springframework.transaction.annotation.Transactional;

public interface ImportFeeManager {
	/**
	 * 导入费用信息，直接生成成本信息
	 * 
	 * @param file
	 * @param fee_type 费用类型，id对应费用类型跟编号,格式  例如(3L:B,19L:GY03)
	 *            o.id:Co.d02,12:Co.d02
	 */
	@Transactional()
	public void importFee(File file,String fee_type);

	/**
	 * 导入运单费用
	 * 
	 * @param file
	 */
	@Transactional()
	public void importShipmentOrder(File file);

	@Transactional()
	public void saveFee(Fee fee, Long feeTypeId, String accObjectId);

	@Transactional()
	public void importShipmentOrderTwo(File file);
	@Transactional()
	public void deleteShipmentOrder(List<Long> ids);
}
