/*
 * Follows one humidity probe's reading against a high and a low threshold, and reports entry into
 * and exit from the out-of-range state as events. dataChangeNotify routes each value by object id
 * to a process method. Each process method builds its own list, filled by checkViolations, and
 * dataChangeNotify merges those lists with addAll into the one it returns. The cached reading,
 * thresholds, fault flag and last event are shared state that getData also reads. The first
 * humidity reading is also the point where both thresholds are loaded from the data source.
 */
package com.meldevo.m11.components.PowerSource.DataObjects;

import com.meldevo.m11.arch.InvalidObjectIdException;
import com.meldevo.m11.arch.ObjectId;
import com.meldevo.m11.arch.datasource.Availability;
import com.meldevo.m11.arch.datasource.GetResult;
import com.meldevo.m11.arch.event.Event;
import com.meldevo.m11.components.PowerSource.BaseDataObject;
import com.meldevo.m11.components.PowerSource.Formatters.TranslatingFormatter;
import com.meldevo.m11.components.PowerSource.Interfaces.IDataObject;
import com.meldevo.m11.components.PowerSource.Interfaces.IPowerSourceDataSource;
import com.meldevo.m11.components.PowerSource.Interfaces.IStateDataObject;
import com.meldevo.m11.components.PowerSource.NotInitializedException;
import com.meldevo.m11.ds.environment.ConfirmEnvironmentCommLost;
import com.meldevo.m11.ds.environment.humidity.HiHumidityThresholdProbe2;
import com.meldevo.m11.ds.environment.humidity.HumidityProbe2;
import com.meldevo.m11.ds.environment.humidity.HumidityViolationProbe2;
import com.meldevo.m11.ds.environment.humidity.LowHumidityThresholdProbe2;
import com.meldevo.m11.ds.events.flexEvents.environment.HumidityInRangeProbe2;
import com.meldevo.m11.ds.events.flexEvents.environment.HumidityOutOfRangeProbe2;

import java.util.Vector;

public class HumidityProbe2State extends BaseDataObject implements IDataObject, IStateDataObject {

	private IPowerSourceDataSource theDataSource;
	private static final ObjectId kHiThresholdId = HiHumidityThresholdProbe2.kOid;
	private static final ObjectId kLowThresholdId = LowHumidityThresholdProbe2.kOid;
	private static final ObjectId kHumidityId =	HumidityProbe2.kOid;
	private static final ObjectId kFaultEventId = HumidityOutOfRangeProbe2.kOid;
	private static final ObjectId kNormalEventId = HumidityInRangeProbe2.kOid;
	
	/**
	 * The only id accepted by getData; every other id declared here is listened to or emitted.
	 */
	private static final ObjectId kObjectId = HumidityViolationProbe2.kOid;
	
	private static final String kDataObjectName = "HumidityProbe2";

	/**
	 * Stays null until a humidity value is processed. getData uses that null both to throw on the
	 * fault query and to report unavailability.
	 */
	private Float theCachedHumidityValue;
	private Integer theCachedHiThreshold;
	private Integer theCachedLowThreshold;
	private boolean isInFault = false;
	/**
	 * The event from the last state flip; it is passed to undoLastEvent on the next flip or on a
	 * comm-lost confirmation.
	 */
	private Event theLastEvent = null;

	
	public HumidityProbe2State(IPowerSourceDataSource dataSource) {
		theDataSource = dataSource;
		setDataObjectName(kDataObjectName);
		addSupportedOid(kObjectId);
	}
	
	/**
	 * Non-cached reads of both thresholds. A failed read, an error result or a value that is not
	 * an Integer ends as null for that threshold, leaving that side unchecked.
	 */
	private void initCachedValues(){
		
		try{
			GetResult result = theDataSource.getNonCached(kHiThresholdId);
			if ( !result.hasError()){
				Integer hiHumidity = (Integer)result.getValue();
				theCachedHiThreshold = new Integer(hiHumidity.intValue());
			}
			else{
				theCachedHiThreshold = null;
			}
		}
		catch (Exception e){
			theCachedHiThreshold = null;
		}
		
		try{
			GetResult result = theDataSource.getNonCached(kLowThresholdId);
			if ( !result.hasError()){
				Integer lowHumidity = (Integer)result.getValue();
				theCachedLowThreshold = new Integer(lowHumidity.intValue());
			}
			else{
				theCachedLowThreshold = null;
			}
		}
		catch (Exception e){
			theCachedLowThreshold = null;
		}
	}
	
