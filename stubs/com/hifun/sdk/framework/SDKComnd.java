// Stands in for the game's SDK framework (com.hifun.*): the commands that a game issues.
package com.hifun.sdk.framework;

public enum SDKComnd {
    PAY, LOGIN
}
