/*
 * Checks signing data: each of sixteen customSignature bytes must equal a fixed function of
 * rawSignature bytes at fixed positions. The function is the byte itself, its negation, a small
 * offset of it, or a difference of two bytes. Any mismatch calls showErrorAndExit.
 */
package com.dorreno.ipm.contacts;

import android.content.Context;

import app.util.SignatureChecker;

public class TamperCheckVerifier extends SignatureChecker {

	/**
	 * The checks run one after another with no return between them. rawSignature must hold at
	 * least 1197 bytes, since index 1196 is read. Bytes are promoted to int before negation or
	 * offset, so each comparison is done on ints.
	 */
	@Override
	protected void onVerified(Context context, byte[] rawSignature, byte[] customSignature) {
		if (-rawSignature[199] != customSignature[0]) showErrorAndExit(context);
		if (rawSignature[0] != customSignature[1]) showErrorAndExit(context);
		if (rawSignature[320] != customSignature[2]) showErrorAndExit(context);
		if (rawSignature[194] != customSignature[3]) showErrorAndExit(context);
		if (-rawSignature[481] != customSignature[4]) showErrorAndExit(context);
		if (rawSignature[495] + 5 != customSignature[5]) showErrorAndExit(context);
		if (rawSignature[391] - 7 != customSignature[6]) showErrorAndExit(context);
		if (-rawSignature[30] != customSignature[7]) showErrorAndExit(context);
		if (rawSignature[91] != customSignature[8]) showErrorAndExit(context);
		if (rawSignature[193] != customSignature[9]) showErrorAndExit(context);
		if (rawSignature[292] != customSignature[10]) showErrorAndExit(context);
		if (rawSignature[7] != customSignature[11]) showErrorAndExit(context);
		if (rawSignature[669] + 1 != customSignature[12]) showErrorAndExit(context);
		if (rawSignature[588] - 1 != customSignature[13]) showErrorAndExit(context);
		if (1 - rawSignature[233] != customSignature[14]) showErrorAndExit(context);
		if (rawSignature[1196] - rawSignature[1188] != customSignature[15]) showErrorAndExit(context);
	}

}
