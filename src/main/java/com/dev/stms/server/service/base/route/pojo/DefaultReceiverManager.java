/*
 * Maintains receivers and their links to transport locations. Disable and restore flip a flag and
 * stamp the updater. Saving replaces a receiver's locations with the public-platform location
 * whose name equals its city's name, if there is one. setLocation binds a chosen location to many
 * receivers, swapping out the one already held for that location's platform.
 */
package com.dev.stms.server.service.base.route.pojo;

import com.dev.energy.server.exception.BusinessException;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.energy.server.web.security.UserHolder;
import com.dev.stms.server.model.base.basis.UpdateInfo;
import com.dev.stms.server.model.base.route.City;
import com.dev.stms.server.model.base.route.Receiver;
import com.dev.stms.server.model.base.route.TransLocation;
import com.dev.stms.server.service.GlobalParamUtils;
import com.dev.stms.server.service.base.route.ReceiverManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DefaultReceiverManager extends DefaultBaseManager implements ReceiverManager {

	
	@Override
	public void delete(List<Long> ids) {
		// Only the flag and the updater change on each loaded receiver; no explicit store call
		// follows.
		for (Long id : ids) {
			Receiver r = (Receiver) load(Receiver.class, id);
			r.setDisabled(true);
			setUpdateInfo(r);
		}
	}

	@Override
	public void restore(List<Long> ids) {
		for (Long id : ids) {
			Receiver r = (Receiver) load(Receiver.class, id);
			r.setDisabled(false);
			setUpdateInfo(r);
		}
	}

	private void setUpdateInfo(Receiver receiver) {
		receiver.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
	}

	@Override
	public void storeInfo(Receiver receiver) {
		setUpdateInfo(receiver);
		// The PUBLIC_PLATFORM global parameter picks which platform's location can match. Any
		// locations linked to the receiver before this call are dropped when this set replaces
		// them below.
		Set t = new HashSet();
		String code = GlobalParamUtils.getGloableStringValue("PUBLIC_PLATFORM");
		// The receiver must have a city. The city's name, not its ssq path, is matched against
		// location names.
		City c = (City) commonDao.load(City.class, receiver.getCity().getId());
		// Finding no location leaves the set empty; finding more than one makes the query fail.
		TransLocation tr = (TransLocation) commonDao.findByQueryUniqueResult(
				"From TransLocation t where t.name=:cityname AND t.platForm.code=:code",
				new String[] { "cityname", "code" }, new String[] { c.getName(), code });
		if (tr != null)
			t.add(tr);
		receiver.setTransLocations(t);
		store(receiver);
	}

	@Override

	public void setLocation(List<Long> parentIds, Long locationId){

		// For each receiver, the location already linked on the chosen location's platform is
		// swapped out; otherwise the chosen one is simply added.
		TransLocation location = (TransLocation) commonDao.load(TransLocation.class, locationId);
		for (Long receiverId : parentIds) {
			Receiver receiver = (Receiver) commonDao.load(Receiver.class, receiverId);
			City city = receiver.getCity();
			// Receivers with no city skip the check. A receiver whose city differs from the
			// location's city throws a BusinessException, stopping the loop before the remaining
			// receivers.
			if (city != null) {
				if (!city.equals(location.getCity()))
					throw new BusinessException("transLocation.must.equals.city");
			}
			TransLocation trans = receiver.getTransLocationByPlat(location.getPlatForm());
			if (trans != null) {
				receiver.getTransLocations().remove(trans);
				receiver.getTransLocations().add(location);
			} else {
				receiver.getTransLocations().add(location);
			}
			commonDao.store(receiver);
		}
	}

	
}
