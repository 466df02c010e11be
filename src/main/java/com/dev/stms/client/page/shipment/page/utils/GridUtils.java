/*
 * Builds gwt-ext grid record field definitions and column configurations from localized resource
 * keys, plus an HTML title for a region panel. Each generator reads a count key and then indexed
 * keys; column i is bound to field name recordDef.(i+1), so recordDef.0 is a field with no column
 * of its own. Column renderers show "-" for null, may map one column's value through a localized
 * lookup, and HTML-escape every text they return. Numbers in the title go through DoubleUtils for
 * fixed fraction digits.
 */
package com.dev.stms.client.page.shipment.page.utils;

import com.dev.energy.client.utils.LocaleUtils;
import com.dev.stms.client.page.model.CustomShipment;
import com.gwtext.client.core.TextAlign;
import com.gwtext.client.data.FieldDef;
import com.gwtext.client.data.Record;
import com.gwtext.client.data.Store;
import com.gwtext.client.data.StringFieldDef;
import com.gwtext.client.widgets.grid.CellMetadata;
import com.gwtext.client.widgets.grid.ColumnConfig;
import com.gwtext.client.widgets.grid.Renderer;

public class GridUtils {

	/**
	 * The field count comes from recordDef.size; a non-numeric value there makes parseInt throw
	 * NumberFormatException.
	 */
	public static FieldDef[] generateFiledDefs() {
		int size = Integer.parseInt(LocaleUtils.getText("shipment.gridPanel.recordDef.size"));
		FieldDef[] fieldDefs = new FieldDef[size];
		for(int i =0; i < size; i++){
			fieldDefs[i] = new StringFieldDef(LocaleUtils.getText("shipment.gridPanel.recordDef."+i));
		}
		return fieldDefs;
	}
	
	public static ColumnConfig[] generateColumnConfigs() {
		int size = Integer.parseInt(LocaleUtils.getText("shipment.gridPanel.title.size"));
		ColumnConfig[] configs = new ColumnConfig[size];
		for(int i = 0; i< size; i++){
			configs[i] = new ColumnConfig("<font style='font-weight:bold' color='#2a2a2a'>" + LocaleUtils.getText("shipment.gridPanel.title."+i)+"</font>",
				    LocaleUtils.getText("shipment.gridPanel.recordDef."+(i+1)), Integer.parseInt(LocaleUtils.getText("shipment.gridPanel.title.size."+i)));			
			configs[i].setAlign(TextAlign.CENTER);
			// The loop index is copied to a final local so the anonymous renderer can tell which
			// column it serves.
			final int index = i;
			configs[i].setRenderer(new Renderer() {
				public String render(Object value, CellMetadata cellMetadata,
						Record record, int rowIndex, int colNum, Store store) {
					if(value == null) {
						return "-";
					}
					String displayValue = value.toString();
					// The fourth column holds a shipment method code, displayed as the text of the
					// key ShipmentMethod.<code>.
					if(3 == index) {
						displayValue = LocaleUtils.getText("ShipmentMethod."+displayValue);
					}
					return escapeHtml(displayValue);
				}
			});
		}
		return configs;
	}
	

	/**
	 * Shipment codes over ten characters are cut to ten plus "...", so "ABCDEFGHIJKL" becomes
	 * "ABCDEFGHIJ..." before escaping; a null code leaves two spaces. Quantity shows one fraction
	 * digit, weight and volume three.
	 */
	public static String generateRegionPanelTitle(CustomShipment ship, String regionName){
		String title = "<font color='blue' style='font-weight:bold'>" + regionName+ "</font>&nbsp&nbsp" +
								"<font color='green' style='font-weight:bold'>"+LocaleUtils.getText("shipping.navigate.shipmentNo")+ (ship.getCode()==null? "&nbsp&nbsp" : escapeHtml(ship.getCode().length()>10 ? ship.getCode().substring(0,10)+"..." : ship.getCode()))+"</font>&nbsp&nbsp" +
								"<font color='black' style='font-weight:bold'>" + LocaleUtils.getText("shipping.navigate.orderCountLabel") +ship.getLegsSize()+"&nbsp&nbsp"+
								LocaleUtils.getText("shipping.navigate.senderCountLabel")+ship.getPointer()+"&nbsp&nbsp"+
								LocaleUtils.getText("shipping.navigate.qauntityCountLabel")+DoubleUtils.format1Fraction(ship.getQuantity()+"")+"&nbsp&nbsp"+
								LocaleUtils.getText("shipping.navigate.weightCountLabel")+DoubleUtils.format3Fraction(ship.getWeight()+"")+"&nbsp&nbsp"+
								LocaleUtils.getText("shipping.navigate.volumnCountLabel")+DoubleUtils.format3Fraction(ship.getVolumn()+"") + "</font>";
		return title;
	}

	/**
	 * Same pattern as the no-argument version, but with keys under the given prefix; widths come
	 * from prefix.size.i, and the second column's value is looked up under
	 * ProductPackageUnit.<value>.
	 */
	public static ColumnConfig[] generateColumnConfigs(String prefix) {
		int size = Integer.parseInt(LocaleUtils.getText(prefix+".title.size"));
		ColumnConfig[] configs = new ColumnConfig[size];
		for(int i = 0; i< size; i++){
			configs[i] = new ColumnConfig("<font style='font-weight:bold' color='#2a2a2a'>" + LocaleUtils.getText(prefix+".title."+i)+"</font>",
				    LocaleUtils.getText(prefix+".recordDef."+(i+1)), Integer.parseInt(LocaleUtils.getText(prefix+".size."+i)));			
			configs[i].setAlign(TextAlign.CENTER);
			final int index = i;
			configs[i].setRenderer(new Renderer() {
				public String render(Object value, CellMetadata cellMetadata,
						Record record, int rowIndex, int colNum, Store store) {
					if(value == null) {
						return "-";
					}
					String displayValue = value.toString();
					if(1 == index) {
						displayValue = LocaleUtils.getText("ProductPackageUnit."+displayValue);
					}
					return escapeHtml(displayValue);
				}
			});
		}
		return configs;
	}

