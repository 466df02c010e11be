/*
 * Abstract scrollable table widget with a fixed header row, an optional footer of navigation
 * widgets, row selection and a right-click menu. The constructor builds the panels, then calls
 * subclass hooks in order: initHTMLTitle, setTableIntoTableListFactory, initMenuItem, then
 * initHeaderTable and initTable after initWidget. A row click goes through onCellClicked, which
 * updates the selection bit set and its min, max and leading indexes, restyles the rows, lets the
 * subclass refresh menu flags, reattaches the context menu and calls fireValueChanged. rowData
 * maps each row index to the object shown in that row, and the selection getters read it by index.
 */
package com.dev.stms.client.page.route;

import com.dev.energy.client.ui.page.IPage;
import com.dev.energy.client.utils.BitSet;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.KeyboardListener;
import com.google.gwt.user.client.ui.MenuBar;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.SourcesTableEvents;
import com.google.gwt.user.client.ui.TableListener;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class TableList extends Composite implements TableListener ,KeyboardListener
{

	protected FlexTable table;
	protected FlexTable headerTable;
	protected ScrollPanel scrollPanel;
	protected HTML[] titles;
	private Navigate navigate;
    
    /**
     * Keys are Integer row indexes; nothing in this class adds entries, so subclasses must fill
     * the map with keys that match table rows for the row-data getters to return objects.
     */
    protected Map rowData;
    /**
     * Elements must be this package's MenuItem, because getMenuBar and the setAllMenuItem methods
     * cast each one.
     */
    protected List menuItems;    //存储所有存在的右键业务菜单
    private IPage owner ;    // 客户的Page

	public IPage getOwner()
	{
		return owner;
	}
	public void setOwner(IPage owner)
	{
		this.owner = owner;
	}
    protected VerticalPanel panel ;	

    public TableList(boolean isAddNavigate)
    {
		table = new FlexTable();
		headerTable = new FlexTable();
		scrollPanel = new ScrollPanel();
		titles = new HTML[] {};		
        // Navigate's constructor calls initNavigateWidgets, so an override runs while this
        // constructor is still running and before the subclass's own field initializers.
        navigate = new Navigate();
		rowData = new HashMap();
		menuItems = new ArrayList();
		panel = new VerticalPanel();
        // These hooks run during construction, before subclass field initializers, so overrides
        // must not rely on the subclass's own fields.
        titles =  initHTMLTitle();
        
        setTableIntoTableListFactory(); //each sub-class must implement this method to set the fixed values of title,MenuItem and List data
        
        // The list from initMenuItem replaces the empty list created above; it must not be null,
        // because getMenuBar iterates over it.
        menuItems = initMenuItem();

		scrollPanel.add(table);

		// Scroll bars apply only to the data area, while the header table sits outside the scroll
		// panel, so the header stays visible as rows scroll.
		DOM.setStyleAttribute(scrollPanel.getElement(), "overflowY", "scroll");
		DOM.setStyleAttribute(scrollPanel.getElement(), "overflowX", "scroll");

		panel.setWidth("100%");
		panel.setHeight("100%");
		panel.add(headerTable);
		panel.add(scrollPanel);

		// Navigate is always built, but it is shown only when the flag is set.
		if(isAddNavigate)
		{
			panel.add(navigate);
			panel.setCellWidth(navigate, "100%");
			panel.setCellHeight(navigate,"100%");
			panel.setCellVerticalAlignment(navigate,
					HasVerticalAlignment.ALIGN_TOP);
			panel.setCellHorizontalAlignment(navigate,
					HasHorizontalAlignment.ALIGN_LEFT);
		}
		
		panel.setCellVerticalAlignment(headerTable,VerticalPanel.ALIGN_TOP);
		panel.setCellHorizontalAlignment(headerTable,
				HasHorizontalAlignment.ALIGN_LEFT);
		panel.setCellWidth(headerTable,"100%");
		

		panel.setCellVerticalAlignment(scrollPanel,VerticalPanel.ALIGN_TOP);
		panel.setCellHorizontalAlignment(scrollPanel,
                HasHorizontalAlignment.ALIGN_LEFT);
		panel.setCellWidth(scrollPanel,"100%");
		panel.setCellHeight(scrollPanel,"100%");



		table.setCellSpacing(0);
		table.setCellPadding(0);
        table.setWidth("100%");
        // Row clicks reach onCellClicked through this listener.
        table.addTableListener(this);

		// click and keyboard events
		DOM.sinkEvents(table.getElement(), 0x381 | DOM.getEventsSunk(table.getElement()) );
		DOM.setEventListener(table.getElement(), this);//table sink
		
		

		initWidget(panel);
		// The header is filled only at this point, from the titles that initHTMLTitle returned;
		// initTable is the last subclass hook.
		initHeaderTable();
		initTable();
		
        
    }
    public void setTableWidthAndHeight(String width,String height){
        scrollPanel.setHeight(height);
        scrollPanel.setWidth(width);
		headerTable.setWidth(width);
		panel.setHeight(height);
		panel.setWidth(width);

    }    
    /**
     * each sub-class must implement this method to set the fixed values of title,MenuItem and List data
     */
	public abstract void setTableIntoTableListFactory();

    public abstract List initMenuItem();

	public abstract void initTable();

	protected abstract void drawTable(List data);

    protected abstract void updateMenuItemEnable();

	/**
	 * Places one title per column in row 0; an empty titles array leaves the header row empty.
	 */
	protected void initHeaderTable() {

		for (int i = 0; i < titles.length; i++)
		{
			headerTable.setWidget(0, i, titles[i]);
		}
		headerTable.getRowFormatter().setStyleName(0, "mail-ListHeader");
	}

	/**
	 * onKeyDown and onKeyUp set these flags; while shift is down, a click in MULTIPLE_SELECTION
	 * selects a range.
	 */
	private boolean shiftPressed = false;
	private boolean ctrlPressed = false;
	/**
	 * minIndex and maxIndex bound the selected rows and are -1 when nothing is selected;
	 * getSelectedRowIndexes scans only this range. leadingIndex is the last clicked row and is
	 * kept even when that click deselected it.
	 */
	private int minIndex = -1;
	private int maxIndex = -1;
	private int leadingIndex = -1;
	/**
	 * One bit per table row, set when that row is selected.
	 */
	protected BitSet value = new BitSet(1000);
	
	public static final int SINGLE_SELECTION = 0;
	public static final int MULTIPLE_SELECTION = 1;	
	public static final int PROHIBIT_SELECTION = 2;
	public static final int DOUBLE_SELECTION = 3;		
	private int selectionMode = MULTIPLE_SELECTION;

	/**
	 * Removes row 0 once per original row, since each removal shifts the remaining rows up. Then
	 * it drops the selection and the row objects.
	 */
	public void clearTable() {
		int rowCount = table.getRowCount();
		for (int i = 0; i < rowCount; i++) {
			table.removeRow(0);
		}
		clearAllSelectedRow();
        rowData.clear();
	}
	/**
	 * Like clearTable, but keeps the selection bits and indexes, so reSelectedRow can restyle the
	 * same indexes after a redraw.
	 */
	public void clearTableWithoutClearRow() {
		int rowCount = table.getRowCount();
		for (int i = 0; i < rowCount; i++) {
			table.removeRow(0);
		}
        rowData.clear();
	}	

	public int getSelectionMode()
	{
		return selectionMode;
	}

	public void setSelectionMode(int selectionMode)
	{
		this.selectionMode = selectionMode;
	}
    /**
     * the function re-select the rows
     */
    public void reSelectedAllRow(){
		// Selects every current row: the range becomes 0 to rowCount-1 and each bit is set, while
		// leadingIndex is left as is. With no rows, maxIndex becomes -1 and getSelectedRowIndexes
		// returns an empty array.
		int rowCount = table.getRowCount();
        minIndex = 0;
        maxIndex = rowCount-1;
        value.clear();
		for (int i = 0; i < rowCount; i++) {
			value.set(i);
            renderSelected(i);
		}

    }
    /**
     * Reapplies the current style to selected rows without changing any state; other rows keep
     * their styles.
     */
    public void reSelectedRow(){
        int[] row  = getSelectedRowIndexes();

        for (int i = 0; i < row.length; i++) {
            renderSelected(row[i]);
        }
    }
	/**
	 * Resets state only; row styles stay until the next render.
	 */
	public void clearAllSelectedRow()
	{
        value.clear();
        maxIndex = -1;
        minIndex = -1;
        leadingIndex = -1;
    }

	public int[] getSelectedRowIndexes() {
		// Collects the set bits from minIndex to maxIndex in ascending order. For example, min 2
		// and max 5 with bits 2 and 5 set give [2, 5]. The first array is sized for the whole
		// range, and the result is trimmed to n.
		int iMin = minIndex;
		int iMax = maxIndex;	
		if(iMin == -1 || iMax == -1)
		{
			return new int[0];
		}
		int[] rvTmp = new int[1 + (iMax - iMin)];
		int n = 0;
		for(int i = iMin; i <= iMax; i++) 
		{
            if(isSelectedIndex(i)) 
            {
				rvTmp[n++] = i;
            }
        }
		int[] rv = new int[n];
		for(int i = 0; i < n; i++) 
		{
			rv[i] = rvTmp[i];
		}
		return rv;	
	}

	public int getCurrentSelectedRowIndex()
	{
		// Returns the last clicked row only while it is still selected, so a click that deselects
		// a row yields -1.
		if(leadingIndex == -1)
		{
			return -1;
		}
		if(value.get(leadingIndex) )
		{
			return leadingIndex;
		}
		else
			return -1;		
	}

	/**
	 * Unlike getCurrentSelectedRowData, returns the clicked row's object even if the click
	 * deselected that row.
	 */
	public Object getCurrentClickedRowData()
	{
		if(leadingIndex == -1)
		{
			return null;
		}
		return  rowData.get(new Integer(leadingIndex));
	}
	
	public boolean getCurrentClickedRowStatus()
	{
		if(leadingIndex == -1)
		{
			return false;
		}
		return  value.get(leadingIndex);		
	}	

	public Object getCurrentSelectedRowData()
	{
		int selectedIndex = getCurrentSelectedRowIndex();
		if (selectedIndex != -1)
		{
			return rowData.get(new Integer(selectedIndex));
		}
		return null;
	}
    public Object getObjectByRow(int row){
        return rowData.get(new Integer(row));
    }
	public List getSelectedRowData()
	{
		List datas = new ArrayList();
		int[] selectedIndexs = getSelectedRowIndexes();
		for (int i = 0; i < selectedIndexs.length; i++ )
		{
			datas.add(rowData.get(new Integer(selectedIndexs[i])) );
		}
		return datas;
	}

	public boolean isSelectedIndex(int index)
	{
		if(index < 0)
		{
			return false;
		}
		return value.get(index);
	}

	/**
	 * Called with the clicked row; the result depends on selectionMode and, in multiple mode, on
	 * the shift flag.
	 */
	protected void selectRow(int row)
	{
		if(row == -1)
		{
			return;
		}
		// On the first selection all three indexes start at the clicked row, which gives
		// shift-range selection an anchor.
		minIndex = (minIndex == -1) ? row : minIndex;
		maxIndex = (maxIndex == -1) ? row : maxIndex;		
		leadingIndex = (leadingIndex == -1 ) ? row : leadingIndex;
		if( selectionMode == MULTIPLE_SELECTION )
		{
			// Shift-click widens the range to include the row, then selects every row in the range
			// and drops selections outside it; the range never shrinks and leadingIndex stays put.
			// For example, min 2 and max 4 with a shift-click on 7 selects 2 to 7, while a
			// shift-click on 3 keeps 2 to 4.
			if(shiftPressed)
			{
				if(row > maxIndex)
				{
					maxIndex = row;
				}
				if(row < minIndex)
				{
					minIndex = row;
				}
				value.clear();
				for(int i = minIndex; i <= maxIndex; i++)   
				{
					value.set(i);
				}
			}
			else
			{
				// A plain click toggles the row, then a rescan of all bits recomputes min and max.
				// For example, bits 1 and 6 set give min 1 and max 6.
				if(value.get(row) )
				{
					value.clear(row);
				}
				else
				{
					value.set(row);
				}
				minIndex = -1;
				maxIndex = -1;
				for(int i = 0; i < value.size(); i++)
				{
					if(value.get(i))
					{
						if(minIndex == -1)
						{
							minIndex = i;
						}
						maxIndex = i;
					}
				}
				leadingIndex = row;
			}
		}
		else
		if( selectionMode == SINGLE_SELECTION )
		{
			// Clicking the selected row clears it, and clicking any other row replaces the
			// selection. min and max are set to the row even when it was just cleared, and
			// getSelectedRowIndexes then finds no set bit and returns empty.
			if(value.get(row))
			{
				value.clear(row);
			}
			else
			{
				value.clear();
				value.set(row);	
			}
			minIndex = row;
			maxIndex = row;			
			leadingIndex = row;			
		}	
		else
		if( selectionMode == DOUBLE_SELECTION )
		{
			// Clicking a selected row clears it. An unselected row is added only while trueSize()
			// is below 2; otherwise the click changes nothing but leadingIndex.
			if(value.get(row))
			{
				value.clear(row);
			}
			else
			if(value.trueSize() < 2)
			{
				value.set(row);
			}
			minIndex = -1;
			maxIndex = -1;
			for(int i = 0; i < value.size(); i++)
			{
				if(value.get(i))
				{
					if(minIndex == -1)
					{
						minIndex = i;
					}
					maxIndex = i;
				}
			}
			leadingIndex = row;
		}
		else
		{//PROHIBIT_SELECTION
			// Clears the selection and lets only leadingIndex follow the click, so
			// getCurrentClickedRowData still works while getCurrentSelectedRowIndex returns -1.
			value.clear();
			minIndex = -1;
			maxIndex = -1;
			leadingIndex = row;
		}
		// Restyles every row from the bits, so rows deselected above lose the current style.
		renderSelection();
	}

	protected void renderSelection()
	{
		for (int i = 0; i < table.getRowCount(); i++)
			if (value.get(i))
				renderSelected(i);
			else
				renderUnselected(i);
	}
    /**
     * Restores the striped style of the selected rows, then clears the selection.
     */
    public void renderUnselected(){
        int[] row = getSelectedRowIndexes();
        for (int i = 0; i < row.length; i++) {
            renderUnselected(row[i]);
        }
        clearAllSelectedRow();
    }
	protected void renderUnselected(int row) {
		if (row == -1)
			return;
        // Alternating stripes by index: row 0 is even and row 1 is odd. setStyleName replaces the
        // current style rather than adding to it.
        if (row % 2 == 0) {
            table.getRowFormatter().setStyleName(row, "even");
        }
        else {
            table.getRowFormatter().setStyleName(row, "odd");
        }   
	}

	protected void renderSelected(int row) {
		table.getRowFormatter().setStyleName(row, "current");
	}

    public void onCellClicked(SourcesTableEvents event, int row, int cell) {
        // Selection changes first so that updateMenuItemEnable sees it; the menu bar is then
        // rebuilt from the updated flags.
        if (row >= 0) {
            selectRow(row);
            updateMenuItemEnable();
            // Each click replaces the right-click handler with a bar built from the current flags.
            MenuRightJsniContext.addContextMenu(this, getMenuBar());
            fireValueChanged();
        }
    }
    /**
     * Rebuilds the right-click menu from fresh flags without changing the selection.
     */
    public void resetMenuRight() {
            updateMenuItemEnable();
            MenuRightJsniContext.addContextMenu(this, getMenuBar());
    }
    public abstract void fireValueChanged();    

    
	private void styleRow(int row, boolean selected) {
		if (row != -1) {
			if (selected) {
				table.getRowFormatter().addStyleName(row + 1,
						"mail-SelectedRow");
			} 
            else {
				table.getRowFormatter().removeStyleName(row + 1,
						"mail-SelectedRow");
			}
		}
	}

	/**
	 * Shift stays marked as pressed until onKeyUp sees that key released.
	 */
	public void onKeyDown(Widget sender, char keyCode, int modifiers) {
		if (keyCode == (char) KEY_CTRL) {
			
			ctrlPressed = true;
			return;
		}
		if (keyCode == (char) KEY_SHIFT) {
			shiftPressed = true;
			return;
		}
		if (keyCode == (char) KEY_TAB) {
			return;
		}

	}
	public void onKeyPress(Widget sender, char keyCode, int modifiers) {		
	}
	
	public void onKeyUp(Widget sender, char keyCode, int modifiers)
	{
		if (keyCode == (char) KEY_CTRL) 
		{
			ctrlPressed = false;
		}
		else
		if (keyCode == (char) KEY_SHIFT) 
		{
			shiftPressed = false;
		}
	}

    public abstract HTML[] initHTMLTitle();

	/**
	 * Builds a new vertical bar of the enabled items in list order. It returns null when no item
	 * is enabled, which popupMenu treats as no menu.
	 */
	public MenuBar getMenuBar()
	{
		MenuBar menuBar = new MenuBar(true);
		int enableMenuItem =0;
		for (Iterator i = menuItems.iterator(); i.hasNext();)
		{
			MenuItem menuItem = (MenuItem) i.next();
			if (menuItem.isEnable())
			{
				menuBar.addItem(menuItem);
				enableMenuItem++;
			}
		}
		if(enableMenuItem==0)
		{
			return null ;
		}
		else
		{
			return menuBar;
		}		
	}

    /**
     * Flags take effect the next time getMenuBar runs, for example through resetMenuRight.
     */
    public void setAllMenuItemToFalse()
    {
        for (Iterator i = menuItems.iterator(); i.hasNext();)
        {
            MenuItem menuItem = (MenuItem) i.next();
            menuItem.setEnable(false);
        }
	}

    public void setAllMenuItemToTrue()
    {
        for (Iterator i = menuItems.iterator(); i.hasNext();)
        {
            MenuItem menuItem = (MenuItem) i.next();
            menuItem.setEnable(true);
        }
	}

    public abstract void refreshTable(List data);

    /**
     * Footer row of widgets; its initial list comes from the outer initNavigateWidgets, and
     * addWidget keeps the panel and the list in step.
     */
    public class Navigate extends Composite{

        private List navigateWidgets;
        private HorizontalPanel panel = new HorizontalPanel();

        public List getNavigateWidgets() {
            return navigateWidgets;
        }
        public void setNavigateWidgets(List navigateWidgets) {
            this.navigateWidgets = navigateWidgets;
        }
        public Navigate()
        {
            navigateWidgets = initNavigateWidgets();
            panel.setStyleName("navigate");
            for (Iterator i = navigateWidgets.iterator();
                 i.hasNext();) {
                Widget widget = (Widget) i.next();
                panel.add(widget);
            }
            initWidget(panel);
        }
        /**
         * Resets every TotalLabel among the widgets to show 0 and leaves other widgets alone.
         */
        public void resetNavigateWidget(){
            for (Iterator i = navigateWidgets.iterator();
                 i.hasNext();) {
                Object obj =  i.next();
                if (obj instanceof TotalLabel) {
                    TotalLabel label = (TotalLabel) obj;
                    label.setNormalContext("0");
                }
            }
        }
        public void addWidget(Widget widget){
            panel.add(widget);
            navigateWidgets.add(widget);
        }
    }
    /**
     * The default footer is empty.
     */
    public List initNavigateWidgets(){
        return new ArrayList();
    }

    public FlexTable getTable() {
        return table;
    }
    /**
     * Only the field changes; the scroll panel still holds the table added in the constructor,
     * which keeps the listener registered there.
     */
    public void setTable(FlexTable table) {
        this.table = table;
    }
    public Navigate getNavigate() {
        return navigate;
    }
    public void setNavigate(Navigate navigate) {
        this.navigate = navigate;
    }

	public Map getRowData()
	{
		return rowData;
	}

	/**
	 * The selection getters and clearTable use the new map from now on.
	 */
	public void setRowData(Map rowData)
	{
		this.rowData = rowData;
	}	
}
