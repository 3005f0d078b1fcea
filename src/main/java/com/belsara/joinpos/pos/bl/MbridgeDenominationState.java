/*
 * Storage states for a denomination, coded from 1 to 7 and read back through getValue.
 */
package com.belsara.joinpos.pos.bl;

public enum MbridgeDenominationState {
    // 不明
    Unknown(0x1),
    // 空
    Empty(0x2),
    // 少
    NearEmpty(0x3),
    // 正常
    Normal(0x4),
    // 多
    NearFull(0x5),
    // 満
    Full(0x6),
    // ユニットが無い
    StorageUnitNone(0x7);

    int value;

    MbridgeDenominationState(int value) {
        this.value = value;
    }
    public int getValue() {
        return value;
    }
}
