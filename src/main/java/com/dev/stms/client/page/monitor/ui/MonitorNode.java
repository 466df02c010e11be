/*
 * Image widget for one node of a monitor row. It is owned by a MonitorNodeWithText, through which
 * it reaches the MonitorLine and its page. Hovering drives the page's shared tips popup:
 * onMouseMove fills and places it beside the image, and onMouseLeave hides it. A right-button
 * mousedown is passed, with the parent container, to a MyMouseListener collection in which the
 * node registers itself; its own onContextMenu opens the page's popup menu. It also builds image
 * paths, from a detail's status and node or from a plain name for separators.
 */
package com.dev.stms.client.page.monitor.ui;

import com.dev.energy.client.ApplicationWindow;
import com.dev.stms.client.event.MyMouseListener;
import com.dev.stms.client.event.MyMouseListenerCollection;
import com.dev.stms.client.page.monitor.tranferobject.OrderMonitorNode;
import com.dev.stms.client.page.monitor.tranferobject.OrderMonitorStatus;
import com.dev.stms.client.page.monitor.tranferobject.TransmissibleOrderMonitorDetail;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.MouseListener;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.Widget;

public class MonitorNode extends Image implements MouseListener,MyMouseListener {

	MonitorNodeWithText parentContainer;

	private static String IMAGE_FILE_EXTENTION = ".gif";
	private static String IMAGE_FILE_PREFIX = "images/monitor/";

	/**
	 * Created lazily, but the constructor always registers the node itself, so onBrowserEvent
	 * finds the collection non-null.
	 */
	private MyMouseListenerCollection myMouseListeners;
	
	public MonitorNodeWithText getParentContainer() {
		return parentContainer;
	}

	public void setParent(MonitorNodeWithText parent) {
		this.parentContainer = parent;
	}

	public MonitorNode(MonitorNodeWithText m) {
		super();
		parentContainer = m;
		// Registration for the right-click path in onBrowserEvent.
		this.addMyMouseListener(this);
		// GWT mouse listener that gives the hover tips; MonitorNodeWithText removes it for
		// separator nodes.
		addMouseListener(this);
		setVisible(true);
		this.setStyleName("mn_unselected");
	}
	
	public void addMyMouseListener(MyMouseListener listener) { 
		if (myMouseListeners == null) {
			myMouseListeners = new MyMouseListenerCollection();
		}
		myMouseListeners.add(listener);
	}

	/**
	 * Adds a DOM contextmenu listener to e. preventDefault suppresses the browser's own menu, and
	 * stopPropagation keeps enclosing handlers from seeing the event. The listener then opens
	 * focusPanel's popup for parentNode. Each call adds another listener, so calling it twice on
	 * one element opens the menu twice.
	 */
	public native void onContextMenu(Element e, MyFocusePanel focusPanel, MonitorNodeWithText parentNode)/*-{
		e.addEventListener("contextmenu", function(evt){
							evt.preventDefault() ;
							evt.stopPropagation() ;
							focusPanel.@com.dev.stms.client.page.monitor.ui.MyFocusePanel::popupMenu(Lcom/dev/stms/client/page/monitor/ui/MonitorNodeWithText;Lcom/google/gwt/user/client/Event;)(parentNode,evt);

							return false;
					});
	}-*/;
	
	public void onMouseDown(Widget sender, int x, int y) {
	}

	public void onMouseEnter(Widget sender) {
	}

	/**
	 * Hides the page-wide popup that onMouseMove shows.
	 */
	public void onMouseLeave(Widget sender) {
		parentContainer.getContainer().getPageRef().getShowTips().hide();
	}

