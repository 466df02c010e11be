/*
 * Holds a transit duration between two cities for one carrier and carrier service type. Those four
 * references form its identity in equals and hashCode; the duration is left out, so changing it
 * never changes equality or hash. Unlike CustomerTimeLong, whose duration is a primitive starting
 * at 0, the duration here is a boxed Double that stays null until set.
 */
package com.dev.stms.server.model.base.timeLong;

import com.dev.energy.server.model.Entity;
import com.dev.stms.server.model.base.basis.CarrierServiceType;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.base.route.City;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * 公里间时效实体类
 */
public class TimeLong extends Entity {

    // carrier
    private Organization carrier;

    // 运输性质
    private CarrierServiceType carrierServiceType;

    // from city
    private City fromCity;

    // to city
    private City toCity;

    // 时长
    private Double timeLong;

    @Override
    public int hashCode() {
        // Appends the same four fields in the same order as equals, which keeps equal objects on
        // equal hashes; both lists must change together if a key field is added.
        return new HashCodeBuilder().append(carrier).append(carrierServiceType)
                .append(fromCity).append(toCity).toHashCode();
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof TimeLong)) {
            return false;
        }
        TimeLong dto = (TimeLong) object;
        return new EqualsBuilder().append(carrier, dto.carrier)
                .append(carrierServiceType, dto.carrierServiceType).append(fromCity, dto.fromCity)
                .append(toCity, dto.toCity).isEquals();
    }

    public Organization getCarrier() {
        return carrier;
    }

    public void setCarrier(Organization carrier) {
        this.carrier = carrier;
    }

    public CarrierServiceType getCarrierServiceType() {
        return carrierServiceType;
    }

    public void setCarrierServiceType(CarrierServiceType carrierServiceType) {
        this.carrierServiceType = carrierServiceType;
    }

    public City getFromCity() {
        return fromCity;
    }

    public void setFromCity(City fromCity) {
        this.fromCity = fromCity;
    }

    /**
     * May return null; unboxing it into a double without a check throws NullPointerException.
     */
    public Double getTimeLong() {
        return timeLong;
    }

    public void setTimeLong(Double timeLong) {
        this.timeLong = timeLong;
    }

    public City getToCity() {
        return toCity;
    }

    public void setToCity(City toCity) {
        this.toCity = toCity;
    }

}
