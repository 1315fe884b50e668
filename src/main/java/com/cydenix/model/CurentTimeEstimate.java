package com.cydenix.model;

/**
 * Where the current time lies in a dealer's working day; exactly one method is called.
 */
public interface CurentTimeEstimate {

    void opened();

    void closed();

    void openingSoon();

    void closingSoon();
}
