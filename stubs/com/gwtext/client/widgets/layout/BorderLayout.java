// Stands in for the GWT-Ext BorderLayout: north/south rows around west/center/east (CSS flexbox); collapsible
// panels and collapseModeMini regions get a thin bar beside them that collapses and expands them.
package com.gwtext.client.widgets.layout;

import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.Widget;
import com.gwtext.client.core.RegionPosition;
import com.gwtext.client.widgets.Panel;

public class BorderLayout extends ContainerLayout {

    private FlowPanel north;
    private FlowPanel south;
    private FlowPanel west;
    private FlowPanel east;
    private FlowPanel center;

    @Override
    public void setupContainer(FlowPanel body) {
        body.addStyleName("gx-border");
        north = region("gx-r-north");
        south = region("gx-r-south");
        west = region("gx-r-west");
        east = region("gx-r-east");
        center = region("gx-r-center");
        FlowPanel middle = new FlowPanel();
        middle.setStyleName("gx-r-mid");
        middle.add(west);
        middle.add(center);
        middle.add(east);
        body.add(north);
        body.add(middle);
        body.add(south);
    }

    private static FlowPanel region(String style) {
        FlowPanel p = new FlowPanel();
        p.setStyleName("gx-region");
        p.addStyleName(style);
        return p;
    }

    @Override
    public void addToContainer(FlowPanel body, final Widget child, LayoutData data) {
        RegionPosition pos = data instanceof BorderLayoutData ? ((BorderLayoutData) data).getRegion()
            : RegionPosition.CENTER;
        boolean mini = data instanceof BorderLayoutData && ((BorderLayoutData) data).isCollapseModeMini();
        Style s = child.getElement().getStyle();
        if (pos == RegionPosition.CENTER) {
            center.add(child);
            fill(child);
            return;
        }
        boolean bar = mini || (child instanceof Panel && ((Panel) child).isCollapsible());
        FlowPanel r = pos == RegionPosition.NORTH ? north : pos == RegionPosition.SOUTH ? south
            : pos == RegionPosition.WEST ? west : east;
        boolean barFirst = pos == RegionPosition.SOUTH || pos == RegionPosition.EAST;
        if (bar && barFirst) {
            r.add(toggleBar(child));
        }
        r.add(child);
        if (bar && !barFirst) {
            r.add(toggleBar(child));
        }
        s.setProperty("flex", "0 0 auto");
        if (pos == RegionPosition.NORTH || pos == RegionPosition.SOUTH) {
            s.setProperty("width", "100%");
        }
        s.setProperty("boxSizing", "border-box");
    }

    private static Widget toggleBar(final Widget child) {
        HTML bar = new HTML();
        bar.setStyleName("gx-bar");
        bar.addClickHandler(new ClickHandler() {
            public void onClick(ClickEvent event) {
                if (child instanceof Panel) {
                    Panel p = (Panel) child;
                    p.setCollapsed(!p.isCollapsed());
                } else {
                    child.setVisible(!child.isVisible());
                }
            }
        });
        return bar;
    }
}
