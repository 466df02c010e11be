/*
 * Pairs a MonitorNode image with a caption below it, forming one cell in a MonitorLine's node
 * container. It starts hidden. setDetail shows it and chooses between two modes. A
 * TransmissibleOrderMonitorDetail sets the status/node image and the position caption. Any other
 * object is treated as a separator: its toString names the image and its hover tips are turned
 * off. The stored line lets the node reach the page for tips and config.
 */
package com.dev.stms.client.page.monitor.ui;

import com.dev.energy.client.config.page.PageConfig;
import com.dev.energy.client.utils.StringUtils;
import com.dev.stms.client.page.monitor.tranferobject.TransmissibleOrderMonitorDetail;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.VerticalPanel;

public class MonitorNodeWithText extends VerticalPanel {

	private MonitorNode node;
	private HTML text;
	private MonitorLine container;
	private TransmissibleOrderMonitorDetail detail;

	public MonitorNodeWithText(MonitorLine container) {
		super();
		this.container = container;
		text = new HTML("&nbsp;");
		node = new MonitorNode(this);
		this.add(node);
		this.add(text);
		this.setCellVerticalAlignment(node, VerticalPanel.ALIGN_BOTTOM);
		this.setCellHorizontalAlignment(text, HasHorizontalAlignment.ALIGN_CENTER);
		this.setCellVerticalAlignment(text, VerticalPanel.ALIGN_TOP);
		// Hidden so that nodes created up front without data take no visible space.
		this.setVisible(false);
		this.setCellHeight(text, "10px");
		this.setBorderWidth(0);
		this.setSpacing(0);
		this.setStyleName("mn_container");
	}

	public void setDetail(Object detail) {
		
		this.setVisible(true);
		// Resets the caption so that text from an earlier detail does not remain when the new
		// position is empty.
		text.setHTML("&nbsp;");
		
		if(detail instanceof TransmissibleOrderMonitorDetail){
			this.detail = (TransmissibleOrderMonitorDetail)detail;
			node.setUrl(node.generateImgNameFromNodeTypeAndStatus(this.detail));
			if(!StringUtils.isEmpty(this.detail.getPosition()))text.setText(this.detail.getPosition());
		}else{
			// Removes the GWT mouse listener so separators show no hover tips. A null argument
			// reaches this branch and throws NullPointerException at toString.
			node.removeMouseListener(node);
			node.setUrl(node.generateSplitImgName(detail.toString()));
		}

	}

	public void setContainer(MonitorLine container) {
		this.container = container;
	}

	public TransmissibleOrderMonitorDetail getDetail() {
		return detail;
	}

	public MonitorLine getContainer() {
		return container;
	}

	/**
	 * Throws NullPointerException on a node that has never received a detail object.
	 */
	public Long getId() {
		return detail.getId();
	}

	public MonitorNode getNode() {
		return node;
	}

	public void setNode(MonitorNode node) {
		this.node = node;
	}

	public HTML getText() {
		return text;
	}

	public void setText(HTML text) {
		this.text = text;
	}

	public PageConfig getPageConfig() {
		return container.getPageConfig();
	}

}
