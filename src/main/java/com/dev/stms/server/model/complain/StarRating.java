/*
 * Records one star rating: what was rated (objectId and objectType), who rated it and in what
 * role, the Order and Legs it concerns, several star values for separate aspects, an overall
 * grade, and who entered it and when. Each accessor returns or overwrites one field with no
 * validation or derivation.
 */
package com.dev.stms.server.model.complain;

import com.dev.energy.server.model.Entity;
import com.dev.stms.server.model.order.Legs;
import com.dev.stms.server.model.order.Order;

import java.util.Date;

public class StarRating extends Entity{
	/**
	 * Fixes the serialization version id, so Java serialization keeps treating instances as
	 * compatible after fields are added or removed.
	 */
	private static final long serialVersionUID = 1L;
	//业务关联属性
   private Order order;//订单
   private Legs   leg;//子单
   /**
	 * @return the evaluateRole
	 */
	public String getEvaluateRole() {
		return evaluateRole;
	}

	/**
	 * @param evaluateRole the evaluateRole to set
	 */
	public void setEvaluateRole(String evaluateRole) {
		this.evaluateRole = evaluateRole;
	}

	/**
	 * @return the starGarde
	 */
	public String getStarGarde() {
		return starGarde;
	}

	/**
	 * @param starGarde the starGarde to set
	 */
	public void setStarGarde(String starGarde) {
		this.starGarde = starGarde;
	}

   //要评分的主体id
   private Long objectId;
   //要评分的主体类型
   private String objectType;
   /*******************************************示例**********************************************
        * 要评分的主体类型（可以是车船队、组织和人员） 
        * 车船队：Passtype_No 轮id
        *组织：   Organization运作商id
        *人员：    account id
    **********************************************************************************************/
   
   
   //评分人的角色类型
   private String evaluateRole;
   /****************************************示例********************************************
        * ①客户得对：运作商（押车组长+复核经理)、业务
                          对车船队的评分？
        *②押车组长：押车组长
                    评车的时候填写司机评分
        *③运作商（押车组长+复核经理）：
                     押车组长 对司机评分
                     复核经理对 船队评分（公司内部）
    *****************************************************************************************/
   
   
   //评分类型 , 客户对押车公司、客户对业务，客户对集装箱公司，押车组长对司机  ，复和经理对船队
   private String evaluateTpye;
   //评分人类型id
   private Long evaluateId;
   /*********************************示例***********************************************
        * 客户=》押车
        * ①客户类型  直接填写运作商/公司
        * 客户=》押车组长
        * ②客户类型  直接填x原运作商/公司
        * 押车组长=》司机
        *③用户类型id  填写用户Id 
     ***************************************************************************************/ 
   private String sjStar;//交货司机
   /**
    * Every star value is a String, so "5" and "five" are both accepted; sorting or averaging needs
    * parsing by the caller.
    */
   private String ddStar;//到达时效星级评价
   private String kfStar;//客服整体服务
   private String ywStar;//业务整体服务
   private String ckStar;//仓库整体服务
   private String gysStar;//供应商星级评价
   /**
    * Stored on its own rather than computed from the aspect fields above; changing one of them
    * leaves this grade as it was.
    */
   private String starGarde;
   
   private String operator;
   /**
    * The getter returns this same Date instance, so mutating it changes the recorded time.
    */
   private Date   operatorDate;
   private String description;


/**
 * A boxed Long that stays null until set; its meaning depends on objectType, and nothing here
 * checks the pair.
 */
public Long getObjectId() {
	return objectId;
}

public void setObjectId(Long objectId) {
	this.objectId = objectId;
}

public String getObjectType() {
	return objectType;
}

public void setObjectType(String objectType) {
	this.objectType = objectType;
}

/**
 * The misspelling carries into the bean property name evaluateTpye, so code that binds by property
 * name must use it.
 */
public String getEvaluateTpye() {
	return evaluateTpye;
}

public void setEvaluateTpye(String evaluateTpye) {
	this.evaluateTpye = evaluateTpye;
}

public Long getEvaluateId() {
	return evaluateId;
}

public void setEvaluateId(Long evaluateId) {
	this.evaluateId = evaluateId;
}

public String getGysStar() {
	return gysStar;
}

public void setGysStar(String gysStar) {
	this.gysStar = gysStar;
}

public Order getOrder() {
	return order;
}

public void setOrder(Order order) {
	this.order = order;
}

public Legs getLeg() {
	return leg;
}

public void setLeg(Legs leg) {
	this.leg = leg;
}

public String getSjStar() {
	return sjStar;
}

public void setSjStar(String sjStar) {
	this.sjStar = sjStar;
}

public String getDdStar() {
	return ddStar;
}

public void setDdStar(String ddStar) {
	this.ddStar = ddStar;
}

public String getKfStar() {
	return kfStar;
}

public void setKfStar(String kfStar) {
	this.kfStar = kfStar;
}

public String getYwStar() {
	return ywStar;
}

public void setYwStar(String ywStar) {
	this.ywStar = ywStar;
}

public String getCkStar() {
	return ckStar;
}

public void setCkStar(String ckStar) {
	this.ckStar = ckStar;
}

public String getOperator() {
	return operator;
}

public void setOperator(String operator) {
	this.operator = operator;
}

public Date getOperatorDate() {
	return operatorDate;
}

public void setOperatorDate(Date operatorDate) {
	this.operatorDate = operatorDate;
}

public String getDescription() {
	return description;
}

public void setDescription(String description) {
	this.description = description;
}
   
   

   
}
