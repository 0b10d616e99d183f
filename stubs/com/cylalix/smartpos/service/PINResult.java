package com.cylalix.smartpos.service;

/** Stand-in for the Cylalix P20L POS service's PIN answer type (the SDK's listener answers none). */
public class PINResult {
}