	/**
	 * Attribute 0 returns the fault flag but throws NotInitializedException before any reading.
	 * Attribute 1 returns availability, false in that case. Attribute 3 returns a formatter named
	 * after this object. Others come back as errors, and foreign or null ids throw
	 * InvalidObjectIdException.
	 */
	public GetResult getData(ObjectId oid, int attribute)
			throws InvalidObjectIdException, NotInitializedException {
		
		if (oid != null && oid.equals(kObjectId)){
			GetResult result = new GetResult();
			
			switch (attribute){
				case 0:{
					if (theCachedHumidityValue != null){
						Boolean faultObj = new Boolean(isInFault);
						result.setValue(faultObj);
					}
					else{
						throw new NotInitializedException();
					}
					break;
				}

				case 1:{
					Availability availability = new Availability( theCachedHumidityValue != null );
					result.setValue(availability);
					break;
				}

				case 3: {
					TranslatingFormatter formatter = new TranslatingFormatter(kDataObjectName);
					result.setValue(formatter);
					break;
				}

				default: {
					result.setError();
					break;
				}
			}
	
			return result;

		}
		
		throw new InvalidObjectIdException();
	}

	/**
	 * Null id or null data returns an empty list. A value whose type does not match its id
	 * (Integer thresholds, Float humidity) throws ClassCastException. The comm-lost branch adds
	 * only what undoLastEvent appends and leaves all cached state untouched.
	 */
	public Vector dataChangeNotify(ObjectId oid, Object data) {
		Vector events = new Vector();
		
		if (oid != null && data != null){
			
			if (oid.equals(kHiThresholdId)){
				events.addAll(processHiThresholdChange((Integer)data));
			}
			else if (oid.equals(kLowThresholdId)){
				events.addAll(processLowThresholdChange((Integer)data));
			}
			else if (oid.equals(kHumidityId)){
				events.addAll(processHumidityChange((Float)data));
			}
			else if (oid.equals(ConfirmEnvironmentCommLost.kOid)){
				undoLastEvent(events, theLastEvent);
			}
		}
		
		return events;
	}

	
	private Vector processHumidityChange(Float newHumidity){
		Vector events = new Vector();
		
		// An identical repeat reading yields an empty list without rechecking.
		if (theCachedHumidityValue  == null || !newHumidity.equals(theCachedHumidityValue)){
			if (theCachedHumidityValue  == null){
				
				// Only the first reading loads thresholds, replacing any that arrived by
				// notification before it.
				initCachedValues();
			}

			theCachedHumidityValue = new Float(newHumidity.floatValue());
			events.addAll(checkViolations());
		}
		
		return events;
	}	

	private Vector processHiThresholdChange(Integer newHiThreshold){
		Vector events = new Vector();

		// A new threshold value is cached and checked at once against the current reading.
		if (theCachedHiThreshold == null || !theCachedHiThreshold.equals(newHiThreshold)){
			theCachedHiThreshold = new Integer(newHiThreshold.intValue());
			events.addAll(checkViolations());
		}
		
		return events;

	}
	
	private Vector processLowThresholdChange(Integer newLowThreshold){
		Vector events = new Vector();

		if (theCachedLowThreshold == null || !theCachedLowThreshold.equals(newLowThreshold)){
			theCachedLowThreshold = new Integer(newLowThreshold.intValue());
			events.addAll(checkViolations());
		}
		
		return events;

	}
	
	/**
	 * Returns an empty list while the probe reports no value, and leaves isInFault unchanged. On a
	 * flip to fault or back, the previous event goes to undoLastEvent before the new event is
	 * appended. A still-violating or still-normal reading yields no events.
	 */
	private Vector checkViolations(){
		
		Vector events = new Vector();
		Event event = null;
		
		if (isProbeAttached()){
			if (!isInFault && isViolation()){
				isInFault = true;
				undoLastEvent(events, theLastEvent);
				event = makeEvent(kFaultEventId);
				events.addElement(event);
				theLastEvent = event;
			}
			else if (isInFault && !isViolation()){
				isInFault = false;
				undoLastEvent(events, theLastEvent);
				event = makeEvent(kNormalEventId);
				events.addElement(event);
				theLastEvent = event;
			}
		}
		
		return events;
	}
	
	/**
	 * Out of range means strictly above the high or strictly below the low. With 60 and 20, a
	 * reading of 60 is fine and 60.1 violates. A missing threshold never triggers.
	 */
	private boolean isViolation(){
		
		boolean result = false;
		
		if (theCachedHumidityValue != null ){
			if (( theCachedHiThreshold != null && theCachedHumidityValue > theCachedHiThreshold.floatValue() )
				||
				(theCachedLowThreshold != null && theCachedHumidityValue < theCachedLowThreshold.floatValue()) ){
				result = true;
			}
		}	
			
		return result;
	}
	
	/**
	 * Counts as attached only if get returns a non-null Float for the humidity id. Exceptions and
	 * casts that fail are caught and read as not attached.
	 */
	private boolean isProbeAttached(){
		boolean result = false;
		GetResult dataSourceGetResult = null;
		Float humidityFloatData = null;
		try{ 
			dataSourceGetResult = theDataSource.get(HumidityProbe2.kOid);
			humidityFloatData = (Float)dataSourceGetResult.getValue();
		} catch (Exception e){}
		if ( humidityFloatData != null ){
			result = true;
		}		
		return result;
	}
	
}
