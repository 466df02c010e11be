/*
 * Renders the shipment navigation summary as HTML: a header row of localized labels with units, a
 * row of totals computed from the given shipments, and a legend table pairing four status images
 * with localized captions. The totals loop visits every list element, which must be a
 * CustomShipment or the cast fails, and the numbers are formatted by DoubleUtils.
 */
package com.dev.stms.client.page.shipment.page.utils;

import com.dev.energy.client.utils.LocaleUtils;
import com.dev.stms.client.page.model.CustomShipment;

import java.util.Iterator;
import java.util.List;

public class NavigateUtils {

	public static String getHTMLNavigateShipmentList(List shipments){
		String html = "<table width='100%'><tr border='1px' height='20px'><td width='15%' align='center'><font color='blue'>"+LocaleUtils.getText("shipment.navigate.shipmentCountLable")+"</font></td>" +
						"<td width='15%' align='center'><font color='green'>"+LocaleUtils.getText("shipment.navigate.legsCountLable")+"</font></td>" +
						"<td width='20%' align='center'><font color='purple'>"+LocaleUtils.getText("shipment.navigate.quantityCountLable")+"("+LocaleUtils.getText("unit.pack")+")"+"</font></td>" +
						"<td width='25%' align='center'><font color='#043460'>"+LocaleUtils.getText("shipment.navigate.weightCountLable")+"("+LocaleUtils.getText("unit.kg")+")"+"</font></td>" +
						"<td width='25%' align='center'><font color='#600404'>"+LocaleUtils.getText("shipment.navigate.volumnCountLable")+"("+LocaleUtils.getText("unit.volumn")+")"+"</font></td></tr>";
		// The shown count is one less than the list size, so five entries display 4 and an empty
		// list displays 0; the sums below still include every entry.
		int shipmentCount = shipments.size()>0 ? shipments.size()-1 : 0;
		int orderCount = 0;
		double sumQuantity = 0;
		double sumWeight = 0;
		double sumVolumn = 0;
		Iterator it = shipments.iterator();
		while(it.hasNext()){
			CustomShipment ship = (CustomShipment)it.next();
			orderCount+=ship.getLegsSize();
			sumQuantity +=ship.getQuantity();
			sumWeight += ship.getWeight();			
			sumVolumn += ship.getVolumn();
		}
		// Quantity shows one fraction digit and weight and volume three; a weight total of 12.3456
		// displays as 12.346.
		html+="<tr border='1px' height='20px'><td width='15%' align='center'><font color='blue'>"+shipmentCount+"</font></td>" +
				"<td width='15%' align='center'><font color='green'>"+orderCount+"</font></td>" +
				"<td width='20%' align='center'><font color='purple'>"+DoubleUtils.format1Fraction(String.valueOf(sumQuantity)) +"</font></td>" +
				"<td width='25%' align='center'><font color='#043460'>"+DoubleUtils.format3Fraction(String.valueOf(sumWeight))+"</font></td>" +
				"<td width='25%' align='center'><font color='#600404'>"+DoubleUtils.format3Fraction(String.valueOf(sumVolumn))+"</font></td></tr></table>";
		html+=tableImageHTML();
		return html;
	}

	
	/**
	 * Builds a two-by-two legend below a rule: images e01 and e03 with the ready.shipping and
	 * finish.shipped captions, then e02 and e04 with shipment.with.carrier and
	 * shipment.with.vehicle.
	 */
	private static String tableImageHTML(){
		String html= "<hr size='1px' color='#D6E3F1'><table width='100%'><tr border='1px' height='20px'><td width='20%' align='center'><img src='images/e01.gif'></td><td width='30%' align='center'>"+LocaleUtils.getText("ready.shipping")+"</td>" +
				"<td width='20%' align='center'><img src='images/e03.gif'></td><td width='30%' align='center'>"+LocaleUtils.getText("finish.shipped")+"</td></tr>" +
				"<tr border='1px' height='20px'>" +
					"<td width='20%'  height='15px' align='center'><img src='images/e02.gif'></td><td width='30%' align='center'>"+LocaleUtils.getText("shipment.with.carrier")+"</td>" +
					"<td width='20%' align='center'><img src='images/e04.gif'></td><td width='30%' align='center'>"+LocaleUtils.getText("shipment.with.vehicle")+"</td></tr></table>";
		return html;
	}
}
