package com.starmicronics.starmbridgeio;

/**
 * Overall counting state returned by getState, starting as Unknown.
 */
public enum StarBridgeCashHandlingMachineCountingState {
    Unknown,                         // Unknown status

    Normal,                          // Normal state

    Counting,                        // Counting operation

    ReceivedPauseCommand,            // Receives counting pause command

    PauseCounting,                   // Counting paused state
}
