/*
 * Holds one complaint or damage case raised against an order: links to the order, leg, customer,
 * platform and contact, a set of dates, loss and handling amounts, yes/no flags, and numbered
 * groups of preparer, approver, completion-date and description fields. Equality and hashing rest
 * only on complaint type, complaint date, order and platform. verifyDate checks that the
 * complaint, disposal, reply and finish dates of a passed instance run in that order and throws
 * BusinessException on the first pair out of order. Status is a free String, and the setters store
 * values without checks.
 */
package com.dev.stms.server.model.complain;

import com.dev.energy.server.exception.BusinessException;
import com.dev.energy.server.model.Entity;
import com.dev.stms.server.model.base.basis.Contact;
import com.dev.stms.server.model.base.basis.UpdateInfo;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.order.Legs;
import com.dev.stms.server.model.order.Order;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class Complains extends Entity {

	/**
	 * Fixed at 1 and also returned by getSerialVersionUID; changing it makes previously serialized
	 * instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	// 订单
	private Order order;
	// 状况发生时刻
	private Date happenTime;
	// 货损类型
	private ComplainType complainType;
	// 状态
	private String status;
	// 货损数量
	private Double loseQty;
	// 货损金额
	private Double loseMon;
	// 金额
	private double money;
	// 发生地点
	private String happenLand;
	// 描述
	private String description0;
	// 核准情况
	private String approved0;
	// 完成日期
	private Date completedDate0;
	// 投诉日期
	private Date complainDate;
	// 投诉信息
	private String complainInfo;
	// 处理日期
	private Date disposalDate;
	// 处理信息
	private String disposalInfo;
	// 答复日期
	private Date replyDate;
	// 答复信息
	private String replyInfo;
	//完成日期
	private Date finishDate;
	// 发件方信息表的关联实体类
	private Contact contact;
	// 关联到运段实体类
	private Legs leg;
	// 关联到平台的实体类
	private Organization platForm;
	// 关联到客户实体类
	private Organization customer;
	// 货损描述
	private String description;
	// 经办人
	private String speaker;
	// 更新信息
	private UpdateInfo updateInfo;
	// 截止日期
	private Date dueDate;
	// 主调人
	private String prepared0;
	// 执行人
	private String prepared1;
	// 调查人（部务会）
	private String prepared2;
	// 操作人（装车）
	private String prepared3;
	// 操作人（卸车）
	private String prepared4;
	// 认定人（主营办）
	private String approved1;
	// 核准人（综合部）
	private String approved2;
	// 核拨人（计财部）
	private String approved3;
	// 核准人（主营部）
	private String approved4;
	// 完成情况（财务部）
	private Date completedDate1;
	// 完成情况（客服中心）
	private Date completedDate2;
	// 完成情况（车队）
	private Date completedDate3;
	// 完成情况（物流部）
	private Date completedDate4;
	// 处理结果（客服中心）
	private String description1;
	// 理赔计提（财务部）
	private String description2;
	// 过程跟踪（车队）
	private String description3;
	// 责任认定（物流部）
	private String description4;
	//简单赔吧
	private boolean beSingle = false;
	//是否货损货差
	private boolean beDamage = false;
	//是否出箱
	private boolean beOutBox = false;
	//运单是否黄标
	private boolean beMark = false;
	//处理税额
	private double taxMoney;
	//处理成运费
	private double cysMoney;
	//处理转税点
	private double sdMoney;
	
	

	/**
	 * The four be* flags start false, so an instance whose flag was never set reads the same as
	 * one set to false.
	 */
	public boolean isBeSingle() {
		return beSingle;
	}

	public void setBeSingle(boolean beSingle) {
		this.beSingle = beSingle;
	}

	

	public boolean isBeDamage() {
		return beDamage;
	}

	public void setBeDamage(boolean beDamage) {
		this.beDamage = beDamage;
	}

	public boolean isBeOutBox() {
		return beOutBox;
	}

	public void setBeOutBox(boolean beOutBox) {
		this.beOutBox = beOutBox;
	}

	public boolean isBeMark() {
		return beMark;
	}

	public void setBeMark(boolean beMark) {
		this.beMark = beMark;
	}

	/**
	 * taxMoney, cysMoney and sdMoney are primitive doubles that start at 0.0, so an unset amount
	 * cannot be told apart from an entered zero.
	 */
	public double getTaxMoney() {
		return taxMoney;
	}

	public void setTaxMoney(double taxMoney) {
		this.taxMoney = taxMoney;
	}

	public double getCysMoney() {
		return cysMoney;
	}

	public void setCysMoney(double cysMoney) {
		this.cysMoney = cysMoney;
	}

	public double getSdMoney() {
		return sdMoney;
	}

	public void setSdMoney(double sdMoney) {
		this.sdMoney = sdMoney;
	}

	/**
	 * The prepared, approved, completedDate and description fields numbered 0 to 4 are independent
	 * slots; no accessor checks one against another or against status.
	 */
	public String getPrepared0() {
		return prepared0;
	}

	public void setPrepared0(String prepared0) {
		this.prepared0 = prepared0;
	}

	public String getApproved0() {
		return approved0;
	}

	public void setApproved0(String approved0) {
		this.approved0 = approved0;
	}

	public Date getCompletedDate0() {
		return completedDate0;
	}

	public void setCompletedDate0(Date completedDate0) {
		this.completedDate0 = completedDate0;
	}

	public String getDescription0() {
		return description0;
	}

	public void setDescription0(String description0) {
		this.description0 = description0;
	}

	public String getDescription1() {
		return description1;
	}

	public void setDescription1(String description1) {
		this.description1 = description1;
	}

	public String getDescription2() {
		return description2;
	}

	public void setDescription2(String description2) {
		this.description2 = description2;
	}

	public String getDescription3() {
		return description3;
	}

	public void setDescription3(String description3) {
		this.description3 = description3;
	}

	public String getDescription4() {
		return description4;
	}

	public void setDescription4(String description4) {
		this.description4 = description4;
	}

	/**
	 * loseQty and loseMon are boxed Doubles that stay null until set, unlike money; unboxing
	 * either into a double without a null check throws NullPointerException.
	 */
	public Double getLoseQty() {
		return loseQty;
	}

	public void setLoseQty(Double loseQty) {
		this.loseQty = loseQty;
	}

	public Double getLoseMon() {
		return loseMon;
	}

	public void setLoseMon(Double loseMon) {
		this.loseMon = loseMon;
	}

	public String getPrepared1() {
		return prepared1;
	}

	public void setPrepared1(String prepared1) {
		this.prepared1 = prepared1;
	}

	public String getPrepared2() {
		return prepared2;
	}

	public void setPrepared2(String prepared2) {
		this.prepared2 = prepared2;
	}

	public String getPrepared3() {
		return prepared3;
	}

	public void setPrepared3(String prepared3) {
		this.prepared3 = prepared3;
	}

	public String getPrepared4() {
		return prepared4;
	}

	public void setPrepared4(String prepared4) {
		this.prepared4 = prepared4;
	}

	public String getApproved1() {
		return approved1;
	}

	public void setApproved1(String approved1) {
		this.approved1 = approved1;
	}

	public String getApproved2() {
		return approved2;
	}

	public void setApproved2(String approved2) {
		this.approved2 = approved2;
	}

	public String getApproved3() {
		return approved3;
	}

	public void setApproved3(String approved3) {
		this.approved3 = approved3;
	}

	public String getApproved4() {
		return approved4;
	}

	public void setApproved4(String approved4) {
		this.approved4 = approved4;
	}

	public Date getCompletedDate1() {
		return completedDate1;
	}

	public void setCompletedDate1(Date completedDate1) {
		this.completedDate1 = completedDate1;
	}

	public Date getCompletedDate2() {
		return completedDate2;
	}

	public void setCompletedDate2(Date completedDate2) {
		this.completedDate2 = completedDate2;
	}

	public Date getCompletedDate3() {
		return completedDate3;
	}

	public void setCompletedDate3(Date completedDate3) {
		this.completedDate3 = completedDate3;
	}

	public Date getCompletedDate4() {
		return completedDate4;
	}

	public void setCompletedDate4(Date completedDate4) {
		this.completedDate4 = completedDate4;
	}

	public Legs getLeg() {
		return leg;
	}

	public void setLeg(Legs leg) {
		this.leg = leg;
	}

	/**
	 * dueDate takes no part in verifyDate, so it may fall before or after any of the checked
	 * dates.
	 */
	public Date getDueDate() {
		return dueDate;
	}

	public void setDueDate(Date dueDate) {
		this.dueDate = dueDate;
	}

	public String getHappenLand() {
		return happenLand;
	}

	public void setHappenLand(String happenLand) {
		this.happenLand = happenLand;
	}

	public Date getHappenTime() {
		return happenTime;
	}

	public void setHappenTime(Date happenTime) {
		this.happenTime = happenTime;
	}

	/**
	 * complainDate is one of the four equality fields and the anchor of verifyDate; changing it,
	 * or complainType, order or platForm, on an instance held in a hash-based collection leaves it
	 * filed under its old hash.
	 */
	public Date getComplainDate() {
		return complainDate;
	}

	public void setComplainDate(Date complainDate) {
		this.complainDate = complainDate;
	}

	public String getComplainInfo() {
		return complainInfo;
	}

	public void setComplainInfo(String complainInfo) {
		this.complainInfo = complainInfo;
	}

	public ComplainType getComplainType() {
		return complainType;
	}

	public void setComplainType(ComplainType complainType) {
		this.complainType = complainType;
	}

	public Contact getContact() {
		return contact;
	}

	public void setContact(Contact contact) {
		this.contact = contact;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * disposalDate is second in the chain verifyDate enforces: not before complainDate and not
	 * after replyDate or finishDate when those are set.
	 */
	public Date getDisposalDate() {
		return disposalDate;
	}

	public void setDisposalDate(Date disposalDate) {
		this.disposalDate = disposalDate;
	}

	public String getDisposalInfo() {
		return disposalInfo;
	}

	public void setDisposalInfo(String disposalInfo) {
		this.disposalInfo = disposalInfo;
	}

	public Date getFinishDate() {
        return finishDate;
    }

    public void setFinishDate(Date finishDate) {
        this.finishDate = finishDate;
    }

    public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public Order getOrder() {
		return order;
	}

	public void setOrder(Order order) {
		this.order = order;
	}

	public Organization getPlatForm() {
		return platForm;
	}

	public void setPlatForm(Organization platForm) {
		this.platForm = platForm;
	}

	public Date getReplyDate() {
		return replyDate;
	}

	public void setReplyDate(Date replyDate) {
		this.replyDate = replyDate;
	}

	public String getReplyInfo() {
		return replyInfo;
	}

	public void setReplyInfo(String replyInfo) {
		this.replyInfo = replyInfo;
	}

	public String getSpeaker() {
		return speaker;
	}

	public void setSpeaker(String speaker) {
		this.speaker = speaker;
	}

	/**
	 * Accepts any String; nothing here limits it to the ComplainStatus constants or checks the
	 * order of changes.
	 */
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public UpdateInfo getUpdateInfo() {
		return updateInfo;
	}

	public void setUpdateInfo(UpdateInfo updateInfo) {
		this.updateInfo = updateInfo;
	}

	public Organization getCustomer() {
		return customer;
	}

	public void setCustomer(Organization customer) {
		this.customer = customer;
	}

	/**
	 * Returns the static serialVersionUID autoboxed to a Long; being static, it needs no instance.
	 */
	public static Long getSerialVersionUID() {
		return serialVersionUID;
	}

	/**
	 * Compares complainType, complainDate, order and platForm, reading the other side through its
	 * getters; every other field, including status and amounts, is ignored, so two complaints with
	 * the same order, platform, type and date are equal. instanceof rejects null, so equals(null)
	 * is false.
	 */
	public boolean equals(Object object) {
		if (!(object instanceof Complains)) {
			return false;
		}
		Complains rhs = (Complains) object;
		return new EqualsBuilder().append(this.complainType,
				rhs.getComplainType())
				.append(this.complainDate, rhs.getComplainDate())
				.append(this.order, rhs.getOrder()).append(this.platForm,
						rhs.getPlatForm()).isEquals();
	}

	/**
	 * Hashes the same four fields in the same order as equals, so equal complaints share a hash;
	 * null fields are accepted.
	 */
	public int hashCode() {
		return new HashCodeBuilder().append(this.complainType).append(
				this.complainDate).append(this.order).append(this.platForm)
				.toHashCode();
	}

	/**
	 * Reads only the argument's fields, not this instance's, and returns normally when every set
	 * date follows the order complainDate, disposalDate, replyDate, finishDate. Date.after is
	 * strict, so equal dates pass. complainDate must be non-null whenever any later date is set,
	 * or the after call throws NullPointerException; with all three later dates null nothing is
	 * checked. Example: complainDate day 5 and disposalDate day 3 make the first check true, so it
	 * throws.
	 */
	public void verifyDate(Complains complain) {

		// 验证投诉日期必须在干系栏日期的前面
		if (complain.disposalDate != null
				&& complain.complainDate.after(complain.disposalDate)) {
			// All six failures use the same message key, so a caller cannot tell which pair of
			// dates was out of order.
			throw new BusinessException("complains.date.error");
		}
		// The reply date may not precede the complaint date; skipped when replyDate is null.
		if (complain.replyDate != null
				&& complain.complainDate.after(complain.replyDate)) {
			throw new BusinessException("complains.date.error");
		}
		// The finish date may not precede the complaint date; skipped when finishDate is null.
		if (complain.finishDate != null
				&& complain.complainDate.after(complain.finishDate)) {
			throw new BusinessException("complains.date.error");

		}

		// 接中营转部务会处理和接部务会答复客服日期
		if (complain.disposalDate != null && complain.replyDate != null
				&& complain.disposalDate.after(complain.replyDate)) {
			// Disposal must not come after reply: disposal day 4 with reply day 2 throws, while
			// both on day 4 passes.
			throw new BusinessException("complains.date.error");
		}
		// 接受部务会答复客服日期必须在给车队下发整改通知单之后
		if (complain.disposalDate != null && complain.finishDate != null
				&& complain.disposalDate.after(complain.finishDate)) {
			// Disposal must not come after finish; checked only when both are set, so a missing
			// replyDate does not stop this pair from being compared.
			throw new BusinessException("complains.date.error");
		}
		// 给中营下发货损处理单到给车队下发整改通知单之间
		if (complain.replyDate != null && complain.finishDate != null
				&& complain.replyDate.after(complain.finishDate)) {
			// Reply must not come after finish; together with the checks above, this keeps the
			// four dates non-decreasing whenever they are present.
			throw new BusinessException("complains.date.error");
		}
	}
}
