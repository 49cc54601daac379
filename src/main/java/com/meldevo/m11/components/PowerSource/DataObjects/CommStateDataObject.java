/*
 * Tracks whether communication with the power source device is up and stores the chosen signaling
 * type (Smart or Simple). getData answers three object ids: two communication-status ids are
 * served from a cached Integer, and the communication type is read from permanent storage. setData
 * writes the signaling type to permanent storage and tells the state monitor when it changes.
 * dataChangeNotify sends each incoming notification to a handler that updates the cached status
 * and returns events to raise. The cached status, theLastEvent and the allComponentsStarted flag
 * are shared by all handlers, and most events are held back until the all-components-started
 * notification has been processed.
 */
package com.meldevo.m11.components.PowerSource.DataObjects;

import com.meldevo.m11.arch.CommunicationException;
import com.meldevo.m11.arch.InvalidObjectIdException;
import com.meldevo.m11.arch.InvalidValueException;
import com.meldevo.m11.arch.ObjectId;
import com.meldevo.m11.arch.component.ComponentID;
import com.meldevo.m11.arch.datasource.Availability;
import com.meldevo.m11.arch.datasource.GetResult;
import com.meldevo.m11.arch.datasource.IDataSource;
import com.meldevo.m11.arch.datasource.SetResult;
import com.meldevo.m11.arch.event.Event;
import com.meldevo.m11.arch.storage.IPermanentStorage;
import com.meldevo.m11.arch.storage.StorageEntryException;
import com.meldevo.m11.components.PowerSource.BaseDataObject;
import com.meldevo.m11.components.PowerSource.Formatters.TranslatingFormatter;
import com.meldevo.m11.components.PowerSource.Interfaces.IConfiguration;
import com.meldevo.m11.components.PowerSource.Interfaces.IDataObject;
import com.meldevo.m11.components.PowerSource.Interfaces.IStateDataObject;
import com.meldevo.m11.components.PowerSource.Interfaces.IStateMonitor;
import com.meldevo.m11.components.PowerSource.NotInitializedException;
import com.meldevo.m11.debug.DEBUG;
import com.meldevo.m11.ds.events.flexEvents.powerSource.comm.CommunicationEstablished;
import com.meldevo.m11.ds.events.flexEvents.powerSource.comm.CommunicationLost;
import com.meldevo.m11.ds.events.flexEvents.powerSource.comm.CommunicationLostWhileOnBattery;
import com.meldevo.m11.ds.events.flexEvents.powerSource.comm.CommunicationNotEstablished;
import com.meldevo.m11.ds.events.internalEvents.application.AllComponentsStarted;
import com.meldevo.m11.ds.events.internalEvents.powerSource.SignalTypeChanged;
import com.meldevo.m11.ds.powersource.communication.CommunicationType;
import com.meldevo.m11.ds.powersource.communication.serial.CommunicationStatus;
import com.meldevo.m11.ds.powersource.device.DetectDevice;
import com.meldevo.m11.ds.powersource.state.OnBattery;

import java.util.Vector;

/**
 * Represents the state of the communication with the PowerSource device.
 * It has two sources of data, the <i>Communication 
 * Status (comm up/down)</i> and the <i>Communication Type</i> 
 * (smart/simple).
 */

public class CommStateDataObject extends BaseDataObject implements IDataObject, IStateDataObject {
    /**
     * Used only when a non-responding device must be probed with a smart-mode set and an
     * on-battery get.
     */
    private IDataSource         theDataSource;
    /**
     * Holds the "SignalingType" entry under theComponentId; both setData and getCommunicationType
     * go through it.
     */
    private IPermanentStorage   thePermanentStorage;
    private ComponentID         theComponentId;
    /**
     * Receives a data change notification from setData when the signaling type changes.
     */
    private IStateMonitor       theStateMonitor;
    
