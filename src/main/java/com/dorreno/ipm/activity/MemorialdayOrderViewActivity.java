/*
 * Shows a memorial-day order using BaseMemorialdayActivity's behavior unchanged.
 */
package com.dorreno.ipm.activity;

public class MemorialdayOrderViewActivity extends BaseMemorialdayActivity {
}
