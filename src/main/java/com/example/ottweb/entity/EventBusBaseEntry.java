package com.example.ottweb.entity;

/**
 * Common type of every event posted on the EventBus; subscribers take this type and tell the
 * events apart with instanceof.
 */
public class EventBusBaseEntry {
}