    private static final ObjectId kComEstEventId            = CommunicationEstablished.kOid;
    private static final ObjectId kComLostEventId           = CommunicationLost.kOid;
    private static final ObjectId kComLostOnBatteryEventId  = CommunicationLostWhileOnBattery.kOid;
    private static final ObjectId kComNotEstEventId         = CommunicationNotEstablished.kOid;
    private static final ObjectId kSgnlTypeChgEventId       = SignalTypeChanged.kOid;
    
    // communication status fields 
    private static final int kComEstablished                = 1;
    /**
     * Cached communication status values; theCachedComStValue holds one of these or null when the
     * status is unknown.
     */
    private static final int kComNotEstablished             = 2;
    private static final String kDataObjectName 
                                = "CommunicationStatus";

    /**
     * Key of the permanent-storage entry, whose value is kSmart or kSimple.
     */
    private static final String kConfigurationKey 
                                = "SignalingType";
    private static final String kSmart 
                                = "Smart";
    private static final String kSimple 
                                = "Simple";
    
    // Data object and event ids
    private static final ObjectId kSerialObjectId     
                                = CommunicationStatus.kOid;
    /**
     * This and kSerialObjectId are the CommunicationStatus ids from two different packages;
     * getData treats both the same way, reading the cached status.
     */
    private static final ObjectId kObjectId           
                                = com.meldevo.m11.ds.powersource.communication.CommunicationStatus.kOid;
    private static final ObjectId kCommunicationTypeOid 
                                = CommunicationType.kOid;
    /**
     * Numeric signaling values used by getData and setData: 1 corresponds to the stored "Smart"
     * and 4 to the stored "Simple".
     */
    private static final int kSerialCommunication        = 1;
    private static final int kContactClosureCommunication= 4;
    private static final ObjectId kAllStartedEvent    
                                = AllComponentsStarted.kOid;
    private static final ObjectId kDeviceDetectEvent  
                                = DetectDevice.kOid;

    /**
     * Device states passed as the Integer data of a device-detection notification.
     */
    private static final int  kDeviceResetState       = 3;
    private static final int  kDeviceDetectedState    = 1;
    private static final int  kDeviceNotRespState     = 2;

    /**
     * Object set on the data source as a probe when a device that had communication stops
     * responding.
     */
    private static final ObjectId kSmartModeId        
                                = com.meldevo.m11.ds.powersource.device.SmartMode.kOid;
    private static final ObjectId kSerialId 
                                = com.meldevo.m11.ds.powersource.identification.SerialNumber.kOid;

    // state variables
    private boolean            allComponentsStarted = false;
    /**
     * Null means the status is unknown: at startup, and again after a device reset.
     */
    private Integer            theCachedComStValue = null;
    /**
     * Set only by setData, so the first successful set always counts as a change.
     */
    private Integer            theCachedSigTypeValue = null;
    /**
     * The last event this object emitted; each handler passes it to undoLastEvent before appending
     * a new event.
     */
    private Event              theLastEvent = null;
    
    /**
     * Reads the storage and component id from the configuration once, and registers the three
     * object ids this object answers.
     */
    public CommStateDataObject(IConfiguration configuration, IStateMonitor aStateMonitor,
                        IDataSource aDataSource)
    {
        theDataSource = aDataSource;
        theStateMonitor = aStateMonitor;
        thePermanentStorage = configuration.getPermanentStorage();
        theComponentId = configuration.getComponentId();
        allComponentsStarted = false;
        setDataObjectName(kDataObjectName);
        addSupportedOid(kObjectId);
        addSupportedOid(kSerialObjectId);
        addSupportedOid(kCommunicationTypeOid);
    }
    
