/*
 * Models a route from one location to another through a set of RouteLine stops, each carrying an
 * integer sequence. Routes compare and hash by code alone. sortDetailsIndex builds a fresh sorted
 * copy on each call. moveToSortIndex and resetSortIndex change the shared RouteLine objects in
 * place, so the sequence values are the only record of order.
 */
package com.dev.stms.server.model.base.route;

import com.dev.stms.server.model.base.basis.UpdateInfo;
import com.dev.stms.server.model.base.organization.Organization;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * 
 * 路由
 * 
 * 
 */
public class Route extends com.dev.energy.server.model.Entity {

	private static final long serialVersionUID = 1L;

	private String code;// 运输路由编码
	private String name;// 运输路由名称
	private TransLocation fromLocation;// 发运地
	private TransLocation toLocation;// 目的地
	private Set<RouteLine> lines;// 途经站点
	private boolean disabled = false;// 作废状态
	private String description;// 描述
	private UpdateInfo updateInfo;
	private Organization platForm;// 所属平台
	private String routeType;// 线路类型 录入项 [RouteType:INSIDE,OUTSIDE] 'INSIDE'=厂内路由
	// 'OUTSIDE'=厂外路由

	public String getRouteType() {
		return routeType;
	}

	public void setRouteType(String routeType) {
		this.routeType = routeType;
	}

	public Organization getPlatForm() {
		return platForm;
	}

	public void setPlatForm(Organization platForm) {
		this.platForm = platForm;
	}

	public UpdateInfo getUpdateInfo() {
		return updateInfo;
	}

	public void setUpdateInfo(UpdateInfo updateInfo) {
		this.updateInfo = updateInfo;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public TransLocation getFromLocation() {
		return fromLocation;
	}

	public void setFromLocation(TransLocation fromLocation) {
		this.fromLocation = fromLocation;
	}

	public Set<RouteLine> getLines() {
		return lines;
	}

	public void setLines(Set<RouteLine> lines) {
		this.lines = lines;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public TransLocation getToLocation() {
		return toLocation;
	}

	public void setToLocation(TransLocation toLocation) {
		this.toLocation = toLocation;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	/**
	 * Unlike remove, this leaves each removed line's route reference set. Matching uses
	 * RouteLine.equals, which compares route and location.
	 */
	public void deleteLines(List<RouteLine> lines) {
		this.lines.removeAll(lines);
	}

	public boolean equals(Object other) {
		if (!(other instanceof Route)) {
			return false;
		} else {
			Route castOther = (Route) other;
			return new EqualsBuilder().append(code, castOther.getCode())
					.isEquals();
		}
	}

	public int hashCode() {
		return new HashCodeBuilder().append(code).toHashCode();
	}

	public void moveToSortIndex(int srcSortIndex, int sortIndex) {
		if (srcSortIndex == sortIndex || sortIndex < 1
				|| sortIndex > getMaxSortIndex() - 1)
			return;

		boolean moveOut = srcSortIndex > sortIndex;

		// The sorted list is taken before any change and each line is read once, so a value that
		// was already shifted is never tested again.
		for (RouteLine l : sortDetailsIndex()) {
			if (l.getSequence() == srcSortIndex) {
				l.setSequence(sortIndex);
				continue;
			}

			if (moveOut) {
				if (l.getSequence() < srcSortIndex
						&& l.getSequence() >= sortIndex) {
					l.setSequence(l.getSequence() + 1);
				}
			} else {
				if (l.getSequence() > srcSortIndex
						&& l.getSequence() <= sortIndex) {
					l.setSequence(l.getSequence() - 1);
				}
			}
		}
	}

	/**
	 * Starts from 0, so an empty line set yields 0.
	 */
	public int getMaxSortIndex() {
		int maxSortIndex = 0;
		for (RouteLine line : lines) {
			if (line.getSequence() > maxSortIndex) {
				maxSortIndex = line.getSequence();
			}
		}
		return maxSortIndex;
	}

	/**
	 * The route's set is left untouched, but the list holds the same RouteLine objects, so changes
	 * made through it reach the route.
	 */
	public List<RouteLine> sortDetailsIndex() {

		List<RouteLine> line = new ArrayList<RouteLine>();

		line.addAll(lines);
		Collections.sort(line, new Comparator<RouteLine>() {
			public int compare(RouteLine o1, RouteLine o2) {
				return o1.getSequence() - o2.getSequence();
			}
		});

		return line;
	}

	/**
	 * Removes the line before clearing its back-reference because RouteLine's hash includes route;
	 * nulling route first would change the hash, and the set could then miss the line.
	 */
	public void remove(RouteLine line) {
		this.lines.remove(line);
		line.setRoute(null);
	}

	public void resetSortIndex() {
		List<RouteLine> sortRouteLine = sortDetailsIndex();
		RouteLine startrouteline = sortRouteLine.get(0);
		if (startrouteline.getSequence() != 0) {
			startrouteline.setSequence(0);
		}
		for (int i = 0; i < sortRouteLine.size(); i++) {
			RouteLine routeline = sortRouteLine.get(i);
			routeline.setSequence(i);
		}
	}

}
