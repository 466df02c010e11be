/*
 * Holds one order line: the product, lot, unit, quantity, weight and volume, counters for each
 * stage from receiving to signing, and fee fields. The package-unit getters read through
 * product.getPackageUnit(), so they need a product whose package unit is set. Identity rests only
 * on the owning order plus lineNo. ship raises the shipped amount, and signQuantity then splits
 * that amount into delta, bad and signed parts and reports the change to the Order.
 * recedeOrderDetail detaches the line and rescales it to a returned quantity.
 */
package com.dev.stms.server.model.order;

import com.dev.energy.server.exception.BusinessException;
import com.dev.energy.server.model.Entity;
import com.dev.energy.server.web.security.UserHolder;
import com.dev.stms.server.model.base.basis.Product;
import com.dev.stms.server.model.base.basis.UpdateInfo;
import com.dev.swms.server.model.base.Item;
import com.dev.swms.server.model.shipping.PickTicketDetail;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * @desc 订单明细
 *
 */
public class OrderDetail extends Entity
{

	private static final long serialVersionUID = 1L;

	private Order order;

	/**
	 * Together with order this forms the identity used by equals and hashCode; its text is also
	 * the message argument when signQuantity rejects an amount.
	 */
	private Integer lineNo;

	// 产品
	private Product product;

	// 批号
	private String lot;

	// 序号
	private String serial;

	// 单位
	private String unit;

	// 数量
	private double quantity = 0;

	// 打包数量
	private double packQuantity = 0;

	// 重量
	private double weight = 0;

	// 体积
	private double volume = 0;

	// 签收数量 主要是要货时
	private double signQuantity = 0;

	// 残损数量
	private double badQuantity = 0;

	// 已接受数量
	private double receivedQuantity = 0;

	// 已上架数量
	private double putawayQuantity = 0;

	// 已拣货数量
	private double pickedQuantity = 0;

	// 已分货数量
	private double shipedQuantity = 0;

	/**
	 * Running total of delta amounts passed to signQuantity; with badQuantity it is subtracted
	 * from shipedQuantity to derive both signQuantity and the available sign quantity.
	 */
	private double deltaQuantity = 0;
	// 更新人 和允许时间
	private UpdateInfo updateInfo;

	// 计算信息 （ 可有 可无 ）
	private String fullInfo;

	private String description;

	private double splitQuantity = 0;

	// 计费信息
	private String feeDetail;
	private String materielCode; // 物料编号
	private String annotationCode;
	private String department; // 提货部门
	private String wellen; // 联系电话
	// 销货单号,从库存明细获取
	private String salesList;
	// 客户名称
	private String consignorName;
	// 业务部门
	private String businessDepartment;
	// 订单商品记录item信息
	private Item item;

	private PickTicketDetail ptd;
	// 业务订单明细id
	private Long sourceId;
	// 业务订单类型
	private String sourceType;
	
	private double weight2 = 0;
	private double jfWeight = 0;
	private double volume2 = 0;
	
	//计费 第一类
	private double fee1 = 0;
	private double fee2 = 0;
	private double fee3 = 0;
	private double fee4 = 0;
	private String feeDes1;
	private String feeDes2;
	private String feeDes3;
	private String feeDes4;

	public double getFee1() {
		return fee1;
	}

	public double getJfWeight() {
		return jfWeight;
	}

	public void setJfWeight(double jfWeight) {
		this.jfWeight = jfWeight;
	}

	public double getWeight2() {
		return weight2;
	}

	public void setWeight2(double weight2) {
		this.weight2 = weight2;
	}

	public double getVolume2() {
		return volume2;
	}

	public void setVolume2(double volume2) {
		this.volume2 = volume2;
	}

	public void setFee1(double fee1) {
		this.fee1 = fee1;
	}

	public double getFee2() {
		return fee2;
	}

	public void setFee2(double fee2) {
		this.fee2 = fee2;
	}

	public double getFee3() {
		return fee3;
	}

	public void setFee3(double fee3) {
		this.fee3 = fee3;
	}

	public double getFee4() {
		return fee4;
	}

	public void setFee4(double fee4) {
		this.fee4 = fee4;
	}

	public String getFeeDes1() {
		return feeDes1;
	}

	public void setFeeDes1(String feeDes1) {
		this.feeDes1 = feeDes1;
	}

	public String getFeeDes2() {
		return feeDes2;
	}

	public void setFeeDes2(String feeDes2) {
		this.feeDes2 = feeDes2;
	}

	public String getFeeDes3() {
		return feeDes3;
	}

	public void setFeeDes3(String feeDes3) {
		this.feeDes3 = feeDes3;
	}

	public String getFeeDes4() {
		return feeDes4;
	}

