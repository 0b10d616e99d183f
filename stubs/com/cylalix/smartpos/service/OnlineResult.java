package com.cylalix.smartpos.service;

/** Stand-in for the Cylalix P20L POS service's online answer type (the SDK's listener answers none). */
public class OnlineResult {
}
