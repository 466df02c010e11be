/*
 * Reads and saves routes for a UI that trades plain maps keyed by strings such as "route.id", with
 * RowData column lists carrying location details back. A route owns a set of RouteLine stops, each
 * with a sequence number. The origin is kept at 0, intermediate stops follow from 1, and the
 * destination, when set, takes the last number. The two store methods rebuild that numbering from
 * the submitted stop list, delete stops no longer listed and close gaps before saving. up, down,
 * deleteline and moveToSortIndex reorder or remove selected stops through the Route's own methods,
 * while delete and restore only flip the disabled flag.
 */
package com.dev.stms.server.service.base.route.pojo;

import com.dev.energy.client.ui.table.RowData;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.energy.server.web.security.UserHolder;
import com.dev.stms.client.page.model.CustomTransLocation;
import com.dev.stms.server.model.base.basis.UpdateInfo;
import com.dev.stms.server.model.base.route.Route;
import com.dev.stms.server.model.base.route.RouteLine;
import com.dev.stms.server.model.base.route.TransLocation;
import com.dev.stms.server.service.base.route.RouteManager;
import com.dev.stms.server.web.filter.PlatFormHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanComparator;
import org.apache.commons.collections.comparators.ComparatorChain;

public class DefaultRouteManager extends DefaultBaseManager implements
		RouteManager {
	DefaultRouteManager() {
	}


	/**
	 * Loads the route named by "route.id" and flattens it for display. "route.id" must be present,
	 * since its toString is parsed as a long. Each end's RowData holds, in order: id, code, name,
	 * contact address (empty string when there is no contact), city name and city code. An empty
	 * RowData is still put when that end is missing.
	 */
	public  Map   getRouteForenergy(Map   map){
		Map   result=new HashMap();
		Route  route=(Route)commonDao.load(Route.class, Long.parseLong(map.get("route.id").toString()));
		result.put("route.id", route.getId());
		result.put("route.code", route.getCode());
		result.put("route.name", route.getName());
		RowData  rowData=new RowData();
		if(route.getFromLocation()!=null){
			rowData.addColumnValue(route.getFromLocation().getId());
			rowData.addColumnValue(route.getFromLocation().getCode());
			rowData.addColumnValue(route.getFromLocation().getName());
			if(route.getFromLocation().getContact()!=null)
			rowData.addColumnValue(route.getFromLocation().getContact().getAddress());//地址
			else{
				rowData.addColumnValue("");			
			}
			rowData.addColumnValue(route.getFromLocation().getCity().getName());//地区
			rowData.addColumnValue(route.getFromLocation().getCity().getCode());//地区
	       
		}
		result.put("route.fromLocation", rowData);
		
		 rowData=new RowData();
		if(route.getToLocation()!=null){
			rowData.addColumnValue(route.getToLocation().getId());
			rowData.addColumnValue(route.getToLocation().getCode());
			rowData.addColumnValue(route.getToLocation().getName());
			if(route.getToLocation().getContact()!=null)
			rowData.addColumnValue(route.getToLocation().getContact().getAddress());//地址 
			else{
				rowData.addColumnValue("");
			}
			 rowData.addColumnValue(route.getToLocation().getCity().getName());//地区
			 rowData.addColumnValue(route.getToLocation().getCity().getCode());//地区
		}
		result.put("route.toLocation", rowData);

		result.put("route.disabled", route.isDisabled());
		// Copies the stops, then puts each into the slot whose index equals its sequence. This
		// needs the sequences to run 0..n-1 for an n-stop route; a sequence of n or more makes set
		// throw. For a stop at sequence 2, i climbs -1, 0, 1, 2 and the stop lands at index 2.
		List  lines=new ArrayList();
	    lines.addAll(route.getLines());
	    int  i=-1;
	    for(RouteLine routeline:route.getLines()){
	    	while(i!=routeline.getSequence()){
	    		i++;
	    		if(i==routeline.getSequence()){
	    		   lines.set(i, routeline);
	    		}
	    	}
	    	i=-1;

	    }
		// Sorting by sequence fixes the final order, whatever the slot placement above produced.
		Collections.sort(lines, createChianComparator());
	    List rowDatas=new ArrayList();
	    // With a destination, both the origin at index 0 and the destination at the last index are
	    // left out, so stops at sequences 0,1,2,3 yield rows for 1 and 2 only. Each row carries
	    // location id, sequence, location name, RouteLine id and address, or an empty string when
	    // there is no contact.
	    if(route.getToLocation()!=null){
	    	for(i=1;i<lines.size()-1;i++){
	    		RouteLine routeLine=(RouteLine)lines.get(i);
				rowData=new RowData();
	    		rowData.addColumnValue(routeLine.getLocation().getId());
	     		rowData.addColumnValue(routeLine.getSequence());	
				rowData.addColumnValue(routeLine.getLocation().getName());
				rowData.addColumnValue(routeLine.getId());
				if(routeLine.getLocation().getContact()==null){
					rowData.addColumnValue("");
				}else{
		         	rowData.addColumnValue(routeLine.getLocation().getContact().getAddress());
				}
				rowDatas.add(rowData);
	    	}
	    }else{
	    	//拿掉起始城市
	    	for(i=1;i<lines.size();i++){
	    		RouteLine routeLine=(RouteLine)lines.get(i);
				rowData=new RowData();
	    		rowData.addColumnValue(routeLine.getLocation().getId());
	     		rowData.addColumnValue(routeLine.getSequence());	
				rowData.addColumnValue(routeLine.getLocation().getName());
				rowData.addColumnValue(routeLine.getId());
				if(routeLine.getLocation().getContact()==null){
					rowData.addColumnValue("");
				}else{
					rowData.addColumnValue(routeLine.getLocation().getContact().getAddress());
				}
				rowDatas.add(rowData);
	    	}
	    }

	    result.put("route.sort.lines", rowDatas);
		return result;
	}
    /**
     * Builds an ascending comparator that reads the "sequence" bean property by reflection; the
     * chain holds that single key.
     */
    private  ComparatorChain createChianComparator(){
        ComparatorChain comparatorChain = 
                new ComparatorChain();
        comparatorChain.addComparator(new BeanComparator("sequence"));
        return comparatorChain;
    }
	/**
	 * Saves a route from the form map and returns that same map, with "route.fromLocation" and
	 * "route.toLocation" RowData and the final "route.id" added to it. A blank or absent
	 * "route.id" creates a new route tied to the current platform. "route.lines" must be a list of
	 * CustomTransLocation in the intended stop order.
	 */
	public   Map    storeRouteenergy(Map  map){
		Route route=null;
		boolean  isNew=false;
	    RowData  rowData=new RowData();
		if(map.get("route.id")!=null&&!map.get("route.id").equals("")){
			route=(Route)commonDao.load(Route.class,Long.parseLong(map.get("route.id").toString()));

		}else{
			route=new Route();	
			route.setPlatForm(PlatFormHolder.getPlatForm());
			isNew=true;
		}	
		route.setCode((String)map.get("route.code"));
		route.setName((String)map.get("route.name"));
		 
		// The origin RowData is the instance created at the top; the destination branch below
		// builds a fresh one so the two entries stay separate.
		if(map.get("route.fromLocation.id")!=null&&!map.get("route.fromLocation.id").equals("")){
		  TransLocation  location=(TransLocation)commonDao.load(TransLocation.class, Long.valueOf(map.get("route.fromLocation.id").toString()));
		   route.setFromLocation(location);
		   if(location!=null){
			   rowData.addColumnValue(location.getId());
			   rowData.addColumnValue(location.getCode());
			   rowData.addColumnValue(location.getName());
			   if(location.getContact()!=null)
			   rowData.addColumnValue(location.getContact().getAddress());
			   else{
				   rowData.addColumnValue("");
   
			   }
			   rowData.addColumnValue(location.getCity().getName());//地区
			   rowData.addColumnValue(location.getCity().getCode());//地区

		   }	
		   map.put("route.fromLocation", rowData);

		}
		if(map.get("route.toLocation.id")!=null&&!map.get("route.toLocation.id").equals("")){
		  TransLocation  location=(TransLocation)commonDao.load(TransLocation.class, Long.valueOf(map.get("route.toLocation.id").toString()));
		   route.setToLocation(location);
		    rowData=new RowData();
		   if(location!=null){
			   rowData.addColumnValue(location.getId());
			   rowData.addColumnValue(location.getCode());
			   rowData.addColumnValue(location.getName());
			   if(location.getContact()!=null)
			   rowData.addColumnValue(location.getContact().getAddress());
			   else{
				   rowData.addColumnValue("");
  
			   }
			   rowData.addColumnValue(location.getCity().getName());//地区
			   rowData.addColumnValue(location.getCity().getCode());//地区

		   }
		   map.put("route.toLocation", rowData);

		}
		// Saving always re-enables the route. INSIDE is chosen only when origin and destination
		// share a city. When a destination is set, the origin must be set too, because its city is
		// read.
		route.setDisabled(false);
		if(route.getToLocation()!=null){
			if(route.getFromLocation().getCity().equals(route.getToLocation().getCity())){
				  route.setRouteType("INSIDE");
			}else{
				route.setRouteType("OUTSIDE");
			}

		}else{
			route.setRouteType("OUTSIDE");
		}
		if(route.getLines()==null){
			route.setLines(new HashSet());
		}
		// routelines collects every stop that should survive; any line in the route not found in
		// it is deleted further down. The origin becomes sequence 0. If a stop with the same
		// location already exists, that stop is renumbered instead of a second one being added.
		List routelines=new ArrayList();
		RouteLine  routeLine=new RouteLine();
		routeLine.setLocation(route.getFromLocation());
		routeLine.setRoute(route);
		routeLine.setSequence(0);
	    routelines.add(routeLine);
	    boolean   from=false;
	    for(RouteLine line:route.getLines()){
	    	if(line.getLocation().equals(routeLine.getLocation())){
	    		line.setSequence(0);
	    		from=true;
	    		break;
	    	}
	    }
	    if(!from){
		    route.getLines().add(routeLine);

	    }
		// A stop's position in the submitted list sets its sequence: element i becomes i+1.
		// Entries without a routeid are new stops built from the location id. Entries with one
		// reload the existing RouteLine, which is kept only when its location is outside the
		// origin's city and is not the destination itself.
		List  lines=(List)map.get("route.lines");
		for(int i=0;i<lines.size();i++){
			 CustomTransLocation ct=(CustomTransLocation)lines.get(i);
			 if(ct.getRouteid()==null){
				 routeLine=new RouteLine();
				 TransLocation  location=(TransLocation)commonDao.load(TransLocation.class, Long.valueOf(ct.getId().toString()));
			     routeLine.setLocation(location);
			     routeLine.setRoute(route);
			     routeLine.setSequence(i+1);
			     route.getLines().add(routeLine);
				 routelines.add(routeLine);
			 }else{
				  routeLine=(RouteLine)commonDao.load(RouteLine.class,Long.valueOf(ct.getRouteid().toString()));
				  if(!routeLine.getLocation().getCity().equals(route.getFromLocation().getCity())){
					  if(!routeLine.getLocation().equals(route.getToLocation())){
						  routeLine.setSequence(i+1);
						  routelines.add(routeLine);
				      }
			      }
			 }

		}
		// The destination takes lines.size()+1, one past the last submitted stop, so three
		// submitted stops put it at 4. Unlike the origin check, the match here uses RouteLine
		// equality rather than location equality.
		if(route.getToLocation()!=null){
		 routeLine = new RouteLine();
		 routeLine.setLocation(route.getToLocation());
		 routeLine.setRoute(route);
		 routeLine.setSequence(lines.size()+1);
	     boolean   to=false;

	    for(RouteLine line:route.getLines()){
	    	if(line.equals(routeLine)){
	    		line.setSequence(lines.size()+1);
	    		to=true;
	    		break;
	    	}
	    }
	    if(!to){
		    route.getLines().add(routeLine);

	    }
	     routelines.add(routeLine);

		}
	     // Appends whichever routeLine was assigned last once more. routelines is only queried
	     // with contains, so the repeat has no effect there.
	     routelines.add(routeLine);
	    // Stale lines are gathered first and removed afterwards, because changing route.getLines()
	    // while iterating it would fail.
	    List  deletelines=new ArrayList();
	    for(RouteLine line:route.getLines()){
	    	if(!routelines.contains(line)){
	    		deletelines.add(line);
	    	}
	    }
	    if(deletelines.size()>0){
	    	   route.deleteLines(deletelines);
	    }
		//删除断点
	    boolean  flag=false;
	    while(!flag){
	    	   for(int i=0;i<route.getLines().size();i++){
		    		boolean  tempflag=false;
		    		for( RouteLine rl:route.getLines()){
		        		   if(rl.getSequence()==i){
		        			   tempflag=true;
		        			   flag=tempflag;
		        		   }
		         	   }
		    		if(!tempflag){
		    			   int seq;
		    			   for( RouteLine rl:route.getLines()){
		    				   seq=rl.getSequence();
		    				   if(seq>i){
		    				     rl.setSequence(seq-1);
		    				   }
				    	   }
		    			   flag=tempflag;
		    			   break;
		    		}
		    }
	    }
		setUpdateInfo(route);
		this.commonDao.store(route);
	    map.put("route.id", route.getId());
		return map;
	}
	/**
	 * Same save as storeRouteenergy, but it returns a new map holding only "route.id" and can
	 * insert new stops after a chosen one. "selectline" must be present. When it is empty,
	 * numbering follows the submitted order exactly as in storeRouteenergy.
	 */
	public   Map    storeRouteenergyadd(Map  map){
		Route route=null;
		boolean  isNew=false;
		if(map.get("route.id")!=null&&!map.get("route.id").equals("")){
			route=(Route)commonDao.load(Route.class,Long.parseLong(map.get("route.id").toString()));

		}else{
			route=new Route();	
			route.setPlatForm(PlatFormHolder.getPlatForm());
			isNew=true;
		}	
		route.setCode((String)map.get("route.code"));
		route.setName((String)map.get("route.name"));
		 
		if(map.get("route.fromLocation.id")!=null&&!map.get("route.fromLocation.id").equals("")){
		  TransLocation  location=(TransLocation)commonDao.load(TransLocation.class, Long.valueOf(map.get("route.fromLocation.id").toString()));
		   route.setFromLocation(location);
		}
		if(map.get("route.toLocation.id")!=null&&!map.get("route.toLocation.id").equals("")){
		  TransLocation  location=(TransLocation)commonDao.load(TransLocation.class, Long.valueOf(map.get("route.toLocation.id").toString()));
		   route.setToLocation(location);
		}
		route.setDisabled(false);
		if(route.getToLocation()!=null){
			if(route.getFromLocation().getCity().equals(route.getToLocation().getCity())){
				  route.setRouteType("INSIDE");
			}else{
				route.setRouteType("OUTSIDE");
			}

		}else{
			route.setRouteType("OUTSIDE");
		}
		if(route.getLines()==null){
			route.setLines(new HashSet());
		}
		List routelines=new ArrayList();
		RouteLine  routeLine=new RouteLine();
		routeLine.setLocation(route.getFromLocation());
		routeLine.setRoute(route);
		routeLine.setSequence(0);
	    routelines.add(routeLine);
	    boolean   from=false;
	    for(RouteLine line:route.getLines()){
	    	if(line.getLocation().equals(routeLine.getLocation())){
	    		line.setSequence(0);
	    		from=true;
	    		break;
	    	}
	    }
	    if(!from){
		    route.getLines().add(routeLine);

	    }
		List  lines=(List)map.get("route.lines");
		List  selectline=(List)map.get("selectline");
		if(selectline.size()==0){
			 for(int i=0;i<lines.size();i++){
					 CustomTransLocation ct=(CustomTransLocation)lines.get(i);
					 int index=i+1;
					  int index1=index-1;
					 if(ct.getRouteid()==null){
						 routeLine=new RouteLine();
						 TransLocation  location=(TransLocation)commonDao.load(TransLocation.class, Long.valueOf(ct.getId().toString()));
					     routeLine.setLocation(location);
					     routeLine.setRoute(route);
					     routeLine.setSequence(i+1);
					     route.getLines().add(routeLine);
						 routelines.add(routeLine);
					 }else{
						  routeLine=(RouteLine)commonDao.load(RouteLine.class,Long.valueOf(ct.getRouteid().toString()));
						  if(!routeLine.getLocation().getCity().equals(route.getFromLocation().getCity())){
							  if(!routeLine.getLocation().equals(route.getToLocation())){
								  routeLine.setSequence(i+1);
								  routelines.add(routeLine);
						      }
					      }
					 }

			}
		}else{
			// The loop keeps only the last entry of selectline, which becomes the anchor stop.
			CustomTransLocation sct=new CustomTransLocation();
			for(int i=0;i<selectline.size();i++){
			  sct=(CustomTransLocation)selectline.get(i);
			}
			RouteLine  select=(RouteLine)commonDao.load(RouteLine.class,Long.valueOf(sct.getRouteid().toString()));
			int sequence=select.getSequence();
			// insertrow counts the new stops, those without a routeid. New stops are numbered one
			// after another following the anchor, existing stops past the anchor shift down by
			// insertrow, and the rest take their list position. Example: with the anchor at 2 and
			// two new stops, these get 3 and 4, and an existing stop at 3 becomes 5.
			int insertrow=0;
			for(int i=0;i<lines.size();i++){
				 CustomTransLocation ct=(CustomTransLocation)lines.get(i);
				 if(ct.getRouteid()==null){
					 insertrow=insertrow+1;
				 }
			}
			for(int i=0;i<lines.size();i++){
				 CustomTransLocation ct=(CustomTransLocation)lines.get(i);
				 if(ct.getRouteid()==null){
					 routeLine=new RouteLine();
					 sequence=sequence+1;
					 TransLocation  location=(TransLocation)commonDao.load(TransLocation.class, Long.valueOf(ct.getId().toString()));
				     routeLine.setLocation(location);
				     routeLine.setRoute(route);
				     routeLine.setSequence(sequence);
				     route.getLines().add(routeLine);
					 routelines.add(routeLine);
				 }else{
					  routeLine=(RouteLine)commonDao.load(RouteLine.class,Long.valueOf(ct.getRouteid().toString()));
					  if(!routeLine.getLocation().getCity().equals(route.getFromLocation().getCity())){
						  if(!routeLine.getLocation().equals(route.getToLocation())){
							  if(routeLine.getSequence()>select.getSequence()){
								  routeLine.setSequence(routeLine.getSequence()+insertrow);
							  }else{
							    routeLine.setSequence(i+1);
							  }
							  routelines.add(routeLine);
					      }
				      }
				 }

		}

	}
		// As in storeRouteenergy, the destination takes lines.size()+1, and the compaction below
		// closes any gap that leaves.
		if(route.getToLocation()!=null){
		 routeLine = new RouteLine();
		 routeLine.setLocation(route.getToLocation());
		 routeLine.setRoute(route);
		 routeLine.setSequence(lines.size()+1);
	     boolean   to=false;

	    for(RouteLine line:route.getLines()){
	    	if(line.equals(routeLine)){
	    		line.setSequence(lines.size()+1);
	    		to=true;
	    		break;
	    	}
	    }
	    if(!to){
		    route.getLines().add(routeLine);

	    }
	     routelines.add(routeLine);

		}
	    List  deletelines=new ArrayList();
	    for(RouteLine line:route.getLines()){
	    	if(!routelines.contains(line)){
	    		deletelines.add(line);
	    	}
	    }
	    if(deletelines.size()>0){
	    	   route.deleteLines(deletelines);
	    }
		//删除断点
	    boolean  flag=false;
	    while(!flag){
	    	   for(int i=0;i<route.getLines().size();i++){
		    		boolean  tempflag=false;
		    		for( RouteLine rl:route.getLines()){
		        		   if(rl.getSequence()==i){
		        			   tempflag=true;
		        			   flag=tempflag;
		        		   }
		         	   }
		    		if(!tempflag){
		    			   int seq;
		    			   for( RouteLine rl:route.getLines()){
		    				   seq=rl.getSequence();
		    				   if(seq>i){
		    				     rl.setSequence(seq-1);
		    				   }
				    	   }
		    			   flag=tempflag;
		    			   break;
		    		}
		    }
	    }
		setUpdateInfo(route);
		this.commonDao.store(route);
	    Map  mp=new HashMap();
	    mp.put("route.id", route.getId());
		return mp;
	}
	/**
	 * Moves each selected stop one place earlier through Route.moveToSortIndex, in selection
	 * order. The route is reached through the first selected line, so the list must be non-empty
	 * and every selection is applied to that route.
	 */
	public  Map   up(Map   param){
		List  lines=(List)param.get("route.selectlines");
		 CustomTransLocation ctt=(CustomTransLocation)lines.get(0);
		 Route  route=((RouteLine)this.load(RouteLine.class, ctt.getRouteid())).getRoute();
		for(int i=0;i<lines.size();i++){
			CustomTransLocation ct=(CustomTransLocation)lines.get(i);
			RouteLine  line=(RouteLine)this.load(RouteLine.class, ct.getRouteid());
			route.moveToSortIndex(line.getSequence(), line.getSequence()-1);
		}
		commonDao.store(route);
	    Map  mp=new HashMap();
	    mp.put("route.id", route.getId());
		return mp;
	}
	/**
	 * Moves each selected stop one place later, walking the selection from last to first so the
	 * handling mirrors up.
	 */
	public  Map   down(Map   param){
		List  lines=(List)param.get("route.selectlines");
		 CustomTransLocation ctt=(CustomTransLocation)lines.get(0);
		 Route  route=((RouteLine)this.load(RouteLine.class, ctt.getRouteid())).getRoute();
		for(int i=lines.size()-1;i>=0;i--){
			CustomTransLocation ct=(CustomTransLocation)lines.get(i);
			RouteLine  line=(RouteLine)this.load(RouteLine.class, ct.getRouteid());
			route.moveToSortIndex(line.getSequence(), line.getSequence()+1);
		}
		commonDao.store(route);
	    Map  mp=new HashMap();
	    mp.put("route.id", route.getId());
		return mp;
	}
	/**
	 * Removes every selected stop from its route, then has the route renumber its stops with
	 * resetSortIndex before storing it.
	 */
	public  Map   deleteline(Map   param){
		List  lines=(List)param.get("route.selectlines");
		 CustomTransLocation ctt=(CustomTransLocation)lines.get(0);
		 Route  route=((RouteLine)this.load(RouteLine.class, ctt.getRouteid())).getRoute();
		 for(int i=0;i<lines.size();i++){
			 CustomTransLocation ct=(CustomTransLocation)lines.get(i);
			 RouteLine  line=(RouteLine)this.load(RouteLine.class, ct.getRouteid());
			 route.remove(line);
		 }
		 route.resetSortIndex();
		 commonDao.store(route);
		 Map  mp=new HashMap();
		 mp.put("route.id", route.getId());

		return mp;
	}

	/**
	 * Moves the selected stops to index. If the first selected stop currently sits before index,
	 * the selection is handled first to last; otherwise it is handled last to first.
	 */
	@Override
	public void moveToSortIndex(Long id, List rowdata, Integer index) {
		CustomTransLocation ctt=(CustomTransLocation)rowdata.get(0);
		RouteLine  line1=(RouteLine)this.load(RouteLine.class, ctt.getRouteid());
		Route  route=((RouteLine)this.load(RouteLine.class, ctt.getRouteid())).getRoute();
		if(line1.getSequence()<index){			
		   for(int i=0;i<rowdata.size();i++){
			  CustomTransLocation ct=(CustomTransLocation)rowdata.get(i);
			  RouteLine  line=(RouteLine)this.load(RouteLine.class, ct.getRouteid());
			  route.moveToSortIndex(line.getSequence(), index);
		   }
		}else{
			   for(int i=rowdata.size()-1;i>=0;i--){
				  CustomTransLocation ct=(CustomTransLocation)rowdata.get(i);
				  RouteLine  line=(RouteLine)this.load(RouteLine.class, ct.getRouteid());
				  route.moveToSortIndex(line.getSequence(), index);
			   }
		}
		this.commonDao.store(route);


		
	}
	



	


    /**
     * Soft delete: each route is marked disabled and stamped with the current user, and nothing is
     * removed. This method makes no store call itself.
     */
    public void delete(List<Long> ids) {
    		for(Long id:ids){
			Route r=(Route)load(Route.class,id);
			r.setDisabled(true);
			setUpdateInfo(r);
    		}
    }

    /**
     * Re-enables each route and stamps it with the current user, the reverse of delete.
     */
    public void restore(List<Long> ids) {
    		for(Long id:ids){
			Route r=(Route)load(Route.class,id);
			r.setDisabled(false);
			setUpdateInfo(r);
    		}
    }

    
	/**
	 * Records the user from UserHolder as the route's last updater.
	 */
	private void setUpdateInfo(Route route){
		route.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
	}



}
