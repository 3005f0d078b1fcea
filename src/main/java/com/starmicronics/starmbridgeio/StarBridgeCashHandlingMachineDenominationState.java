package com.starmicronics.starmbridgeio;

/**
 * Fill level reported for each denomination.
 */
public enum StarBridgeCashHandlingMachineDenominationState {
    Unknown,             // Unknown status

    Empty,               // When the cash is completely empty

    NearEmpty,           // Near to completely empty

    Normal,              // Normal state

    NearFull,            // Near to the full state

    Full,                // Full state

    StorageUnitNone,     // When the storage unit does not exist
}