	public void setFeeDes4(String feeDes4) {
		this.feeDes4 = feeDes4;
	}

	public String getSalesList() {
		return salesList;
	}

	public void setSalesList(String salesList) {
		this.salesList = salesList;
	}

	public Item getItem()
	{
		return item;
	}

	public void setItem(Item item)
	{
		this.item = item;
	}

	public PickTicketDetail getPtd()
	{
		return ptd;
	}

	public void setPtd(PickTicketDetail ptd)
	{
		this.ptd = ptd;
	}

	public Long getSourceId()
	{
		return sourceId;
	}

	public void setSourceId(Long sourceId)
	{
		this.sourceId = sourceId;
	}

	public String getSourceType()
	{
		return sourceType;
	}

	public void setSourceType(String sourceType)
	{
		this.sourceType = sourceType;
	}

	public double getBadQuantity() {
		return badQuantity;
	}

	public String getBusinessDepartment() {
		return businessDepartment;
	}

	public void setBusinessDepartment(String businessDepartment) {
		this.businessDepartment = businessDepartment;
	}

	public String getConsignorName() {
		return consignorName;
	}

	public void setConsignorName(String consignorName) {
		this.consignorName = consignorName;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getWellen() {
		return wellen;
	}

	public void setWellen(String wellen) {
		this.wellen = wellen;
	}

	public String getMaterielCode() {
		return materielCode;
	}

	public void setMaterielCode(String materielCode) {
		this.materielCode = materielCode;
	}

	public String getAnnotationCode() {
		return annotationCode;
	}

	public void setAnnotationCode(String annotationCode) {
		this.annotationCode = annotationCode;
	}

	public void setBadQuantity(double badQuantity) {
		this.badQuantity = badQuantity;
	}

	public double getDeltaQuantity() {
		return deltaQuantity;
	}

	public void setDeltaQuantity(double deltaQuantity) {
		this.deltaQuantity = deltaQuantity;
	}

	public UpdateInfo getUpdateInfo() {
		return updateInfo;
	}

	public void setUpdateInfo(UpdateInfo updateInfo) {
		this.updateInfo = updateInfo;
	}

	public Integer getLineNo() {
		return lineNo;
	}

	public void setLineNo(Integer lineNo) {
		this.lineNo = lineNo;
	}

	public String getLot() {
		return lot;
	}

	public void setLot(String lot) {
		this.lot = lot;
	}

	public Order getOrder() {
		return order;
	}

	public void setOrder(Order order) {
		this.order = order;
	}

	public double getPackQuantity() {
		return packQuantity;
	}

	public void setPackQuantity(double packQuantity) {
		this.packQuantity = packQuantity;
	}

	public double getPickedQuantity() {
		return pickedQuantity;
	}

	public void setPickedQuantity(double pickedQuantity) {
		this.pickedQuantity = pickedQuantity;
	}

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public double getPutawayQuantity() {
		return putawayQuantity;
	}

	public void setPutawayQuantity(double putawayQuantity) {
		this.putawayQuantity = putawayQuantity;
	}

	public double getQuantity() {
		return quantity;
	}

	/**
	 * The cast truncates toward zero, so 2.9 gives 2 and -2.9 gives -2.
	 */
	public int getIntQuantity() {
		return (int) getQuantity();
	}

	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}

	/**
	 * Adds to the total without touching weight or volume, so the per-unit ratios that
	 * recedeOrderDetail derives change unless addWeight and addVolume are called as well.
	 */
	public void addQuantity(double quantity) {
		this.quantity += quantity;
	}

	public double getReceivedQuantity() {
		return receivedQuantity;
	}

	public void setReceivedQuantity(double receivedQuantity) {
		this.receivedQuantity = receivedQuantity;
	}

