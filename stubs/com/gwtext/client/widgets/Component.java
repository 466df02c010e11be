// Stands in for the GWT-Ext Component: base of the widgets here, rebuilt as a plain GWT Composite.
// It also injects the small style sheet the stand-in widgets use.
package com.gwtext.client.widgets;

import com.google.gwt.dom.client.StyleInjector;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.ui.Composite;

public abstract class Component extends Composite {

    private static boolean stylesInjected;
    private boolean disabled;

    protected Component() {
        if (!stylesInjected) {
            stylesInjected = true;
            StyleInjector.inject(CSS, true);
        }
    }

    /** The element id, created on first use. */
    public String getId() {
        String id = getElement().getId();
        if (id == null || id.length() == 0) {
            id = DOM.createUniqueId();
            getElement().setId(id);
        }
        return id;
    }

    public void setId(String id) {
        getElement().setId(id);
    }

    public void setWidth(int width) {
        setWidth(width + "px");
    }

    public void setHeight(int height) {
        setHeight(height + "px");
    }

    public void setSize(int width, int height) {
        setWidth(width);
        setHeight(height);
    }

    public void setDisabled(boolean disabled) {
        if (disabled) {
            disable();
        } else {
            enable();
        }
    }

    public void disable() {
        disabled = true;
        onDisabledChange(true);
    }

    public void enable() {
        disabled = false;
        onDisabledChange(false);
    }

    public boolean isDisabled() {
        return disabled;
    }

    /** Shows the disabled state; subclasses also switch their input off. */
    protected void onDisabledChange(boolean disabled) {
        // GWT-Ext marks a disabled component with Ext's x-item-disabled class. This stub uses
        // gx-disabled instead, which its CSS styles only for menu items.
        setStyleName("gx-disabled", disabled);
    }

