package com.zenrotor.sdkmaster.event;

/**
 * Posted on the event bus (EventBus) when the SDK logs out and the game reloads; open SDK pages
 * close on it.
 */
public class ReloadEvent {
}
