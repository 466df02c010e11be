/*
 * Flat data holder for one row of ids, names, addresses, measures, dates, a checked flag and a
 * print count, exposed only through getters and setters. No method here derives or checks any
 * value, so each property holds exactly what a caller or loader last set. Primitive fields start
 * at zero or false, while the Long ids and Date fields start null.
 */
package com.dev.stms.server.model.order;

import com.dev.energy.server.model.VersionalEntity;

import java.util.Date;

public class WwPrintLegsView extends VersionalEntity {
      private Long tsCarrierId;
      private Long ohId;
      private Long cusId;
      private Long dpId;
      private String carrierName;
      private String  ohRelatebill3;
      private String cusName;
      private String dpName;
      private String tsLicense;
      private String vtName;
      private String sRouteName;
      private String tsSuperviseType;
      private String tsUnit;
      private String ohFromAddress;
      private String ohToAddress;
      /**
       * Being primitive doubles, these three can never be null; an unset measure reads as 0.0, so
       * zero cannot be told apart from missing.
       */
      private double ohQuantity;
      private double ohWeight;
      private double ohVolume;
      private Date ohPlanLeaveTime;
      private Date ohPlanArriveTime;
      private Date ohOrderDate;
      private String ohDescription;
      /**
       * Defaults are false and 0. Nothing here increments the count, so a caller must call
       * setlPrintCount to change it.
       */
      private boolean lChecked;
      private int lPrintCount;
      
      
      
		public Long getCusId() {
			return cusId;
		}
		public Long getDpId() {
			return dpId;
		}
		public void setCusId(Long cusId) {
			this.cusId = cusId;
		}
		public void setDpId(Long dpId) {
			this.dpId = dpId;
		}
		public Long getTsCarrierId() {
			return tsCarrierId;
		}
		public Long getOhId() {
			return ohId;
		}
		public String getCarrierName() {
			return carrierName;
		}
		public String getOhRelatebill3() {
			return ohRelatebill3;
		}
		public String getCusName() {
			return cusName;
		}
		public String getDpName() {
			return dpName;
		}
		public String getTsLicense() {
			return tsLicense;
		}
		public String getVtName() {
			return vtName;
		}
		/**
		 * Keeping the lowercase s after get makes bean introspection report the property as
		 * sRouteName, matching the field. A name like getSRouteName would be read as SRouteName,
		 * and setsRouteName must be renamed together with it.
		 */
		public String getsRouteName() {
			return sRouteName;
		}
		public String getTsSuperviseType() {
			return tsSuperviseType;
		}
		public String getTsUnit() {
			return tsUnit;
		}
		public String getOhFromAddress() {
			return ohFromAddress;
		}
		public String getOhToAddress() {
			return ohToAddress;
		}
		public double getOhQuantity() {
			return ohQuantity;
		}
		public double getOhWeight() {
			return ohWeight;
		}
		public double getOhVolume() {
			return ohVolume;
		}
		/**
		 * The stored Date object is returned as is, so a caller that mutates it changes this row's
		 * value.
		 */
		public Date getOhPlanLeaveTime() {
			return ohPlanLeaveTime;
		}
		public Date getOhPlanArriveTime() {
			return ohPlanArriveTime;
		}
		public Date getOhOrderDate() {
			return ohOrderDate;
		}
		public String getOhDescription() {
			return ohDescription;
		}
		/**
		 * islChecked and getlPrintCount follow the same naming rule as getsRouteName, giving the
		 * property names lChecked and lPrintCount.
		 */
		public boolean islChecked() {
			return lChecked;
		}
		public int getlPrintCount() {
			return lPrintCount;
		}
		public void setTsCarrierId(Long tsCarrierId) {
			this.tsCarrierId = tsCarrierId;
		}
		public void setOhId(Long ohId) {
			this.ohId = ohId;
		}
		public void setCarrierName(String carrierName) {
			this.carrierName = carrierName;
		}
		public void setOhRelatebill3(String ohRelatebill3) {
			this.ohRelatebill3 = ohRelatebill3;
		}
		public void setCusName(String cusName) {
			this.cusName = cusName;
		}
		public void setDpName(String dpName) {
			this.dpName = dpName;
		}
		public void setTsLicense(String tsLicense) {
			this.tsLicense = tsLicense;
		}
		public void setVtName(String vtName) {
			this.vtName = vtName;
		}
		public void setsRouteName(String sRouteName) {
			this.sRouteName = sRouteName;
		}
		public void setTsSuperviseType(String tsSuperviseType) {
			this.tsSuperviseType = tsSuperviseType;
		}
		public void setTsUnit(String tsUnit) {
			this.tsUnit = tsUnit;
		}
		public void setOhFromAddress(String ohFromAddress) {
			this.ohFromAddress = ohFromAddress;
		}
		public void setOhToAddress(String ohToAddress) {
			this.ohToAddress = ohToAddress;
		}
		public void setOhQuantity(double ohQuantity) {
			this.ohQuantity = ohQuantity;
		}
		public void setOhWeight(double ohWeight) {
			this.ohWeight = ohWeight;
		}
		public void setOhVolume(double ohVolume) {
			this.ohVolume = ohVolume;
		}
		public void setOhPlanLeaveTime(Date ohPlanLeaveTime) {
			this.ohPlanLeaveTime = ohPlanLeaveTime;
		}
		public void setOhPlanArriveTime(Date ohPlanArriveTime) {
			this.ohPlanArriveTime = ohPlanArriveTime;
		}
		public void setOhOrderDate(Date ohOrderDate) {
			this.ohOrderDate = ohOrderDate;
		}
		public void setOhDescription(String ohDescription) {
			this.ohDescription = ohDescription;
		}
		public void setlChecked(boolean lChecked) {
			this.lChecked = lChecked;
		}
		public void setlPrintCount(int lPrintCount) {
			this.lPrintCount = lPrintCount;
		}
      
      
}