    private static final String CSS = ""
        + ".gx-panel{display:flex;flex-direction:column;box-sizing:border-box;border:1px solid #99bbe8;"
        + "background:#fff;min-width:0;min-height:0;font:12px tahoma,arial,helvetica,sans-serif}"
        + ".gx-panel.gx-noborder{border:0}"
        + ".gx-header{display:flex;align-items:center;flex:0 0 auto;padding:4px 5px;white-space:nowrap;overflow:hidden;"
        + "background:linear-gradient(#f3f7fb,#d9e7f8);border-bottom:1px solid #99bbe8;color:#15428b;font-weight:bold}"
        + ".gx-title{flex:1 1 auto;overflow:hidden;text-overflow:ellipsis}"
        + ".gx-tool{cursor:pointer;margin-left:4px;padding:0 4px;border:1px solid transparent;font-weight:bold}"
        + ".gx-tool:hover{border-color:#99bbe8;background:#fff}"
        + ".gx-body{flex:1 1 auto;position:relative;min-height:0;min-width:0;overflow:hidden;box-sizing:border-box}"
        + ".gx-body.gx-scroll{overflow:auto}"
        + ".gx-collapsed{flex:0 0 auto!important;height:auto!important}"
        + ".gx-collapsed>.gx-body,.gx-collapsed>.gx-tbar,.gx-collapsed>.gx-bbar,.gx-collapsed>.gx-btns{display:none}"
        + ".gx-region>.gx-collapsed{display:none}"
        + ".gx-fit,.gx-rows,.gx-border{display:flex;flex-direction:column}"
        + ".gx-hbox{display:flex;flex-direction:row;align-items:center}"
        + ".gx-r-mid{display:flex;flex-direction:row;flex:1 1 auto;min-height:0}"
        + ".gx-region{display:flex;box-sizing:border-box;min-height:0;min-width:0}"
        + ".gx-region:empty{display:none}"
        + ".gx-r-north,.gx-r-south{flex-direction:column;flex:0 0 auto}"
        + ".gx-r-west,.gx-r-east{flex-direction:row;flex:0 0 auto}"
        + ".gx-r-center{flex-direction:column;flex:1 1 auto}"
        + ".gx-bar{flex:0 0 6px;min-width:6px;min-height:6px;background:#dfe8f6;cursor:pointer}"
        + ".gx-bar:hover{background:#b5cdee}"
        + ".gx-toolbar{display:flex;align-items:center;flex-wrap:nowrap;gap:2px;padding:2px;white-space:nowrap;"
        + "overflow:hidden;background:linear-gradient(#f3f7fb,#dae6f4);border-top:1px solid #c5d5ea;font-size:12px}"
        + ".gx-toolbar button{font-size:11px;padding:1px 5px}"
        + ".gx-tb-fill{flex:1 1 auto}.gx-tb-spacer{width:4px}"
        + ".gx-tb-sep{width:1px;height:16px;background:#99bbe8;margin:0 3px}"
        + ".gx-tb-info{margin-left:auto;order:99;padding:0 6px;color:#333}"
        + ".gx-tb-page{width:28px;font-size:11px}"
        + ".gx-btns{display:flex;gap:4px;padding:4px 6px;flex:0 0 auto}"
        + ".gx-grid-wrap{position:relative;display:flex;flex-direction:column}"
        + ".gx-grid-view{flex:1 1 auto;min-height:0;overflow:auto;box-sizing:border-box}"
        + ".gx-grid{border-collapse:collapse;table-layout:fixed}"
        + ".gx-grid th{position:sticky;top:0;z-index:1;background:#eef3fa;border:1px solid #d0d0d0;padding:3px;"
        + "font-weight:normal;overflow:hidden;white-space:nowrap;text-overflow:ellipsis}"
        + ".gx-grid td{border:1px solid #ededed;padding:2px 3px;overflow:hidden;white-space:nowrap;text-overflow:ellipsis;"
        + "cursor:default;user-select:none}"
        + ".gx-stripe tbody tr:nth-child(even) td{background-color:#f7f9fc}"
        + ".gx-grid tbody tr.gx-row-sel>td{background-color:#cfe0f7}"
        + ".gx-mask{position:absolute;left:0;top:0;right:0;bottom:0;background:rgba(255,255,255,.6);"
        + "display:flex;align-items:center;justify-content:center;z-index:2}"
        + ".gx-dd-over{outline:2px dashed #3a7bd5;outline-offset:-2px}"
        + ".gx-trow{white-space:nowrap;padding:1px 2px;cursor:default;user-select:none}"
        + ".gx-trow.gx-tsel{background:#cfe0f7}.gx-tkids{padding-left:16px}"
        + ".gx-troot>.gx-trow{display:none}.gx-troot>.gx-tkids{padding-left:0}"
        + ".gx-texp{display:inline-block;width:12px;cursor:pointer;color:#666}"
        + ".gx-ticon{vertical-align:middle;margin-right:3px}"
        + ".gx-menu{z-index:30000;background:#fff;border:1px solid #718bb7;box-shadow:2px 2px 5px rgba(0,0,0,.3);"
        + "padding:2px;font:12px tahoma,arial,helvetica,sans-serif}"
        + ".gx-menu-item{padding:3px 20px 3px 10px;cursor:pointer;white-space:nowrap}"
        + ".gx-menu-item:hover{background:#dfe8f6}"
        + ".gx-menu-item.gx-disabled{color:#aaa;cursor:default;background:none}"
        + ".gx-window{box-shadow:3px 3px 8px rgba(0,0,0,.35)}.gx-window>.gx-header{cursor:move}"
        + ".gx-glass{position:fixed;left:0;top:0;right:0;bottom:0;background:rgba(0,0,0,.15)}"
        + ".gx-invalid{border:1px solid #c30!important;background-color:#fff3f3!important}"
        + ".gx-form-row{display:flex;align-items:center;margin:3px 0}"
        + ".gx-form-label{flex:0 0 auto;width:100px;padding-right:5px}"
        + ".gx-label{display:inline-block}.gx-tb-text{padding:0 3px}";
}