    /**
     * This data object gets the communication status for communication with the 
     * PowerSource Device and the type of signalling used.
     * 
     */
    public GetResult getData(ObjectId aDataId, int getAttribute) 
          throws InvalidObjectIdException, NotInitializedException
    { 
      // A null id or any id outside the three supported ones is rejected before any attribute is
      // looked at.
      if(aDataId == null ||
          (!aDataId.equals(kObjectId) && !aDataId.equals(kSerialObjectId) 
           && !aDataId.equals(kCommunicationTypeOid)))
            throw new InvalidObjectIdException();
      
      GetResult returnResult = new GetResult();
     
      // Attribute codes: 0 is the value, 1 is availability and 3 is the formatter; 2 and any other
      // code leave the result marked as an error.
      switch(getAttribute){
          case 0: // value
            if(aDataId.equals(kCommunicationTypeOid))
            {
              // A null type means storage could not be read or cast, and is reported as an error
              // rather than as an exception.
              returnResult.setValue(getCommunicationType());
              if (returnResult.getValue() == null)
                returnResult.setError();
            }
            else
            {
                // A status read before any device detection, or after a reset, throws instead of
                // returning a default value; a fresh Integer is returned, not the cached one.
                if (theCachedComStValue != null)
                 returnResult.setValue(new Integer(theCachedComStValue.intValue()));
                else 
                  throw new NotInitializedException();
            }
            break;
          case 1: // availability
            if(aDataId.equals(kCommunicationTypeOid))
              returnResult.setValue(new Availability(true)); //always available
            else
              returnResult.setValue(new Availability( (theCachedComStValue != null) ? true : false));
            break;
          // The formatter is keyed by the data object name, whichever of the three ids was asked
          // for.
          case 3: // formatter
            returnResult.setValue(new TranslatingFormatter(kDataObjectName));
            break;
          default:
            returnResult.setError();
      }
      return returnResult;
    }
    
    /**
     * Implement the set so that we can control generation of the
     * signal type.
     */
    public void setData(ObjectId aDataId, Object aValue, SetResult setResult) throws InvalidObjectIdException, CommunicationException, InvalidValueException
    {
        // Accepted values are the strings "1" and "4"; an Integer 1 does not equal "1", so only
        // String values pass the check below.
        String smartValue = (new Integer(kSerialCommunication)).toString();            
        String simpleValue = (new Integer(kContactClosureCommunication)).toString();            

        
        if ((aDataId == null) || (!aDataId.equals(kCommunicationTypeOid)))
        {
            throw new InvalidObjectIdException();
        }
        else 
        {  // check the new signalling value, it must be simple/smart
            String newValue;
            // Only the communication type can be set, and only to the smart or simple string.
            if((aValue == null) || (!aValue.equals(smartValue) &&
               !aValue.equals(simpleValue)))
              throw new InvalidValueException();

            // For example, "4" is stored as "Simple" and "1" as "Smart".
            if(simpleValue.equals(aValue)) 
              newValue = kSimple;
            else
              newValue =  kSmart;
            // A failed write marks the result unsuccessful and throws, so the cache and the
            // notification are skipped.
            try {
                thePermanentStorage.writeData(theComponentId, kConfigurationKey, 
                                              newValue);
            } catch (StorageEntryException e) {
                DEBUG.Trace("CommunicationStatus Storage Entry Exception");
                setResult.setSuccessful(false);
                throw new CommunicationException();
            }

            // generate data change notify if new value
            if ((theCachedSigTypeValue == null) ||  !(aValue.equals(theCachedSigTypeValue.toString())))
            {
               // The cache compares as a string: when it holds 4 and "4" is set again, nothing is
               // sent; when "1" is set, the cache becomes 1 and the monitor is notified.
               String aStringValue = new String(aValue.toString());
               theCachedSigTypeValue = new Integer(aStringValue);
               // send the notify, pass in the new value as the data
               theStateMonitor.dataChangeNotify(kCommunicationTypeOid, theCachedSigTypeValue);
            }

            // Success is reported only after the storage write has gone through.
            setResult.setSuccessful(true);
        }
    }
    
