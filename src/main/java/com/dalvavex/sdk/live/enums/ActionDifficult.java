package com.dalvavex.sdk.live.enums;

/**
 * 动作难度: EASY checks only the asked action with a loose face check; HARD also watches for
 * other actions and is strict about the face.
 */
public enum ActionDifficult {
    EASY,
    HARD
}
