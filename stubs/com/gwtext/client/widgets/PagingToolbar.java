// Stands in for the GWT-Ext PagingToolbar: first/previous/page/next/last/refresh controls that load
// pages of its Store, plus a "displaying x - y of z" text, updated whenever the store loads.
package com.gwtext.client.widgets;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.dom.client.KeyDownEvent;
import com.google.gwt.event.dom.client.KeyDownHandler;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.TextBox;
import com.gwtext.client.data.Store;

/**
 * Because of the store watcher, every load refreshes the page box, page count, button states and
 * row text, both when it starts and when it ends. All buttons stay off while a load is pending.
 */
public class PagingToolbar extends Toolbar {

    private final Store store;
    private int pageSize = 20;
    private boolean displayInfo;
    /**
     * These defaults differ from GWT-Ext, whose texts are 'Displaying {0} - {1} of {2}', 'No data
     * to display', 'Page' and 'of {0}'.
     */
    private String displayMsg = "{0} - {1} / {2}";
    private String emptyMsg = "";
    private String beforePageText = "";
    private String afterPageText = "/ {0}";
    private final com.google.gwt.user.client.ui.Button first;
    private final com.google.gwt.user.client.ui.Button prev;
    private final com.google.gwt.user.client.ui.Button next;
    private final com.google.gwt.user.client.ui.Button last;
    private final com.google.gwt.user.client.ui.Button refresh;
    private final HTML before = piece("gx-tb-text", "");
    private final HTML after = piece("gx-tb-text", "");
    private final HTML info = piece("gx-tb-info", "");
    private final TextBox pageBox = new TextBox();

    public PagingToolbar(Store store) {
        this.store = store;
        first = tool("\u00ab", "", go(0));
        prev = tool("\u2039", "", go(-1));
        next = tool("\u203a", "", go(1));
        last = tool("\u00bb", "", go(2));
        refresh = tool("\u21bb", "", go(3));
        pageBox.setStyleName("gx-tb-page");
        pageBox.addKeyDownHandler(new KeyDownHandler() {
            public void onKeyDown(KeyDownEvent event) {
                if (event.getNativeKeyCode() == KeyCodes.KEY_ENTER) {
                    try {
                        int page = Integer.parseInt(pageBox.getText().trim());
                        load((Math.min(Math.max(page, 1), pages()) - 1) * pageSize);
                    } catch (NumberFormatException e) {
                        update();
                    }
                }
            }
        });
        addItem(first);
        addItem(prev);
        addSeparator();
        addItem(before);
        addItem(pageBox);
        addItem(after);
        addSeparator();
        addItem(next);
        addItem(last);
        addSeparator();
        addItem(refresh);
        addItem(info);
        info.setVisible(false);
        store.addWatcher(new Command() {
            public void execute() {
                update();
            }
        });
        update();
    }

    private ClickHandler go(final int what) {
        return new ClickHandler() {
            public void onClick(ClickEvent event) {
                int start = store.getLastStart();
                if (what == 0) {
                    load(0);
                } else if (what == -1) {
                    load(Math.max(0, start - pageSize));
                } else if (what == 1) {
                    load(start + pageSize);
                } else if (what == 2) {
                    load((pages() - 1) * pageSize);
                } else {
                    load(start);
                }
            }
        };
    }

    private void load(int start) {
        store.load(Math.max(0, start), pageSize);
    }

    private int limit() {
        return store.getLastLimit() > 0 ? store.getLastLimit() : Math.max(1, pageSize);
    }

    private int pages() {
        int limit = Math.max(1, pageSize);
        return Math.max(1, (store.getTotalCount() + limit - 1) / limit);
    }

    private void update() {
        int total = store.getTotalCount();
        int start = store.getLastStart();
        // The page and page count shown use the store's last limit when it is positive, whereas
        // GWT-Ext derives them from pageSize. Navigation here still steps by pageSize.
        int limit = limit();
        int page = start / limit + 1;
        int pages = Math.max(1, (total + limit - 1) / limit);
        pageBox.setText(String.valueOf(page));
        before.setHTML(beforePageText);
        after.setHTML(afterPageText.replace("{0}", String.valueOf(pages)));
        boolean busy = store.isLoading();
        first.setEnabled(!busy && page > 1);
        prev.setEnabled(!busy && page > 1);
        next.setEnabled(!busy && page < pages);
        last.setEnabled(!busy && page < pages);
        refresh.setEnabled(!busy);
        if (store.getCount() == 0) {
            info.setHTML(emptyMsg);
        } else {
            info.setHTML(displayMsg.replace("{0}", String.valueOf(start + 1))
                .replace("{1}", String.valueOf(start + store.getCount()))
                .replace("{2}", String.valueOf(total)));
        }
    }

    /** Rows per page for the toolbar's own navigation (a direct store.load keeps its own limit). */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setDisplayInfo(boolean displayInfo) {
        this.displayInfo = displayInfo;
        info.setVisible(displayInfo);
    }

    /** {0} first row, {1} last row, {2} total. */
    public void setDisplayMsg(String displayMsg) {
        this.displayMsg = displayMsg;
        update();
    }

    public void setEmptyMsg(String emptyMsg) {
        this.emptyMsg = emptyMsg;
        update();
    }

    public void setBeforePageText(String text) {
        this.beforePageText = text;
        update();
    }

    /** {0} number of pages. */
    public void setAfterPageText(String text) {
        this.afterPageText = text;
        update();
    }

    public void setFirstText(String text) {
        first.setTitle(text);
    }

    public void setPrevText(String text) {
        prev.setTitle(text);
    }

    public void setNextText(String text) {
        next.setTitle(text);
    }

    public void setLastText(String text) {
        last.setTitle(text);
    }

    public void setRefreshText(String text) {
        refresh.setTitle(text);
    }
}
