/*
 * Queued job; PrintWorker runs execute and keeps it queued on failure.
 */
package com.belsara.joinpos.pos.print2;

public interface PrintJob {

	void execute() throws PrintFailedException;
	PosPrinter getPrinter();

}
