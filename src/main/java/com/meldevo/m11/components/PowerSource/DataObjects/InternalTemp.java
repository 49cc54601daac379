/*
 * Follows the internal battery temperature through normal, warning and fault states, set by a
 * warning threshold and a higher fault threshold, and emits an event on each change of state.
 * dataChangeNotify caches the temperature and both thresholds as they arrive. Every accepted
 * change calls checkViolations, which compares the cached values and moves at most one step. The
 * first temperature reading fills any threshold still unknown from the data source. getData
 * reports the cached fault flag.
 */
package com.meldevo.m11.components.PowerSource.DataObjects;

import com.meldevo.m11.arch.InvalidObjectIdException;
import com.meldevo.m11.arch.ObjectId;
import com.meldevo.m11.arch.datasource.Availability;
import com.meldevo.m11.arch.datasource.GetResult;
import com.meldevo.m11.arch.event.Event;
import com.meldevo.m11.components.PowerSource.BaseDataObject;
import com.meldevo.m11.components.PowerSource.Interfaces.IDataObject;
import com.meldevo.m11.components.PowerSource.Interfaces.IPowerSourceDataSource;
import com.meldevo.m11.components.PowerSource.Interfaces.IStateDataObject;
import com.meldevo.m11.components.PowerSource.NotInitializedException;
import com.meldevo.m11.ds.events.flexEvents.powerSource.temperature.InternalTemperatureExceeded;
import com.meldevo.m11.ds.events.flexEvents.powerSource.temperature.InternalTemperatureInRange;
import com.meldevo.m11.ds.events.flexEvents.powerSource.temperature.InternalTemperatureWarning;
import com.meldevo.m11.ds.powersource.battery.InternalBatteryTemp;
import com.meldevo.m11.ds.powersource.device.HiInternalTempThreshold;
import com.meldevo.m11.ds.powersource.device.InternalBatteryTempExceeded;
import com.meldevo.m11.ds.powersource.device.InternalBatteryTempWarning;
import com.meldevo.m11.ds.powersource.device.InternalTempWarningThreshold;

import java.util.Vector;

public class InternalTemp extends BaseDataObject implements IDataObject, IStateDataObject {

	private IPowerSourceDataSource thePowerSourceDataSource;

	private static final ObjectId kFaultEventId = InternalTemperatureExceeded.kOid;
	private static final ObjectId kWarningEventId = InternalTemperatureWarning.kOid;
	private static final ObjectId kNormalEventId = InternalTemperatureInRange.kOid;
	private static final ObjectId kInternalTempId =	InternalBatteryTemp.kOid;
	private static final ObjectId kWarningTempThresholdId =	InternalTempWarningThreshold.kOid;
	private static final ObjectId kHiTempThresholdId =	HiInternalTempThreshold.kOid;

	private static final String kDataObjectName = "InternalTemp";
	
	/**
	 * Both ids are registered and getData answers them identically.
	 */
	private static final ObjectId kObjectId1 = InternalBatteryTempExceeded.kOid;
	private static final ObjectId kObjectId2 = InternalBatteryTempWarning.kOid;
	
	private static final String kWarningTemp = "WarningTemp";
	private static final String kHiTemp = "HiTemp";

	private Float theCachedTemp = null;
	private Float theCachedWarningThreshold = null;
	private Float theCachedHiThreshold = null;
	
	/**
	 * Never both true. Entering fault clears isInWarning, and entering warning from fault clears
	 * isInFault.
	 */
	private boolean isInFault = false;
	private boolean isInWarning = false;

	private Event theLastEvent = null;

	
	public InternalTemp(IPowerSourceDataSource powerSourceDataSource) {
		thePowerSourceDataSource = powerSourceDataSource;
		setDataObjectName(kDataObjectName);
		addSupportedOid(kObjectId1);
		addSupportedOid(kObjectId2);
	}

