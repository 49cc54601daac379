/*
 * Raises a change event whenever the input line voltage has moved by 2 or more from the last value
 * that raised one, so small drifts stay silent until they add up. No ids are added as supported,
 * so this object only reacts to notifications.
 */
package com.meldevo.m11.components.PowerSource.DataObjects;

import com.meldevo.m11.arch.ObjectId;
import com.meldevo.m11.arch.event.Event;
import com.meldevo.m11.components.PowerSource.BaseDataObject;
import com.meldevo.m11.components.PowerSource.Interfaces.IDataObject;
import com.meldevo.m11.components.PowerSource.Interfaces.IStateDataObject;
import com.meldevo.m11.ds.events.internalEvents.guiUpdates.powerSource.InputLineVoltageChanged;
import com.meldevo.m11.ds.powersource.input.InputLineVoltage;

import java.util.Vector;

public class InputLineVoltageChange extends BaseDataObject implements
		IDataObject, IStateDataObject{

	private static final ObjectId kObjectId = InputLineVoltage.kOid;
	private static final ObjectId kChangeEventId = InputLineVoltageChanged.kOid;
	private static final String kDataObjectName = "InputLineVoltageChange";
	
	private int theNormalValueRange = 2;
	private Float theCachedValue = null;
	
	public InputLineVoltageChange() {
		setDataObjectName(kDataObjectName);
	}
	
	public Vector dataChangeNotify(ObjectId oid, Object data) {
		Vector events = new Vector();
		Event event = null;
		
		if (oid != null){
			if (oid.equals(kObjectId)){
				// The first reading is cached without an event. Null data here leaves the cache
				// empty, so the next reading counts as first.
				if (theCachedValue == null){
					theCachedValue = (Float)data;
				}
				else if (isOutsideRange(data)){
					event = makeEvent(kChangeEventId);
					events.addElement(event);
					// A freshly made change event is passed to undoLastEvent after the new event
					// is appended.
					undoLastEvent(events, makeEvent(kChangeEventId));
					// The cache moves only when an event fires. From 230, a reading of 231.5 is
					// silent and 230 stays cached; then 232 reaches 230 + 2 and fires.
					theCachedValue =(Float)data;
				}
			}
		}
		
		return events;
	}
	
	/**
	 * Both boundaries count as outside; non-Float data is never outside.
	 */
	private boolean isOutsideRange(Object data){
		
		boolean result = false;
		
		if (data instanceof Float){
			Float tmp = (Float)data;
			if (tmp >= (theCachedValue.floatValue() + theNormalValueRange) || 
				tmp <= (theCachedValue.floatValue() - theNormalValueRange)){
				result = true;
			}
		}
		
		return result;
	}

}
