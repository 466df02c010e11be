/*
 * Holds one order's receivable and payable amounts alongside a breakdown of fee components, each a
 * primitive double with a plain getter and setter, plus an id kept in this class's own field.
 */
package com.dev.stms.server.model.shipment;

import com.dev.energy.server.model.Entity;

public class OrderCDFeeView extends Entity{
		
		/**
		 * getId and setId are overridden to read and write this field, so code using them through
		 * an Entity reference gets this id.
		 */
		private Long id;
		/**
		 * Unset amounts are 0.0, not null, so a missing fee cannot be told apart from a zero fee.
		 */
		private double receivefee;
		private double payfee;
		private double ysf;        //运输费
		private double ycf;        //运输费
		private double czhf;      //装搬运费
		private double byf;        //包装费
		private double czf;//操作费
		private double qtddf;      //分拣费
		private double qtf;         //其他费用
		@Override
		public Long getId() {
			return id;
		}

		public double getCzf() {
			return czf;
		}

		public void setCzf(double czf) {
			this.czf = czf;
		}

		@Override
		public void setId(Long id) {
			this.id = id;
		}
		public double getReceivefee() {
			return receivefee;
		}
		public void setReceivefee(double receivefee) {
			this.receivefee = receivefee;
		}
		public double getPayfee() {
			return payfee;
		}
		public void setPayfee(double payfee) {
			this.payfee = payfee;
		}
		public double getYsf() {
			return ysf;
		}
		public void setYsf(double ysf) {
			this.ysf = ysf;
		}
		public double getYcf() {
			return ycf;
		}
		public void setYcf(double ycf) {
			this.ycf = ycf;
		}
		public double getCzhf() {
			return czhf;
		}
		public void setCzhf(double czhf) {
			this.czhf = czhf;
		}
		public double getByf() {
			return byf;
		}
		public void setByf(double byf) {
			this.byf = byf;
		}
		public double getQtddf() {
			return qtddf;
		}
		public void setQtddf(double qtddf) {
			this.qtddf = qtddf;
		}
		public double getQtf() {
			return qtf;
		}
		public void setQtf(double qtf) {
			this.qtf = qtf;
		}

		
		

}
