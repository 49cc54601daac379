/*
 * Tracks one humidity probe against a high and a low threshold, and turns crossings of those
 * limits into out-of-range and back-in-range events. dataChangeNotify routes each incoming value
 * by object id to a process method. That method updates its cached copy and calls checkViolations,
 * which appends to one shared events list only when the fault flag flips. getData answers queries
 * on the violation id from the same cached state. The first humidity reading also pulls both
 * thresholds from the data source.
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
import com.meldevo.m11.ds.environment.humidity.HiHumidityThresholdProbe1;
import com.meldevo.m11.ds.environment.humidity.HumidityProbe1;
import com.meldevo.m11.ds.environment.humidity.HumidityViolationProbe1;
import com.meldevo.m11.ds.environment.humidity.LowHumidityThresholdProbe1;
import com.meldevo.m11.ds.events.flexEvents.environment.HumidityInRangeProbe1;
import com.meldevo.m11.ds.events.flexEvents.environment.HumidityOutOfRangeProbe1;

import java.util.Vector;

public class HumidityProbe1State extends BaseDataObject implements IDataObject, IStateDataObject {

	private IPowerSourceDataSource theDataSource;
	private static final ObjectId kHiThresholdId = HiHumidityThresholdProbe1.kOid;
	private static final ObjectId kLowThresholdId = LowHumidityThresholdProbe1.kOid;
	private static final ObjectId kHumidityId =	HumidityProbe1.kOid;
	private static final ObjectId kFaultEventId = HumidityOutOfRangeProbe1.kOid;
	private static final ObjectId kNormalEventId = HumidityInRangeProbe1.kOid;
	
	/**
	 * The only id getData answers. The threshold, humidity and event ids are inputs or outputs,
	 * not queryable.
	 */
	private static final ObjectId kObjectId = HumidityViolationProbe1.kOid;
	
	private static final String kDataObjectName = "HumidityProbe1";

	/**
	 * Null until the first humidity reading arrives. getData treats null as not initialised and
	 * unavailable.
	 */
	private Float theCachedHumidityValue;
	private Integer theCachedHiThreshold;
	private Integer theCachedLowThreshold;
	/**
	 * Holds the last reported state, so checkViolations emits only on a flip. theLastEvent keeps
	 * the event that flip produced.
	 */
	private boolean isInFault = false;
	private Event theLastEvent = null;

	
	public HumidityProbe1State(IPowerSourceDataSource dataSource) {
		theDataSource = dataSource;
		setDataObjectName(kDataObjectName);
		addSupportedOid(kObjectId);
	}
	
	/**
	 * Reads both thresholds straight from the data source and replaces whatever is cached. An
	 * error result, a thrown exception or a failed cast leaves that threshold null, which
	 * isViolation treats as no limit on that side.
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
	 * Any id other than the violation id, or null, throws InvalidObjectIdException. Attribute 0 is
	 * the fault flag and throws before the first humidity reading. Attribute 1 is availability,
	 * which is false in that same case. Attribute 3 is a formatter keyed by the object name. Any
	 * other attribute, 2 included, returns with its error set.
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
	 * A null id or null data yields an empty list. Thresholds must be Integers and humidity a
	 * Float, or the cast throws ClassCastException. A comm-lost confirmation only hands
	 * theLastEvent to undoLastEvent; cached values, the fault flag and theLastEvent stay as they
	 * are.
	 */
	public Vector dataChangeNotify(ObjectId oid, Object data) {
		Vector events = new Vector();
		
		if (oid != null && data != null){
			
			if (oid.equals(kHiThresholdId)){
				processHiThresholdChange((Integer)data, events);
			}
			else if (oid.equals(kLowThresholdId)){
				processLowThresholdChange((Integer)data, events);
			}
			else if (oid.equals(kHumidityId)){
				processHumidityChange((Float)data, events);
			}
			else if (oid.equals(ConfirmEnvironmentCommLost.kOid)){
				undoLastEvent(events, theLastEvent);
			}
		}
		
		return events;
	}

	
	private void processHumidityChange(Float newHumidity, Vector events){
		if (theCachedHumidityValue  == null || !newHumidity.equals(theCachedHumidityValue)){
			// On the first reading the thresholds are fetched, which overwrites any threshold that
			// came by notification earlier.
			if (theCachedHumidityValue  == null){
				initCachedValues();
			}
			theCachedHumidityValue = new Float(newHumidity.floatValue());
			
			checkViolations(events);
		}
	}	

	private void processHiThresholdChange(Integer newHiThreshold, Vector events){
		if (theCachedHiThreshold == null || !theCachedHiThreshold.equals(newHiThreshold)){
			theCachedHiThreshold = new Integer(newHiThreshold.intValue());
			checkViolations(events);
		}
	}
	
	private void processLowThresholdChange(Integer newLowThreshold, Vector events){
		if (theCachedLowThreshold == null || !theCachedLowThreshold.equals(newLowThreshold)){
			theCachedLowThreshold = new Integer(newLowThreshold.intValue());
			checkViolations(events);
		}
	}
	
	/**
	 * While the probe is not reporting nothing happens, so the fault flag survives a detach.
	 * Otherwise only a change of state produces output. The prior event goes to undoLastEvent
	 * before the new event is appended and remembered. A second out-of-range reading adds nothing.
	 */
	private void checkViolations(Vector events){
		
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
	}
	
	/**
	 * Limits are exclusive. With a high of 60 and a low of 20, readings of 60.0 and 20.0 are in
	 * range, while 60.5 and 19.5 violate. A null threshold disables its side.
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
	 * Attached only when the data source returns a non-null Float for the humidity id. Any
	 * exception, a wrong value type included, is swallowed and reads as detached.
	 */
	private boolean isProbeAttached(){
		boolean result = false;
		GetResult dataSourceGetResult = null;
		Float humidityFloatData = null;
		try{ 
			dataSourceGetResult = theDataSource.get(HumidityProbe1.kOid);
			humidityFloatData = (Float)dataSourceGetResult.getValue();
		} catch (Exception e){}
		if ( humidityFloatData != null ){
			result = true;
		}
		return result;
	}
}
