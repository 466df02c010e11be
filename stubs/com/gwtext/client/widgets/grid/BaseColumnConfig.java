// Stands in for the GWT-Ext BaseColumnConfig: base of ColumnConfig.
package com.gwtext.client.widgets.grid;

public abstract class BaseColumnConfig {
}
