/*
 * Holds a transit duration for one customer between an origin city and a destination city, tagged
 * with an order service type. Identity rests only on origin, destination and customer, so two
 * records that differ just in service type or duration compare equal and hash alike, and a hash
 * set keeps only one of them.
 */
package com.dev.stms.server.model.base.timeLong;

import com.dev.energy.server.model.Entity;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.base.route.City;
import com.dev.stms.server.model.order.OrderType;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * 客户时效DTO
 * 
 */
public class CustomerTimeLong extends Entity {

    private static final long serialVersionUID = 1L;
    //发运地
    private City fromCity;
    //目的地
    private City toCity;
    //客户
    private Organization customer;
    //发货提货
    private OrderType serviceType;
    //时长
    private double timeLong = 0;

    /**
     * Hashes the same three fields that equals compares, in the same order, so equal objects
     * always share a hash; null fields are accepted.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(fromCity).append(toCity).append(customer)
                .toHashCode();
    }

    @Override
    public boolean equals(Object object) {
        // instanceof fails for null, so equals(null) returns false; an instance of any subclass
        // passes this check.
        if (!(object instanceof CustomerTimeLong)) {
            return false;
        }
        CustomerTimeLong dto = (CustomerTimeLong) object;
        return new EqualsBuilder().append(fromCity, dto.fromCity).append(toCity, dto.toCity)
                .append(customer, dto.customer).isEquals();
    }

    public Organization getCustomer() {
        return customer;
    }

    public void setCustomer(Organization customer) {
        this.customer = customer;
    }

    public City getFromCity() {
        return fromCity;
    }

    public void setFromCity(City fromCity) {
        this.fromCity = fromCity;
    }

    public double getTimeLong() {
        return timeLong;
    }

    public void setTimeLong(double timeLong) {
        this.timeLong = timeLong;
    }

    public City getToCity() {
        return toCity;
    }

    public void setToCity(City toCity) {
        this.toCity = toCity;
    }

    public OrderType getServiceType() {
        return serviceType;
    }

    public void setServiceType(OrderType serviceType) {
        this.serviceType = serviceType;
    }
}
