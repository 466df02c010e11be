/*
 * A collapsible west-side panel that lists shipments as a tree under a business-type selector,
 * with a summary area below it. The flow is: choosing a business type asks the data layer for
 * shipments. A "msgShipmentDataChange" message then rebuilds the tree, with the client entity as
 * the single top node and the query results as its children, and reloads the summary.
 * Right-clicking a node records it in currentNode and shows a shared context menu. The menu's
 * items are enabled or hidden from the clicked entity and the current multi-selection. init must
 * run before draw, because draw adds the tree, container and summary that init creates.
 */
package com.dev.stms.client.page.shipment.page.panel;

import com.dev.energy.client.ApplicationWindow;
import com.dev.energy.client.config.page.PageConfig;
import com.dev.energy.client.message.IMessagePage;
import com.dev.energy.client.utils.LocaleUtils;
import com.dev.energy.client.utils.StringUtils;
import com.dev.stms.client.page.model.CustomShipment;
import com.dev.stms.client.page.shipment.AbstractShipmentPage;
import com.dev.stms.client.page.shipment.page.ShipmentRegisterPopupWindow;
import com.dev.stms.client.page.shipment.page.ui.AbstractPanel;
import com.dev.stms.client.page.shipment.page.ui.RegionPanel;
import com.dev.stms.client.page.shipment.page.ui.RightContextMenu;
import com.dev.stms.client.page.shipment.page.ui.WestTreePanel;
import com.dev.stms.client.page.shipment.page.utils.NavigateUtils;
import com.dev.stms.client.page.utils.ArrayUtils;
import com.gwtext.client.core.EventObject;
import com.gwtext.client.data.Node;
import com.gwtext.client.data.Record;
import com.gwtext.client.data.SimpleStore;
import com.gwtext.client.data.Store;
import com.gwtext.client.dd.DragData;
import com.gwtext.client.dd.DragDrop;
import com.gwtext.client.widgets.Panel;
import com.gwtext.client.widgets.Toolbar;
import com.gwtext.client.widgets.ToolbarTextItem;
import com.gwtext.client.widgets.event.WindowListenerAdapter;
import com.gwtext.client.widgets.form.ComboBox;
import com.gwtext.client.widgets.form.event.ComboBoxListenerAdapter;
import com.gwtext.client.widgets.grid.GridDragData;
import com.gwtext.client.widgets.layout.FitLayout;
import com.gwtext.client.widgets.menu.BaseItem;
import com.gwtext.client.widgets.menu.event.BaseItemListenerAdapter;
import com.gwtext.client.widgets.tree.DropNodeCallback;
import com.gwtext.client.widgets.tree.MultiSelectionModel;
import com.gwtext.client.widgets.tree.TreeNode;
import com.gwtext.client.widgets.tree.TreePanel;
import com.gwtext.client.widgets.tree.TreeSelectionModel;
import com.gwtext.client.widgets.tree.event.TreeNodeListenerAdapter;
import com.gwtext.client.widgets.tree.event.TreePanelListenerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ShipmentWestPanel extends AbstractPanel {

	protected WestTreePanel treePanel;
	protected Panel westContainer;

	protected Navigate navigate;

	protected ComboBox businessTypeComboBox;

	protected TreeNode shipmentRootNode;

	protected Node currentNode;

	/**
	 * Read once, when the class loads. A missing "SHIPMENT_DROP_TARGET" parameter gives false;
	 * otherwise Boolean.valueOf is applied to its text, so only "true" in any letter case turns
	 * drop handling on.
	 */
	public static Boolean DROP_TARGET = ApplicationWindow.context
			.getGlobalParams().get("SHIPMENT_DROP_TARGET") == null ? Boolean.FALSE
			: Boolean.valueOf(ApplicationWindow.context.getGlobalParams().get(
					"SHIPMENT_DROP_TARGET").toString());

	public ShipmentWestPanel(IMessagePage page) {
		super(page, "shipmentWestPanel");
	}

	public void init() {
		rightContextMenu = new RightContextMenu(this);
		setTitle(new StringBuilder(
				"<font color='black' style='font-weight:bold'>").append(
				LocaleUtils.getText("shipment.list.title")).append("</font>")
				.toString());
		setLayout(new FitLayout());
		setWidth(300);
		setCollapsible(true);

		Toolbar toolbar = new Toolbar();
		toolbar.addFill();
		toolbar.addItem(new ToolbarTextItem(LocaleUtils
				.getText("shipment.businessType.select")));
		toolbar.addSpacer();
		// Building the combo box also assigns businessTypeComboBox and fills its store, so the
		// field is set once init returns.
		toolbar.addField(createInTownComboBox());
		setTopToolbar(toolbar);

		westContainer = new Panel() {
			{
				setBorder(false);
			}
		};
		treePanel = new WestTreePanel();
		// Drops onto tree nodes are handled only when the global flag is on; otherwise no drop
		// listener is registered.
		if (DROP_TARGET) {
			addTreeListener(treePanel);
		}
		navigate = new Navigate();
	}

	public void draw() {
		Panel p1 = new Panel() {
			{
				setLayout(new FitLayout());
			}
		};
		p1.add(treePanel);
		westContainer.add(p1);
		westContainer.add(navigate);
		add(westContainer);

	}

	@Override
	protected void createTempShipment(String code) {
		// Needs currentNode, which only showMenu sets; it is null until a node has been
		// right-clicked.
		getData().createTempShipment(new ArrayList(), code,
				(CustomShipment) currentNode.getUserObject());
	}

	protected ComboBox createInTownComboBox() {

		businessTypeComboBox = new ComboBox();
		businessTypeComboBox.setDisplayField("displayValue");
		businessTypeComboBox.setWidth(120);
		businessTypeComboBox.setTriggerAction(ComboBox.ALL);
		businessTypeComboBox.setEditable(false);
		businessTypeComboBox.setForceSelection(true);

		businessTypeComboBox.setValueField("value");
		// Starts with no selection, so the tree stays empty until the user picks a type or a data
		// message arrives.
		businessTypeComboBox.setValue("");

		businessTypeComboBox.addListener(new ComboBoxListenerAdapter() {
			// 下拉框选项被选择后按业务类型查询运输单
			public void onSelect(ComboBox comboBox, Record record, int index) {
				String businessType = record.getAsString("value");
				// Choices whose value is empty start no query.
				if (StringUtils.isEmpty(businessType)) {
					return;
				}

				getData().findShipmentListByInTown(businessType);
			}

		});

		initBusinessTypeComboBox();
		return businessTypeComboBox;
	}

	private void initBusinessTypeComboBox() {
		// Rebuilds the store from the data layer's current business types, replacing the old one.
		// "msgInitPage" calls this again to refresh the choices.
		Store store = new SimpleStore(new String[] { "value", "displayValue" },
				ArrayUtils.listToArray(getData().getBusinessTypes()));
		store.load();
		businessTypeComboBox.setStore(store);
	}

	protected void appendChildRoot(Node rootNode, List items) {
		// Every item must be a CustomShipment or the cast fails; the nodes keep list order, and an
		// empty list adds nothing.
		for (Iterator it = items.iterator(); it.hasNext();) {
			CustomShipment entity = (CustomShipment) it.next();
			TreeNode node = createTreeNode(entity);
			rootNode.appendChild(node);
		}
	}

	protected void createShipmentRootNode(CustomShipment customShipment) {
		// Removes all earlier nodes and selections, so each rebuild leaves exactly one top node,
		// which later calls use as the parent.
		clearRoot(treePanel.getRoot());
		treePanel.getSelectionModel().clearSelections();
		shipmentRootNode = createTreeNode(customShipment);
		treePanel.getRoot().appendChild(shipmentRootNode);
	}

	protected TreeNode createTreeNode(CustomShipment userObject) {
		TreeNode node = new TreeNode();
		node.setText(userObject.getDisplayText());
		// Entities that are shipping get a different icon from all others.
		if (userObject.isShipping()) {
			node.setIcon("images/e01.gif");
		} else {
			node.setIcon("images/e03.gif");
		}
		node.setUserObject(userObject);
		node.expand();
		addNodeClickListener(node);
		return node;
	}

	protected void addNodeClickListener(TreeNode node) {
		node.addListener(new TreeNodeListenerAdapter() {
			public void onContextMenu(Node node, EventObject e) {
				// Stops the browser's own context menu so only the tree menu appears.
				e.stopEvent();
				showMenu(node, e);
			}

			public void onDblClick(Node node, EventObject e) {
				TreeSelectionModel selectionModel = treePanel
						.getSelectionModel();
				// A double-click replaces any multi-selection with just this node.
				selectionModel.clearSelections();
				selectionModel.select((TreeNode) node);
			}
		});
	}

	protected void selectNodes(TreeNode node, EventObject e) {
		CustomShipment customShip = (CustomShipment) node.getUserObject();

		// Assumes the tree uses a multi-selection model. A shipping entity replaces the selection
		// with its own node; any other node only removes the shipping top node, so it is never
		// selected together with ordinary nodes.
		MultiSelectionModel selectionModel = (MultiSelectionModel) treePanel
				.getSelectionModel();
		if (customShip.isShipping()) {
			selectionModel.clearSelections();
			selectionModel.select(node);
		} else {
			selectionModel.unselect(shipmentRootNode);
		}
	}

	private void showMenu(Node node, EventObject e) {
		currentNode = node;

		// The menu is fetched once and reused; only the item states are recomputed on each
		// right-click.
		if (menu == null) {
			menu = rightContextMenu.getShipmentListMenu();
		}

		// currentNode must be set before this, because menu actions read it later.
		updateMenuItemStatus(node.getUserObject());

		menu.showAt(e.getXY());
	}

	public CustomShipment getCurrentEntity() {
		return (CustomShipment) currentNode.getUserObject();
	}

	/**
	 * The cast requires the tree's multi-selection model.
	 */
	protected TreeNode[] getSelectTreeNodes() {
		return ((MultiSelectionModel) treePanel.getSelectionModel())
				.getSelectedNodes();
	}

	protected int getSelectTreeNodeSize() {
		return getSelectTreeNodes().length;
	}

	protected boolean isSelectNodeAllShipmentNotNull() {
		TreeNode[] nodes = getSelectTreeNodes();
		// An empty selection returns true, because no node is checked.
		for (int i = 0; i < nodes.length; i++) {
			CustomShipment ship = (CustomShipment) nodes[i].getUserObject();
			if (ship.getShipmentId() == null) {
				return false;
			}
		}
		return true;
	}

	protected boolean isExistShipping() {
		TreeNode[] nodes = getSelectTreeNodes();
		for (int i = 0; i < nodes.length; i++) {
			CustomShipment ship = (CustomShipment) nodes[i].getUserObject();
			if (ship.isShipping()) {
				return true;
			}
		}
		return false;
	}

	protected void updateMenuItemStatus(Object userObject) {
		CustomShipment ship = (CustomShipment) userObject;
		boolean isExistShipping = isExistShipping();
		int selectSize = getSelectTreeNodeSize();
		// single or no selection
		if (selectSize == 1 || selectSize == 0) {
			menu.getMenuItems()[0].setDisabled(false);
			menu.getMenuItems()[1].setDisabled(false);
			if (ship.getLegsSize() > 0) {
				menu.getMenuItems()[6].setDisabled(false);
			} else {
				menu.getMenuItems()[6].setDisabled(true);
			}
		} else {
			menu.getMenuItems()[0].setDisabled(true);
			menu.getMenuItems()[1].setDisabled(true);
			menu.getMenuItems()[6].setDisabled(true);
		}
		// A shipping entity shows items 3 to 5, usable only with legs, and hides 6 to 8; any other
		// entity shows the reverse.
		if (ship.isShipping() && (selectSize == 1 || selectSize == 0)) {
			menu.getMenuItems()[3].setVisible(true);
			menu.getMenuItems()[4].setVisible(true);
			menu.getMenuItems()[5].setVisible(true);
			if (ship.getLegsSize() > 0) {
				menu.getMenuItems()[3].setDisabled(false);
				menu.getMenuItems()[4].setDisabled(false);
				menu.getMenuItems()[5].setDisabled(false);
			} else {
				menu.getMenuItems()[3].setDisabled(true);
				menu.getMenuItems()[4].setDisabled(true);
				menu.getMenuItems()[5].setDisabled(true);
			}
			// hide the other menu items
			menu.getMenuItems()[6].setVisible(false);
			menu.getMenuItems()[7].setVisible(false);
			menu.getMenuItems()[8].setVisible(false);
		} else {
			// no shipping
			menu.getMenuItems()[3].setVisible(false);
			menu.getMenuItems()[4].setVisible(false);
			menu.getMenuItems()[5].setVisible(false);
			menu.getMenuItems()[6].setVisible(true);
			menu.getMenuItems()[7].setVisible(true);
			menu.getMenuItems()[8].setVisible(true);
		}
		// Example: nothing selected and a non-shipping entity is right-clicked, so item 7 is
		// enabled. Two selected nodes where one is shipping make isExistShipping true with size 2,
		// so item 7 is disabled.
		if (!ship.isShipping() && (!isExistShipping || selectSize == 0)) {
			menu.getMenuItems()[7].setDisabled(false);
		} else {
			menu.getMenuItems()[7].setDisabled(true);
		}
		// With zero selected nodes both checks pass vacuously, so item 8 then depends on whether
		// the clicked entity has a shipment id. A selection holding any null id or any shipping
		// entity disables it.
		if (isSelectNodeAllShipmentNotNull() && !isExistShipping) {
			if (selectSize == 0) {
				if (ship.getShipmentId() != null) {
					menu.getMenuItems()[8].setDisabled(false);
				} else {
					menu.getMenuItems()[8].setDisabled(true);
				}
			} else {
				menu.getMenuItems()[8].setDisabled(false);
			}

		} else {
			menu.getMenuItems()[8].setDisabled(true);
		}

	}

	protected List<CustomShipment> getSelectTreeNodeUserObjects() {
		List<CustomShipment> objs = new ArrayList();
		TreeNode[] nodes = getSelectTreeNodes();
		// When nothing is selected, this falls back to the right-clicked entity, so cancel and
		// confirm act on at least that one.
		if (getSelectTreeNodeSize() != 0) {

			for (int i = 0; i < nodes.length; i++) {
				objs.add((CustomShipment) nodes[i].getUserObject());
			}
			return objs;
		} else {
			objs.add((CustomShipment) currentNode.getUserObject());
			return objs;
		}

	}

	protected void clearRoot(Node root) {
		// Loops over the array fetched before any removal, so taking children away does not shift
		// the indexes it visits.
		Node node[] = root.getChildNodes();
		for (int i = 0; i < node.length; i++) {
			root.removeChild(node[i]);
		}
	}

	public PageConfig getPageConfig() {
		// Requires the owning page to be an AbstractShipmentPage, as getBRegionPanel also does.
		return ((AbstractShipmentPage) page).getPageConfig();
	}

	protected class Navigate extends Panel {

		/**
		 * Fixed at 105 pixels high and first rendered from an empty list.
		 */
		protected Navigate() {
			setBorder(true);
			setWidth(300);
			setHeight(105);
			reload(new ArrayList());
		}

		public void reload(List shipments) {
			// Replaces the whole HTML each time; the content is not appended.
			setHtml(NavigateUtils.getHTMLNavigateShipmentList(shipments));
		}

	}

	public void doDispath(String message) {
		// Other message names are ignored.
		if ("msgShipmentDataChange".equals(message)) {
			shipListByInTownSuccess();
		} else if ("msgInitPage".equals(message)) {
			initBusinessTypeComboBox();
		}
	}

	private void shipListByInTownSuccess() {
		List allShipment = new ArrayList();
		// The shipment data must hold a CustomShipment under "clientEntity" and a list under
		// "result". In the summary list the client entity comes first, followed by the results in
		// order.
		CustomShipment shipWithShipping = (CustomShipment) getData()
				.getShipmentData().get("clientEntity");
		List shipmentList = (List) getData().getShipmentData().get("result");
		createShipmentRootNode(shipWithShipping);
		appendChildRoot(shipmentRootNode, shipmentList);
		allShipment.add(shipWithShipping);
		allShipment.addAll(shipmentList);

		navigate.reload(allShipment);

		setShipmentDateCustomShip(allShipment);
	}

	private void setShipmentDateCustomShip(List allShipment) {
		// If the data layer holds a custom ship, it is swapped for the equal instance from the
		// fresh list, so later calls see the newly loaded object. Only the first match is used,
		// and a null custom ship skips the loop.
		for (Iterator it = allShipment.iterator(); it.hasNext()
				&& getData().getCustomShip() != null;) {
			CustomShipment item = (CustomShipment) it.next();
			if (getData().getCustomShip().equals(item)) {
				getData().setCustomShip(item);
				break;
			}
		}

	}

	protected List<Long> getSelectLegsIds(Record[] records) {
		List<Long> ids = new ArrayList();
		for (int i = 0; i < records.length; i++) {
			// Each record's "id" is read as an integer and widened to Long, keeping the selection
			// order.
			ids.add(new Long(records[i].getAsInteger("id")));
		}
		return ids;
	}

	// tree drop listener
	protected void addTreeListener(TreePanel treePanel) {
		treePanel.addListener(new TreePanelListenerAdapter() {

			public boolean doBeforeNodeDrop(TreePanel treePanel,
					TreeNode target, DragData dragData, String point,
					DragDrop source, TreeNode dropNode,
					DropNodeCallback dropDropNodeCallback) {
				// Only rows dragged from a grid are acted on. Any other drag data is still allowed
				// to drop, but nothing is moved.
				if (dragData instanceof GridDragData) {
					GridDragData gridDragData = (GridDragData) dragData;

					Record[] records = gridDragData.getSelections();

					if (records == null || records.length == 0) {
						// Returning false cancels a drop that carries no rows.
						return false;
					} else {

						List selectIds = getSelectLegsIds(records);

						// The source region is decided by the first id only. If the B region panel
						// contains it, all rows are moved out of the B region ship; otherwise out
						// of the A region ship. The entity of the node dropped on receives them.
						CustomShipment customShip = (isBRegionPanelDrop((Long) selectIds
								.get(0))) ? getData().getBRegionShip()
								: getData().getARegionShip();

						getData().moveToTempShipment(selectIds,
								(CustomShipment) target.getUserObject(),
								customShip);

					}
				}
				return true;
			}
		});
	}

	public RegionPanel getBRegionPanel() {
		return ((AbstractShipmentPage) page).getBRegionPanel();

	}

	public boolean isBRegionPanelDrop(Long id) {
		return getBRegionPanel().contains(id);
	}

	/********** Listener ********************/

	// A区打开运输单
	public BaseItemListenerAdapter genShipmentOpenInARegionListenerAdapter() {

		return new BaseItemListenerAdapter() {
			public void onClick(BaseItem item, EventObject e) {
				// Reads currentNode directly, which gives the same entity as getCurrentEntity.
				getData().shipmentOpenInARegion(
						(CustomShipment) currentNode.getUserObject());
			}
		};

	}

	/**
	 * 打开B区运输单
	 */
	public BaseItemListenerAdapter genShipmentOpenInBRegionListenerAdapter() {

		return new BaseItemListenerAdapter() {
			public void onClick(BaseItem item, EventObject e) {
				getData().shipmentOpenInBRegion(getCurrentEntity());
			}
		};

	}

	/**
	 * 创建补运输单
	 */
	public BaseItemListenerAdapter genCreateShipmentListenerAdapter() {

		return new BaseItemListenerAdapter() {
			public void onClick(BaseItem item, EventObject e) {
				// 创建补运输单弹出确认对话框
				new CreateTempShipmentWindow().show();
			}
		};

	}

	public BaseItemListenerAdapter genAutoShipmentByRouteListenerAdapter() {

		return new BaseItemListenerAdapter() {
			public void onClick(BaseItem item, EventObject e) {
				autoShipmentByRoute();
			}

		};

	}

	private void autoShipmentByRoute() {
		getData().autoShipmentByRoute(getCurrentEntity());
	}

	/**
	 * 常规计划
	 */
	public BaseItemListenerAdapter genAutoShipmentByRegularPlanListenerAdapter() {

		return new BaseItemListenerAdapter() {
			public void onClick(BaseItem item, EventObject e) {
				autoShipmentByRegularPlan();
			}
		};

	}

	private void autoShipmentByRegularPlan() {
		getData().autoShipmentByRegularPlan(getCurrentEntity());
	}

	// 根据空车盘补运输单
	public BaseItemListenerAdapter genAutoShipmentByVehicleListenerAdapter() {

		return new BaseItemListenerAdapter() {
			public void onClick(BaseItem item, EventObject e) {
				// Passes an empty map rather than the clicked entity.
				getData().autoShipmentByUsableVehicle(new HashMap());
			}
		};

	}

	// 录入运输信息
	public BaseItemListenerAdapter genCreateShipmentInfoListenerAdapter() {

		return new BaseItemListenerAdapter() {
			public void onClick(BaseItem item, EventObject e) {
				ShipmentRegisterPopupWindow window = new ShipmentRegisterPopupWindow(
						getCurrentEntity(), getPageConfig());
				// When the window closes, the shipment query runs again without a business-type
				// argument.
				window.addListener(new WindowListenerAdapter() {
					public void onClose(Panel panel) {
						getData().findShipmentListByInTown();
					}
				});

				window.show();
			}
		};

	}

	public BaseItemListenerAdapter genCancelShipmentListenerAdapter() {
		return new BaseItemListenerAdapter() {
			public void onClick(BaseItem item, EventObject e) {
				getData().cancelTempShipment(getSelectTreeNodeUserObjects());
			}
		};

	}

	/**
	 * 确认
	 */
	public BaseItemListenerAdapter genConfirmShipmentListenerAdapter() {

		return new BaseItemListenerAdapter() {
			public void onClick(BaseItem item, EventObject e) {
				getData().confirmShipment(getSelectTreeNodeUserObjects());
			}
		};

	}

	public BaseItemListenerAdapter genRefreshListenerAdapter() {

		return new BaseItemListenerAdapter() {
			public void onClick(BaseItem item, EventObject e) {
				// Re-queries with the business type of the right-clicked entity, not the type
				// chosen in the combo box.
				getData().findShipmentListByInTown(
						getCurrentEntity().getBusinessType());
			}
		};

	}

}