	/**
	 * For either supported id, attribute 0 returns isInFault, so a warning alone reads as false.
	 * It throws NotInitializedException until the first temperature arrives. Attribute 1 is
	 * availability, any other attribute an error result, and other ids throw
	 * InvalidObjectIdException.
	 */
	public GetResult getData(ObjectId oid, int attribute)
			throws InvalidObjectIdException, NotInitializedException {
		
		if (oid != null && (oid.equals(kObjectId1) || oid.equals(kObjectId2))){
			GetResult result = new GetResult();
			
			switch (attribute){
				case 0:{
					if (theCachedTemp != null){
						Boolean faultObj = new Boolean(isInFault);
						result.setValue(faultObj);
					}
					else{
						throw new NotInitializedException();
					}
					break;
				}

				case 1:{
					Availability availability = new Availability( theCachedTemp != null );
					result.setValue(availability);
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
	 * Unknown or null ids return an empty list. For the handled ids, data is cast to Float, so any
	 * other type throws ClassCastException.
	 */
	public Vector dataChangeNotify(ObjectId oid, Object data) {
		
		Vector events = new Vector();

		if (oid != null){
			if (oid.equals(kInternalTempId)){
				events.addAll(processTempChange((Float)data));
			}
			else if (oid.equals(kWarningTempThresholdId)){
				events.addAll(processThresholdChange((Float)data, kWarningTemp));
			}
			else if (oid.equals(kHiTempThresholdId)){
				events.addAll(processThresholdChange((Float)data, kHiTemp));
			}
		}

		return events;
	}
	
	private Vector processTempChange(Float newTemp){

		Vector events = new Vector();
		
		// Thresholds already cached, including ones received by notification, are kept. Only null
		// ones are fetched, and a failed fetch leaves them null for the next changed reading to
		// retry.
		if (theCachedTemp == null || !theCachedTemp.equals(newTemp)){

			if (theCachedHiThreshold == null){
				try{
					GetResult result = thePowerSourceDataSource.getNonCached(kHiTempThresholdId);
					if ( !result.hasError()){
						 theCachedHiThreshold = (Float)result.getValue();
					}
				}
				catch (Exception e){}
			}
			
			if (theCachedWarningThreshold == null){
				try{
					GetResult result = thePowerSourceDataSource.getNonCached(kWarningTempThresholdId);
					if ( !result.hasError()){
						 theCachedWarningThreshold = (Float)result.getValue();
					}
				}
				catch (Exception e){}
			}
			
			theCachedTemp = new Float(newTemp.floatValue());
			events.addAll(checkViolations());
		}
		return events;
	}	
	
	/**
	 * Only the block whose tag matches can change anything. Each block compares against its own
	 * cached threshold, so a value equal to that threshold's cached copy causes no recheck.
	 */
	private Vector processThresholdChange(Float newThreshold, String thresholdTag){
		Vector events = new Vector();

		if (theCachedHiThreshold == null || !theCachedHiThreshold.equals(newThreshold)){
			if (thresholdTag.equals(kHiTemp)){
				theCachedHiThreshold = new Float(newThreshold.floatValue());
				events.addAll(checkViolations());
			}
		}
		
		if (theCachedWarningThreshold == null || !theCachedWarningThreshold.equals(newThreshold)){
			if (thresholdTag.equals(kWarningTemp)){
				theCachedWarningThreshold = new Float(newThreshold.floatValue());
				events.addAll(checkViolations());
			}
		}
		
		return events;
	}
	
	/**
	 * At most one branch runs per call, so a call yields at most one new event, after
	 * undoLastEvent has been given the previous one. Example with warning 40 and fault 50: from
	 * normal, 45 gives warning, 52 gives fault, 45 returns to warning and 30 to normal. From
	 * normal, 52 goes straight to fault.
	 */
	private Vector checkViolations(){
		
		Vector events = new Vector();
		Event event = null;
		
		if (!isInFault && !isInWarning && isWarning()){
			isInWarning = true;
			undoLastEvent(events, theLastEvent);
			event = makeEvent(kWarningEventId);
			events.addElement(event);
			theLastEvent = event;
		}

		// fault <--> warning state
		else if (!isInFault && isInWarning && isHiExceeded()){
			isInFault = true;
			isInWarning = false;
			undoLastEvent(events, theLastEvent);
			event = makeEvent(kFaultEventId);
			events.addElement(event);
			theLastEvent = event;
		}

		// fault <--> normal state
		else if (!isInFault && !isInWarning && isHiExceeded()){
			isInFault = true;
			undoLastEvent(events, theLastEvent);
			event = makeEvent(kFaultEventId);
			events.addElement(event);
			theLastEvent = event;
		}
		else if (!isInFault && isInWarning && isNormal()){
			isInWarning = false;
			undoLastEvent(events, theLastEvent);
			event = makeEvent(kNormalEventId);
			events.addElement(event);
			theLastEvent = event;
		}

		// fault --> warning or normal state
		else if (isInFault && !isInWarning && isWarning()){
			isInFault = false;
			isInWarning = true;
			undoLastEvent(events, theLastEvent);
			event = makeEvent(kWarningEventId);
			events.addElement(event);
			theLastEvent = event;
		}
		else if (isInFault && !isInWarning && isNormal()){
			isInFault = false;
			undoLastEvent(events, theLastEvent);
			event = makeEvent(kNormalEventId);
			events.addElement(event);
			theLastEvent = event;
		}

		return events;
	}
	
	/**
	 * Inclusive: with a fault threshold of 50, exactly 50 counts as exceeded. A missing threshold
	 * or reading means not exceeded.
	 */
	private boolean isHiExceeded(){
		
		boolean result = false;
		if (theCachedHiThreshold != null && theCachedTemp != null){
			if ( theCachedTemp >= theCachedHiThreshold) {
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * Needs both thresholds. The band runs from the warning threshold, inclusive, up to the fault
	 * threshold, exclusive: 40 up to but not including 50.
	 */
	private boolean isWarning(){
		
		boolean result = false;
		
		if (theCachedWarningThreshold != null && theCachedHiThreshold != null && theCachedTemp != null){
			if ( (theCachedTemp >= theCachedWarningThreshold && theCachedTemp < theCachedHiThreshold )) {
				result = true;
			}
		}
			
		return result;
	}
	
	/**
	 * Only the warning threshold matters. While it is unknown no reading is normal, so a warning
	 * or fault state already entered is kept.
	 */
	private boolean isNormal(){
		boolean result = false;
		
		if (theCachedWarningThreshold != null && theCachedTemp != null){
			if ( theCachedTemp < theCachedWarningThreshold  ){
				result = true;
			}
		}
			
		return result;
	}

}
