/*
 * Removes event consumers and throws events; EventManager implements it.
 */
package com.meldevo.m11.arch.event;

import com.meldevo.m11.arch.RegistrationException;

public interface IEventProducer
{
    void unRegisterEventConsumer(IEventConsumer consumer) throws RegistrationException;

    void throwEvent(Event event);
}