	public String getSerial() {
		return serial;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public double getShipedQuantity() {
		return shipedQuantity;
	}

	public void setShipedQuantity(double shipedQuantity) {
		this.shipedQuantity = shipedQuantity;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public double getVolume() {
		return volume;
	}

	public void setVolume(double volume) {
		this.volume = volume;
	}

	public void addVolume(double volume) {
		this.volume += volume;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	public void addWeight(double weight) {
		this.weight += weight;
	}

	/**
	 * Only order and lineNo are compared, so two lines with the same order and number are equal
	 * even with different products; receded lines have a null order, and EqualsBuilder treats two
	 * nulls as equal, so they compare by lineNo alone.
	 */
	@Override
	public boolean equals(Object other) {
		if (!(other instanceof OrderDetail))
			return false;
		OrderDetail castOther = (OrderDetail) other;
		return new EqualsBuilder().append(order, castOther.getOrder())
				.append(lineNo, castOther.getLineNo()).isEquals();
	}

	/**
	 * Uses the same two fields as equals; changing order or lineNo while the object sits in a
	 * hash-based collection leaves it under its old hash.
	 */
	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(order).append(lineNo).toHashCode();
	}

	public double getSignQuantity()
	{
		return signQuantity;
	}

	public void setSignQuantity(double signQuantity)
	{
		this.signQuantity = signQuantity;
	}


	/**
	 * Computes per-unit weight and volume from the current totals, then sets quantity to the
	 * returned amount and rescales, e.g. weight 20 over quantity 10 with recede 3 gives 2 per unit
	 * and a new weight of 6. With quantity 0 the double division yields NaN or Infinity rather
	 * than an exception.
	 */
	public void recedeOrderDetail(double recedeQuantity)
	{
		removeOrder();
		// Both ratios must be read before quantity is overwritten below, otherwise they would
		// divide by the new amount.
		double weight = this.weight / this.quantity;
		double volume = this.volume / this.quantity;
		this.quantity = recedeQuantity;

		this.weight = weight * recedeQuantity;
		this.volume = volume * recedeQuantity;

		// Progress counters from the earlier flow are reset so the receded line starts with only
		// its quantity, weight and volume.
		clearOtherField();

		this.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
	}

	/**
	 * Lot, serial, product, fee fields and splitQuantity are left unchanged; fullInfo and
	 * description become empty strings rather than null.
	 */
	private void clearOtherField()
	{
		this.packQuantity = 0;
		this.signQuantity = 0;
		this.badQuantity = 0;
		this.receivedQuantity = 0;
		this.putawayQuantity = 0;
		this.pickedQuantity = 0;
		this.shipedQuantity = 0;
		this.deltaQuantity = 0;
		this.fullInfo = "";
		this.description = "";
	}


	public void removeOrder()
	{
		setOrder(null);
	}

	public String getDescription() 
	{
		return description;
	}

	public void setDescription(String description) 
	{
		this.description = description;
	}

	public String getFullInfo() {
		return fullInfo;
	}

	public void setFullInfo(String fullInfo) {
		this.fullInfo = fullInfo;
	}

	public double getProductWeight() {
		return getProduct().getPackageUnit().getMuWeight();
	}

	public double getProductVolume()
	{
		return getProduct().getPackageUnit().getMuVolume();
	}
	
	/**
	 * Reads the product field directly instead of getProduct(), with the same need for a non-null
	 * product and package unit.
	 */
	public double getCaseVolume(){
		return product.getPackageUnit().getCaseVolume();
	}
	
	public double getCaseWeight(){
		return product.getPackageUnit().getCaseWeight();
	}

	public double getCaseLength()
	{
		return getProduct().getPackageUnit().getCaseLength();
	}

	public double getCaseWidth()
	{
		return getProduct().getPackageUnit().getCaseWidth();
	}

	public double getCaseHeight()
	{
		return  getProduct().getPackageUnit().getCaseHeight();
	}

	public double getCaseQuantity()
	{
		return getProduct().getPackageUnit().getCaseQuantity();
	}

	public double getMuLength()
	{
		return getProduct().getPackageUnit().getMuLength();
	}

	public double getMuWidth()
	{
		return getProduct().getPackageUnit().getMuWidth();
	}

	public double getMuHeight()
	{
		return  getProduct().getPackageUnit().getMuHeight();
	}

	public double getMuWeight()
	{
		return getProduct().getPackageUnit().getMuWeight();
	}

	public double getMuVolume()
	{
		return getProduct().getPackageUnit().getMuVolume();
	}

	/**
	 * Joins the three doubles by string concatenation, so lengths 40, 30 and 20 give
	 * 40.0x30.0x20.0.
	 */
	public String getCaseDimension(){
		return getCaseLength()+"x"+getCaseWidth()+"x"+getCaseHeight();
	}

	public String getMuDimension()
	{
		return getMuLength()+"x"+getMuWidth()+"x"+getMuHeight();
	}

	public String getMuName()
	{
		return getProduct().getPackageUnit().getMuName();
	}
	public String getCaseName()
	{
		return getProduct().getPackageUnit().getCaseName();
	}

	public String getMuCode()
	{
		return getProduct().getPackageUnit().getMuCode();
	}


	public String getCaseCode()
	{
		return getProduct().getPackageUnit().getCaseCode();
	}

	/**
	 * Counts only whole cases: quantity 25 with case quantity 12 gives 2 cases, so packQuantity
	 * becomes 24.
	 */
	public void setPackQuantity()
	{
		this.packQuantity =  getPackageQuantity().intValue()*getCaseQuantity();
	}

	/**
	 * 获取商品件规格
	 */
	public String getCasePackageDesc()
	{
		// Requires a non-null product, since the name is read before the package unit.
		return this.product.getName()+"*"+product.getPackageUnit().getCaseName();
	}

	/**
	 * 获取商品基本规格
	 */
	public String getProductPackageDesc()
	{
		return  this.product.getName()+"*"+product.getPackageUnit().getMuName();
	}


	/**
	 * Returns false when unit or case code is empty, the case quantity is zero, or less than one
	 * case is ordered, e.g. quantity 5 with case quantity 12; otherwise true.
	 */
	public boolean isPackage()
	{
		if(StringUtils.isEmpty(unit) || StringUtils.isEmpty(getCaseCode()))
		{
			return false;
		}
		if(0==getCaseQuantity())
		{
			return false;
		}
		if(getQuantity()<getCaseQuantity())
			return false;
		return true;
	}

	/**
	 * True only when the unit text equals the case code; unit must be non-null here because equals
	 * is called on it.
	 */
	public boolean isCasePackage()
	{
		if(unit.equals(getCaseCode()))
		{
			return true;
		}
		return false;
	}

	/**
	 * For a non-case unit, true when the quantity leaves a remainder over the case size, e.g. 25 %
	 * 12 = 1. With case quantity 0 the double remainder is NaN, and NaN > 0 is false, so the
	 * result is false.
	 */
	public boolean isCattered(){

		if(!isCasePackage()){
			double quantity=getQuantity()%getCaseQuantity();
			if(quantity>0){
				return true;
			}
		}
		return false;
	}

	/**
	 * Floors both values before integer division, so 25.7 over 12.9 becomes 25 / 12 = 2; a case
	 * quantity below 1 floors to 0 and the int division throws ArithmeticException.
	 */
	public Integer getPackageQuantity()
	{
		return new Integer((int)Math.floor(getQuantity())/(int)Math.floor(getCaseQuantity()));
	}

	public Integer getCasePackageQuantity()
	{
		// Ignores case size and truncates the quantity to a whole number, e.g. 3.9 gives 3.
		return new Integer((int)Math.floor(getQuantity()));
	}

	/**
	 * Gives the loose units beyond full cases, e.g. 25 with case quantity 12 gives 1, and gives 0
	 * when the unit already is the case code.
	 */
	public double getScatteredQuantity()
	{
		if(!isCasePackage())
		return getQuantity()%getCaseQuantity();
		return 0;
	}



	/**
	 * Shipped minus signed, e.g. shipped 10 and signed 7 gives 3; delta and bad amounts are
	 * thereby counted as returned.
	 */
	public double getRecedeQuantity()
	{
		return shipedQuantity-signQuantity;
	}

	/**
	 * Example: shipped 10, no earlier signing, delta 2 and bad 1 pass the check, leave
	 * signQuantity at 7 and send (1, 2, 7) to the order; a later call with delta 1 raises delta to
	 * 3, drops signQuantity to 6 and sends a change of -1.
	 */
	public void signQuantity(double newDeltaSignQuantity,double newBadSignQuantity)
	{
		// The check runs before any field changes, so a rejected call leaves the line and its
		// order untouched.
		if(newDeltaSignQuantity+newBadSignQuantity>getAvailableSignQuantity()){
			throw new BusinessException("waitForSignQuantity.can.not.bigger.than.availableSignQuntity",new String [] {getLineNo().toString()});
		}
		deltaQuantity+=newDeltaSignQuantity;
		badQuantity+=newBadSignQuantity;

		double oldSignQuantity=signQuantity;

		// Recomputed from totals rather than incremented, so the first call counts everything
		// shipped and not rejected as signed.
		signQuantity = shipedQuantity - (deltaQuantity + badQuantity);

		double changedSignQuantity=signQuantity-oldSignQuantity;
		// The order must be non-null, which no longer holds after recedeOrderDetail; note the
		// arguments go bad first, then delta, then the signed change.
		order.signQuantity(newBadSignQuantity, newDeltaSignQuantity, changedSignQuantity);
	}

	/**
	 * No bounds check; each call enlarges the available sign quantity, and a negative amount
	 * reduces it.
	 */
	public void ship(double quantity)
	{
		shipedQuantity+=quantity;
	}

	/**
	 * Equals shipped minus bad and delta; signQuantity is not subtracted, so this is the part not
	 * yet rejected as delta or bad.
	 */
	public double getAvailableSignQuantity()
	{
		return getShipedQuantity()-(getBadQuantity()+getDeltaQuantity());
	}

	public double getSplitQuantity()
	{
		return splitQuantity;
	}

	public void setSplitQuantity(double splitQuantity)
	{
		this.splitQuantity = splitQuantity;
	}

	public String getFeeDetail()
	{
		return feeDetail;
	}

	public void setFeeDetail(String feeDetail)
	{
		this.feeDetail = feeDetail;
	}

}
