/*
 * Declares the one write operation on call history: storing a single CallRecord.
 */
package com.bralalin.fakecalling.huggywuggy.database.dao;

import com.bralalin.fakecalling.huggywuggy.model.CallRecord;

public interface CallHistoryDao {
    void insert(CallRecord callRecord);
}
