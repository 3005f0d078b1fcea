/*
 * A thread base class whose run loop can poll stopRequested, which requestStop sets to true.
 */
package com.starmicronics.starmbridgeio;

class StoppableThread extends Thread {

    protected boolean stopRequested = false;

    synchronized void requestStop() {
        stopRequested = true;
    }
}
