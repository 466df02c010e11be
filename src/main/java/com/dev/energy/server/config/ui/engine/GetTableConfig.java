package com.dev.energy.server.config.ui.engine;

import java.util.ArrayList;
import java.util.List;

import com.dev.energy.client.config.page.ColumnProperty;
import com.dev.energy.client.config.page.PageConfig;
import com.dev.energy.client.config.page.TableConfig;
import com.dev.energy.server.service.security.SecurityFilter;

/**
 * A page with a grid: it makes the grid's table configuration for a user.
 */
public class GetTableConfig extends Page {

	private final String dataSourceType;
	private final String hql;
	private int idIndex;
	private final List<ColumnProperty> columns = new ArrayList<ColumnProperty>();

	public GetTableConfig(String id, PageConfig config, String dataSourceType, String hql) {
		super(id, config);
		this.dataSourceType = dataSourceType;
		this.hql = hql;
	}

	public void setIdIndex(int idIndex) {
		this.idIndex = idIndex;
	}

	public List<ColumnProperty> getColumns() {
		return columns;
	}

	public PageConfig generatePageConfig(SecurityFilter securityFilter) {
		// The grid's configuration is added after the base copy, whose buttons are already
		// filtered.
		PageConfig result = super.generatePageConfig(securityFilter);
		result.setTableConfig(generateTableConfig(securityFilter));
		return result;
	}

	/** A new table configuration of the grid, for the user whose security filter is given. */
	public TableConfig generateTableConfig(SecurityFilter securityFilter) {
		TableConfig config = new TableConfig();
		config.setPageId(getId());
		config.setDataSourceType(dataSourceType);
		config.setHql(hql);
		config.setIdIndex(idIndex);
		// The list is copied, so changes to the client's list leave the page's list alone. The
		// ColumnProperty objects themselves are shared.
		config.setColumnProperties(new ArrayList<ColumnProperty>(columns));
		return config;
	}
}
