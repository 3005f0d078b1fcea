/*
 * Checked exception from PrintJob.execute; PrintWorker stops on it.
 */
package com.belsara.joinpos.pos.print2;

public class PrintFailedException extends Exception {

}
