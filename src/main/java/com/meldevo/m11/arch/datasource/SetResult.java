package com.meldevo.m11.arch.datasource;

/**
 * The outcome of a set request. It is completed once, by setSuccessful; wasSuccessful waits
 * for that completion.
 */
public class SetResult
{
    private boolean theCompleted = false;
    private boolean theSuccessful = false;

    public synchronized void setSuccessful(boolean successful)
    {
        if (!theCompleted)
        {
            theSuccessful = successful;
            theCompleted = true;
            notifyAll();
        }
    }

    public synchronized boolean wasSuccessful()
    {
        while (!theCompleted)
        {
            try
            {
                wait();
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return theSuccessful;
    }
}
