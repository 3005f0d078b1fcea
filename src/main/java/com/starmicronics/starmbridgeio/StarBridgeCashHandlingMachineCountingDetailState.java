package com.starmicronics.starmbridgeio;

/**
 * Detail state reported separately for the bill unit and the coin unit.
 */
public enum StarBridgeCashHandlingMachineCountingDetailState {
    Unknown,                     // Unknown status

    Other,                       // Other

    CountingStandBy,             // Standby for counting

    CountingInProgress,          // Counting in progress

    Error,                       // Error

    Rejecting,                   // Rejecting

    StorageFull,                 // cash handling machine full

    EnclosureOpened,             // Enclosure opened

    Resetting,                   // Resetting

    Collecting,                  // Collecting

    WaitingRemoveCashAtCollection, // Waiting to remove the cash at the time of collection
}
