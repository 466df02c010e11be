// Stands in for the GWT-Ext Panel, rebuilt on GWT FlowPanels: an optional header (title and tools), top
// toolbar, body laid out by a ContainerLayout, bottom toolbar and button bar, stacked with CSS flexbox.
package com.gwtext.client.widgets;

import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.Widget;
import com.gwtext.client.core.Position;
import com.gwtext.client.widgets.event.PanelListenerAdapter;
import com.gwtext.client.widgets.layout.ContainerLayout;
import com.gwtext.client.widgets.layout.LayoutData;

import java.util.ArrayList;
import java.util.List;

public class Panel extends Component {

    private final FlowPanel root = new FlowPanel();
    private final FlowPanel header = new FlowPanel();
    private final HTML titleBox = new HTML();
    private final SimplePanel topBar = new SimplePanel();
    private final FlowPanel body = new FlowPanel();
    private final SimplePanel bottomBar = new SimplePanel();
    private FlowPanel buttons;
    private Position buttonAlign = Position.RIGHT;
    private HTML htmlBox;
    private HTML collapseTool;
    private ContainerLayout layout;
    private final List<Widget> items = new ArrayList<Widget>();
    private final List<LayoutData> itemData = new ArrayList<LayoutData>();
    private final List<PanelListenerAdapter> listeners = new ArrayList<PanelListenerAdapter>();
    private String title;
    private int tools;
    private boolean collapsible;
    private boolean collapsed;
    private boolean border = true;
    private boolean bodyBorder = true;
    private boolean autoScroll;

    public Panel() {
        initWidget(root);
        root.setStyleName("gx-panel");
        header.setStyleName("gx-header");
        titleBox.setStyleName("gx-title");
        header.add(titleBox);
        header.setVisible(false);
        topBar.setStyleName("gx-tbar");
        body.setStyleName("gx-body");
        bottomBar.setStyleName("gx-bbar");
        root.add(header);
        root.add(topBar);
        root.add(body);
        root.add(bottomBar);
    }

    /** Sets the header text (HTML). */
    @Override
    public void setTitle(String title) {
        this.title = title;
        titleBox.setHTML(title == null ? "" : title);
        header.setVisible(title != null || tools > 0);
    }

    @Override
    public String getTitle() {
        return title;
    }

    /** Adds a clickable tool (a glyph) to the header. */
    HTML addTool(String glyph, String tip, ClickHandler handler) {
        HTML tool = new HTML(glyph);
        tool.setStyleName("gx-tool");
        tool.setTitle(tip);
        tool.addClickHandler(handler);
        header.add(tool);
        tools++;
        header.setVisible(true);
        return tool;
    }

    FlowPanel getHeaderBar() {
        return header;
    }

    List<PanelListenerAdapter> getListeners() {
        return listeners;
    }

    public void setLayout(ContainerLayout layout) {
        this.layout = layout;
        body.clear();
        body.setStyleName("gx-body");
        body.setStyleName("gx-scroll", autoScroll);
        if (htmlBox != null) {
            body.add(htmlBox);
        }
        if (layout != null) {
            layout.setupContainer(body);
        }
        for (int i = 0; i < items.size(); i++) {
            place(items.get(i), itemData.get(i));
        }
    }

    public void add(Widget widget) {
        add(widget, null);
    }

    /** Adds a child placed by the current layout using the given layout data (BorderLayoutData...). */
    public void add(Widget widget, LayoutData data) {
        items.add(widget);
        itemData.add(data);
        place(widget, data);
    }

    private void place(Widget widget, LayoutData data) {
        if (layout == null) {
            body.add(widget);
        } else {
            layout.addToContainer(body, widget, data);
        }
    }

    /** Shows HTML at the top of the body. */
    public void setHtml(String html) {
        if (htmlBox == null) {
            htmlBox = new HTML();
            body.insert(htmlBox, 0);
        }
        htmlBox.setHTML(html);
    }

    public void setTopToolbar(Toolbar toolbar) {
        topBar.setWidget(toolbar);
    }

    public void setBottomToolbar(Toolbar toolbar) {
        bottomBar.setWidget(toolbar);
    }

    /** Adds a button to the button bar under the body. */
    public void addButton(Button button) {
        if (buttons == null) {
            buttons = new FlowPanel();
            buttons.setStyleName("gx-btns");
            root.add(buttons);
            setButtonAlign(buttonAlign);
        }
        buttons.add(button);
    }

    public void setButtonAlign(Position align) {
        buttonAlign = align == null ? Position.RIGHT : align;
        if (buttons != null) {
            String p = buttonAlign.getPosition();
            buttons.getElement().getStyle().setProperty("justifyContent",
                "left".equals(p) ? "flex-start" : "center".equals(p) ? "center" : "flex-end");
        }
    }

    public void setPaddings(int padding) {
        setPaddings(padding, padding, padding, padding);
    }

    public void setPaddings(int top, int left, int right, int bottom) {
        Style s = body.getElement().getStyle();
        s.setPaddingTop(top, Style.Unit.PX);
        s.setPaddingLeft(left, Style.Unit.PX);
        s.setPaddingRight(right, Style.Unit.PX);
        s.setPaddingBottom(bottom, Style.Unit.PX);
    }

    public void setBorder(boolean border) {
        this.border = border;
        // One style class stands for both flags, so either false drops the borders; Ext treats the
        // panel and body borders apart.
        setStyleName("gx-noborder", !(this.border && bodyBorder));
    }

    public void setBodyBorder(boolean bodyBorder) {
        this.bodyBorder = bodyBorder;
        setStyleName("gx-noborder", !(border && this.bodyBorder));
    }

    /** Scroll bars on the body when its content is larger. */
    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
        body.setStyleName("gx-scroll", autoScroll);
    }

    /** No-op: GWT releases the children of a removed panel by itself. */
    public void setAutoDestroy(boolean autoDestroy) {
    }

    /** A collapsible panel gets a collapse tool in its header (and a toggle bar in a border region). */
    public void setCollapsible(boolean collapsible) {
        this.collapsible = collapsible;
        if (collapsible && collapseTool == null) {
            collapseTool = addTool(collapsed ? "+" : "\u2212", "", new ClickHandler() {
                public void onClick(ClickEvent event) {
                    setCollapsed(!isCollapsed());
                }
            });
        }
        if (collapseTool != null) {
            collapseTool.setVisible(collapsible);
        }
    }

    public boolean isCollapsible() {
        return collapsible;
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    public void collapse() {
        setCollapsed(true);
    }

    public void expand() {
        setCollapsed(false);
    }

    /**
     * Collapsed: only the header stays; in a border region the whole panel hides behind its toggle bar.
     * Expanding asks the listeners' doBeforeExpand first, any of which can refuse.
     */
    public void setCollapsed(boolean collapsed) {
        if (collapsed == this.collapsed) {
            return;
        }
        if (!collapsed) {
            for (PanelListenerAdapter l : new ArrayList<PanelListenerAdapter>(listeners)) {
                if (!l.doBeforeExpand(this, false)) {
                    return;
                }
            }
        }
        // Ext also asks before collapsing and reports both collapse and expand; here only
        // doBeforeExpand is called, always with animate false.
        this.collapsed = collapsed;
        setStyleName("gx-collapsed", collapsed);
        if (collapseTool != null) {
            collapseTool.setHTML(collapsed ? "+" : "\u2212");
        }
    }

    public void addListener(PanelListenerAdapter listener) {
        listeners.add(listener);
    }
}