	public void onMouseMove(Widget sender, int x, int y) {

		// Places the tip 2px right of the image and 2px below it. For example, an image at left
		// 100, width 20, top 300 and height 16 gives left 122 and top 318.
		final int left = sender.getAbsoluteLeft() + sender.getOffsetWidth() + 2;
		int tempTop = sender.getAbsoluteTop() + 2 + sender.getOffsetHeight();

		final PopupPanel p = parentContainer.getContainer().getPageRef()
		.getShowTips();
		// Pulls the tip up so its bottom sits 20px above the window edge. For example, with top
		// 700, popup height 150 and client height 800, it subtracts 150+700-800+20=70, giving 630
		// and a bottom at 780. The height is read before setTips refreshes the content.
		if (p.getOffsetHeight() + tempTop > ApplicationWindow.getClientHeight()) {
			tempTop -= (p.getOffsetHeight() + tempTop - ApplicationWindow
					.getClientHeight() + 20);
		}

		// A final copy is needed so the anonymous callback can read it.
		final int top = tempTop;
	
		parentContainer.getContainer().getPageRef().getTipsPanel().setTips(
				parentContainer);
		
		// The callback ignores the measured size and uses the position worked out above.
		p.setPopupPositionAndShow(new PopupPanel.PositionCallback() {
			public void setPosition(int offsetWidth, int offsetHeight) {
				p.setPopupPosition(left, top);
			}
		});
		p.show();
	}

	public void onMouseUp(Widget sender, int x, int y) {
	}

	/**
	 * Builds prefix + status part + lowercased node (+ shipment method for TRANSPORT) + ".gif".
	 * For example, NORMAL_UNEXECUTE with PUTAWAY gives
	 * "images/monitor/normal-unexecute-putaway.gif".
	 */
	protected String generateImgNameFromNodeTypeAndStatus(
			TransmissibleOrderMonitorDetail detail) {
		String status = detail.getStatus();

		StringBuffer sb = new StringBuffer();
		sb.append(MonitorNode.IMAGE_FILE_PREFIX);

		if (OrderMonitorStatus.NORMAL_UNEXECUTE.equals(status)) {
			sb.append("normal-unexecute-");
		} else if (OrderMonitorStatus.NORMAL_EXECUTING.equals(status)) {
			sb.append("normal-executing-");
		} else if (OrderMonitorStatus.NORMAL_EXECUTED.equals(status)) {
			sb.append("normal-executed-");
		} else if (OrderMonitorStatus.ABNORMAL_UNEXECUTE.equals(status)) {
			sb.append("abnormal-unexecute-");
		} else if (OrderMonitorStatus.ABNORMAL_EXECUTING.equals(status)) {
			sb.append("abnormal-executing-");
		} else if (OrderMonitorStatus.ABNORMAL_EXECUTED.equals(status)) {
			sb.append("abnormal-executed-");
		} else if (OrderMonitorStatus.ABNORMAL_ACCEPTED.equals(status)) {
			sb.append("abnormal-accepted-");
		}else{
			sb.append("abnormal-accepted-");
		}

		// Throws NullPointerException if node is null, or if shipmentMethod is null for TRANSPORT.
		// For example, NORMAL_EXECUTED with TRANSPORT and "-AIR" (as the server sends it) gives
		// "images/monitor/normal-executed-transport-air.gif".
		sb.append(detail.getNode().toLowerCase());
		// The shipment method is appended with no separator of its own.
		if (OrderMonitorNode.TRANSPORT.equals(detail.getNode())) {
			sb.append(detail.getShipmentMethod().toLowerCase());
		}

		sb.append(MonitorNode.IMAGE_FILE_EXTENTION);

		return sb.toString();
	}

	/**
	 * 生成分割线的名字
	 */
	protected String generateSplitImgName(String name) {
		// For example, a name "x" gives "images/monitor/x.gif".
		return new StringBuilder(MonitorNode.IMAGE_FILE_PREFIX).append(name).append(
				MonitorNode.IMAGE_FILE_EXTENTION).toString();
	}
	
	 /**
	  * Calls super first so the GWT MouseListener callbacks still fire. It then reacts to a
	  * right-button mousedown rather than to a contextmenu event.
	  */
	 public void onBrowserEvent(Event event) {
	 super.onBrowserEvent(event);
	 if (DOM.eventGetType(event) == Event.ONMOUSEDOWN) {
        if (DOM.eventGetButton(event) == Event.BUTTON_RIGHT) {  
				myMouseListeners.fireMouseWheelEvent(this.getParentContainer(),event);
         }
     }
	
	}

	/**
	 * The sender must be a MonitorNodeWithText, or the cast throws ClassCastException. The menu is
	 * opened on the page's source event panel.
	 */
	public void onContextMenu(Widget sender, Event event) {
		parentContainer.getContainer().getPageRef().getSourceEventPanel().popupMenu(
				(MonitorNodeWithText)sender,
				event);
	}

	
}