	/**
	 * Reads prefix.recordDef.size and prefix.recordDef.0 onward; pair it with
	 * generateColumnConfigs(prefix) using the same prefix so column data indexes match these
	 * fields.
	 */
	public static FieldDef[] generateFiledDefs(String prefix) {
		int size = Integer.parseInt(LocaleUtils.getText(prefix+".recordDef.size"));
		FieldDef[] fieldDefs = new FieldDef[size];
		for(int i =0; i < size; i++){
			fieldDefs[i] = new StringFieldDef(LocaleUtils.getText(prefix+".recordDef."+i));
		}
		return fieldDefs;
	}

	public static FieldDef[] generateShipRegisterCarrierFiledDefs(){
		int size = Integer.parseInt(LocaleUtils.getText("shipmentRegister.carrierGridPanel.recordDef.size"));
		FieldDef[] fieldDefs = new FieldDef[size];
		for(int i =0; i < size; i++){
			fieldDefs[i] = new StringFieldDef(LocaleUtils.getText("shipmentRegister.carrierGridPanel.recordDef."+i));
		}
		return fieldDefs;
	}
	
	/**
	 * Column widths are shares of the given total: width.i is parsed as a fraction and the product
	 * truncated, so width 800 with share 0.25 gives 200 pixels. The fifth column is mapped through
	 * ShipmentMethod.<value>.
	 */
	public static ColumnConfig[] generateShipRegisterCarrierColumnConfigs(final int width){
		int size = Integer.parseInt(LocaleUtils.getText("shipmentRegister.carrierGridPanel.title.size"));
		ColumnConfig[] configs = new ColumnConfig[size];
		for(int i = 0; i< size; i++){
			double proportion =  Double.parseDouble(LocaleUtils.getText("shipmentRegister.carrierGridPanel.width."+i));
			configs[i] = new ColumnConfig("<font style='font-weight:bold' color='#2a2a2a'>" + LocaleUtils.getText("shipmentRegister.carrierGridPanel.title."+i)+"</font>",
				    LocaleUtils.getText("shipmentRegister.carrierGridPanel.recordDef."+(i+1)), (int)(width*proportion));			
			configs[i].setAlign(TextAlign.CENTER);
			final int index = i;
			configs[i].setRenderer(new Renderer() {
				public String render(Object value, CellMetadata cellMetadata,
						Record record, int rowIndex, int colNum, Store store) {
					if(value == null) {
						return "-";
					}
					String displayValue = value.toString();
					if(4 == index) {
						displayValue = LocaleUtils.getText("ShipmentMethod."+displayValue);
					}
					return escapeHtml(displayValue);
				}

			});
		}
		return configs;		
	}
	

	/**
	 * Reads keys under the shipmentRegister.vehcileGridPanel prefix, which the vehicle column
	 * generator below shares.
	 */
	public static FieldDef[] generateShipRegisterVehicleFiledDefs(){
		int size = Integer.parseInt(LocaleUtils.getText("shipmentRegister.vehcileGridPanel.recordDef.size"));
		FieldDef[] fieldDefs = new FieldDef[size];
		for(int i =0; i < size; i++){
			fieldDefs[i] = new StringFieldDef(LocaleUtils.getText("shipmentRegister.vehcileGridPanel.recordDef."+i));
		}
		return fieldDefs;
	}
	
	public static ColumnConfig[] generateShipRegisterVehicleColumnConfigs(final int width){
		int size = Integer.parseInt(LocaleUtils.getText("shipmentRegister.vehcileGridPanel.title.size"));
		ColumnConfig[] configs = new ColumnConfig[size];
		for(int i = 0; i< size; i++){
			double proportion =  Double.parseDouble(LocaleUtils.getText("shipmentRegister.vehcileGridPanel.width."+i));
			configs[i] = new ColumnConfig("<font style='font-weight:bold' color='#2a2a2a'>" + LocaleUtils.getText("shipmentRegister.vehcileGridPanel.title."+i)+"</font>",
				    LocaleUtils.getText("shipmentRegister.vehcileGridPanel.recordDef."+(i+1)), (int)(width*proportion));			
			configs[i].setAlign(TextAlign.CENTER);
			// No column here maps values through a lookup; the renderer only substitutes "-" for
			// null and escapes the text.
			configs[i].setRenderer(new Renderer() {
				public String render(Object value, CellMetadata cellMetadata, Record record, int rowIndex, int colNum, Store store) {
					if(value == null) {
						return "-";
					}
					String displayValue = value.toString();
					return escapeHtml(displayValue);
				}

			});
		}
		return configs;		
	}

	private static String escapeHtml(String text) {
		if(text == null) {
			return null;
		}
		// The ampersand is replaced first so the entities made by later replacements are not
		// escaped again; "a<b & c" becomes "a&lt;b &amp; c".
		return text.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;")
				.replaceAll("\"", "&quot;").replaceAll("'", "&#39;");
	}
}
