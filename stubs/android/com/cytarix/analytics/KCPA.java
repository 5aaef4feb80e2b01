// Stand-in for the analytics SDK's KCPA facade, which the tree's copy of the SDK lacks: its player action types.
package com.cytarix.analytics;

public class KCPA {
    public enum ACTION_TYPE { PLAY, PAUSE, STOP, BUFFER, SEEK }
}