    /**
     * Data Change Notification
     * 
     * Given the following:
     * Event                  Comm     Mode      Action
     * -------------------    ------   -----    ------------------------
     * StartEvent             Up      -------   comm up event
     * StartEvent             Down    -------   comm down event
     * DeviceDetection        Up      detected  none
     * DeviceDetection        Down    detected  comm up event
     * DeviceDetection        Up      not det   comm down event
     * DeviceDetection        Down    not det   none
     * SignalChange           -----   -------   signal changed event
     * SerialNumberChange     Up/Down -------   comm down
     * DeviceReset            Up      -------   comm down
     */
    public Vector dataChangeNotify(ObjectId aDataItemId, Object aData)
    {
        // An unknown id returns an empty vector; a null id throws, because equals is called on it.
        Vector eventsToGenerate = new Vector();
  
        if (aDataItemId.equals(kCommunicationTypeOid))
        {
          eventsToGenerate.addElement(makeEvent(kSgnlTypeChgEventId));
            
        } else if (aDataItemId.equals(kAllStartedEvent)) {
            eventsToGenerate.addAll(processAllComponentsStartedEvent()); 

        } else if (aDataItemId.equals(kDeviceDetectEvent) && (aData != null)) {
            // Device-detection data must be an Integer device state; null data is not handled as
            // device detection.
            Integer deviceState = (Integer)aData;
            eventsToGenerate.addAll(processDeviceDetectionEvent(deviceState.intValue()));
            
        } else if (aDataItemId.equals(kSerialId)) {
            eventsToGenerate.addAll(processSerialNumberChangeEvent());
        }
        return eventsToGenerate;
    }
    
    /**
     * Serial-number changes always mark communication as not established and emit comm lost, even
     * before all components have started.
     */
    private Vector processSerialNumberChangeEvent()
    {
        Vector result = new Vector();
        Event newEvent = null;
        theCachedComStValue = new Integer(kComNotEstablished);
        
        // report comm lost
        newEvent = makeEvent(kComLostEventId);
        // The previous event is handed to undoLastEvent before the new one is appended to the same
        // vector.
        undoLastEvent(result, theLastEvent);
        result.addElement(newEvent);
        theLastEvent = newEvent;
        return result;
    }
    
    /**
     * Runs its body only the first time; a repeated start notification returns an empty vector.
     */
    private Vector processAllComponentsStartedEvent()
    {
        Vector result = new Vector();
        Event newEvent = null;
      
        // generate the start event only once.
        if (!allComponentsStarted)
        { 
          allComponentsStarted = true;

          // only generate a start event for comm if comm has activity
          // from a previously detected signaling activity
          if (theCachedComStValue == null) {
            // don't generate anything initially
          }
          else {
            // Reports the status already cached from detections made before startup: established
            // gives comm established, and not established gives comm not established.
            if (theCachedComStValue.intValue() == kComEstablished) {
              undoLastEvent(result, theLastEvent);
              newEvent = makeEvent(kComEstEventId);
              result.addElement(newEvent);
              theLastEvent = newEvent;
            } else {
              undoLastEvent(result, theLastEvent);
              newEvent = makeEvent(kComNotEstEventId);
              result.addElement(newEvent);
              theLastEvent = newEvent;
            }
          } 
        }
        return result;
    }
    
