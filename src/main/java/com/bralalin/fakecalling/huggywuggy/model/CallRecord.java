/*
 * Mutable holder for one call-history row; a callId of 0 asks the insert for a new id.
 */
package com.bralalin.fakecalling.huggywuggy.model;

public class CallRecord {
    public long callId;
    public String callName;

    public String callNumber;

    public String callDate;
}
