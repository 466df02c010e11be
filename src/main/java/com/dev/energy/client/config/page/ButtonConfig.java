package com.dev.energy.client.config.page;

import java.io.Serializable;

/**
 * A button of a configured page. Its action is one of: "call" (the server calls method of the
 * Spring bean, its arguments, named in args, bound from what the page sends), "popup" (opens the
 * page target as a popup, with the selected row's id), "export" (the grid as an Excel file),
 * "close" (closes the popup). selection says how many grid rows it needs: none, one or many.
 */
public class ButtonConfig implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Together with the page id, this is the buttonId that CommitService.commit takes.
	 */
	private String id;
	private String title;
	/**
	 * With no action configured, the button calls the server.
	 */
	private String action = "call";
	private String bean;
	private String method;
	/**
	 * Null when the method takes no arguments from the page.
	 */
	private String args;
	/**
	 * With no selection configured, the button needs no grid row.
	 */
	private String selection = "none";
	private String target;
	private String confirm;
	/**
	 * False unless configured, so by default the answer is handled as a Map.
	 */
	private boolean download;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getBean() {
		return bean;
	}

	public void setBean(String bean) {
		this.bean = bean;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	/** The names the method's arguments are bound from, comma separated, in their order. */
	public String getArgs() {
		return args;
	}

	public void setArgs(String args) {
		this.args = args;
	}

	public String getSelection() {
		return selection;
	}

	public void setSelection(String selection) {
		this.selection = selection;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getConfirm() {
		return confirm;
	}

	public void setConfirm(String confirm) {
		this.confirm = confirm;
	}

	/** Whether the method answers a file that the browser downloads. */
	public boolean isDownload() {
		return download;
	}

	public void setDownload(boolean download) {
		this.download = download;
	}
}