    /**
     * Updates the cached status from a device state and returns any events; unknown states change
     * nothing.
     */
    private Vector processDeviceDetectionEvent(int devState)
    {
      Vector result = new Vector();
      Event newEvent = null;
      //try the smart request.  If it works then hold the data transfer.
      boolean smartModeOk = false;
      
      switch (devState)
      {
        case  kDeviceDetectedState:
           // A detection when the status is unknown or not established sets it to established; the
           // event is sent only once all components have started, otherwise the start handler
           // reports it later.
           if ((theCachedComStValue == null) || (theCachedComStValue.intValue() == kComNotEstablished))
            {
                theCachedComStValue = new Integer(kComEstablished);
                if (allComponentsStarted)
                {
                    undoLastEvent(result, theLastEvent);
                    newEvent = makeEvent(kComEstEventId);
                    result.addElement(newEvent);
                    theLastEvent = newEvent;
                }
            }
            break;
        case  kDeviceNotRespState:
          // The first report of a non-responding device sets not established, with no probe.
          if (theCachedComStValue == null)
          { // this is the initial state
            theCachedComStValue = new Integer(kComNotEstablished);
            if (allComponentsStarted)
            {
              undoLastEvent(result, theLastEvent);
              newEvent = makeEvent(kComNotEstEventId);
              result.addElement(newEvent);
              theLastEvent = newEvent;
            }
          } 
          else {
            // When the status is already not established, a further non-responding report changes
            // nothing.
            if (theCachedComStValue.intValue() == kComEstablished)
            {//established==>not reporting
              //try the smart mode request.  This most likely will fail
              //and we'll kick the comStatus flag and fire an event.
              //If not then just eat it and don't update the setting.
              try {
                // Any exception from the probe leaves smartModeOk false, so it is handled as a
                // failed probe.
                SetResult smartResult = theDataSource.set(kSmartModeId,"");
                smartModeOk = smartResult.wasSuccessful();
              }
              catch (Exception ex){}

              // A successful probe keeps the status established and emits nothing.
              if (!smartModeOk) {
                DEBUG.Trace("comm stat: smart mode error - comm lost");
                theCachedComStValue = new Integer(kComNotEstablished);
                Boolean onBattery = Boolean.FALSE;
                //see if we can get the power source state w/o blocking
                //but since we really can't tolerate a blocked get
                //or any delay,  just catch any exception and assume
                //on utility i.e. force the update.
                try {
                  // A failed or erroring get leaves onBattery false, so the plain comm lost event
                  // is chosen.
                  GetResult getResult = theDataSource.get(OnBattery.kOid);
                  if (!getResult.hasError()) 
                    onBattery = (Boolean) getResult.getValue();
                }
                catch (Exception ex) {}

                // On battery picks the comm-lost-while-on-battery event, otherwise plain comm
                // lost; unlike the other branches this one is not held back until all components
                // have started.
                if(!onBattery.booleanValue())
                  newEvent = makeEvent(kComLostEventId);
                else
                  newEvent = makeEvent(kComLostOnBatteryEventId);

                undoLastEvent(result, theLastEvent);
                result.addElement(newEvent);
                theLastEvent = newEvent;
              }
            }
          }
        break;
        case kDeviceResetState:
          // A reset emits comm lost only if communication was established, whether or not all
          // components have started.
          if (theCachedComStValue != null)
          {
            if (theCachedComStValue.intValue() == kComEstablished)
            {
              newEvent = makeEvent(kComLostEventId);
              undoLastEvent(result, theLastEvent);
              result.addElement(newEvent);
              theLastEvent = newEvent;
            }
          }
          // Clearing the cache makes getData throw NotInitializedException for the value and
          // report unavailable until the next detection.
          theCachedComStValue = null;
          
          break;
      }
      return result;
    }
    
    /**
     * Returns 1 for "Smart", 4 for "Simple", 0 for any other stored string, and null if the read,
     * the cast or the compare fails, for example when the entry is missing and readData returns
     * null.
     */
    private Integer getCommunicationType()
    {
        int result = 0;
        Object readData  = null;
        Integer returnValue = null;
        
        try {
            readData = (String) thePermanentStorage.readData(theComponentId,
                                                               kConfigurationKey);
            if (readData.equals(kSmart))
            { 
                result = kSerialCommunication;
            }
            else if (readData.equals(kSimple))
            {
                result = kContactClosureCommunication;
            }
            // Reached only when no exception occurred, so an unrecognized stored string gives 0
            // rather than null.
            returnValue = new Integer(result);
        }
        catch (Exception e) {}
        return returnValue;
    }
}
