/*
 * Builds the two header cells of the route-lines table: a sequence number column and a transport
 * place-address column.
 */
package com.dev.stms.client.page.route;

import com.google.gwt.user.client.ui.HTML;

public class TableHeaderFactory
{
	public static HTML[] getRouteLinesPageTableHeader()
	{
		HTML[] titles = new HTML[2];

		for (int i = 0; i < 2; i++)
		{
			if (i == 0)
				titles[i] = new HTML("序号");
			else if (i == 1)
				titles[i] = new HTML("运输地名-地址");
		}
		return titles;
	}

	
}
